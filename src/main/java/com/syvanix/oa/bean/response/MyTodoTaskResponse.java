/*
 * Wraps the to-do task list together with a configInfoVo value kept as a raw String; neither field
 * is checked, and either may be null until set.
 */
package com.syvanix.oa.bean.response;

import com.syvanix.oa.bean.TaskTodoBean;

import java.util.List;

public class MyTodoTaskResponse {

    private String configInfoVo;
    private List<TaskTodoBean> myTodo;

    public List<TaskTodoBean> getMyTodo() {
        return myTodo;
    }

    public void setMyTodo(List<TaskTodoBean> myTodo) {
        this.myTodo = myTodo;
    }

    public String getConfigInfoVo() {
        return configInfoVo;
    }

    public void setConfigInfoVo(String configInfoVo) {
        this.configInfoVo = configInfoVo;
    }
}
