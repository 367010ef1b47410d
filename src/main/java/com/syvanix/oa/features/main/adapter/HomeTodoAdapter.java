/*
 * Shows each to-do task as a single line of text: its title, a space, then its content summary.
 */
package com.syvanix.oa.features.main.adapter;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.TaskTodoBean;

public class HomeTodoAdapter extends BaseQuickAdapter<TaskTodoBean, BaseViewHolder> {

    public HomeTodoAdapter() {
        super(R.layout.item_home_todo);
    }

    @Override
    protected void convert(BaseViewHolder holder, TaskTodoBean task) {
        // null2Length0 turns a null part into an empty string, so a task with neither part still
        // shows a single space.
        holder.setText(R.id.tvContent, StringUtils.null2Length0(task.getTodoTitle()) + " " + StringUtils.null2Length0(task.getContentSummary()));
    }
}
