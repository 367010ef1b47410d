package com.syvanix.oa.view;

import android.content.Context;
import android.view.View;

import com.syvanix.oa.R;
import com.syvanix.oa.bean.TagEntity;
import com.syvanix.oa.features.work.adapter.FiltrateTagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import razerdp.basepopup.BasePopupWindow;

/**
 * Filter popup of the process lists: process types (several may be chosen) and a time range (one
 * of 一周内, 一个月内, 三个月内, 半年内). Reset clears the choice, confirm reports the chosen
 * indices; both close the popup.
 */
public class ProcessFiltratePopup extends BasePopupWindow {

    private OnOperatorListener listener;

    private View typeLayout;
    private TagFlowLayout typeFlowLayout;
    private TagFlowLayout dateFlowLayout;

    private List<TagEntity> typeList = new ArrayList<>();
    private List<TagEntity> dateList = new ArrayList<>();
    private FiltrateTagAdapter typeAdapter;
    private FiltrateTagAdapter dateAdapter;

    public ProcessFiltratePopup(Context context, OnOperatorListener listener) {
        super(context);
        this.listener = listener;
        setAlignBackground(true);

        typeLayout = findViewById(R.id.ll_type);
        typeFlowLayout = findViewById(R.id.tfl_type);
        dateFlowLayout = findViewById(R.id.tfl_date);

        typeAdapter = new FiltrateTagAdapter(typeList);
        typeFlowLayout.setAdapter(typeAdapter);

        dateList.add(new TagEntity("一周内"));
        dateList.add(new TagEntity("一个月内"));
        dateList.add(new TagEntity("三个月内"));
        dateList.add(new TagEntity("半年内"));
        dateAdapter = new FiltrateTagAdapter(dateList);
        dateFlowLayout.setMaxSelectCount(1);
        dateFlowLayout.setAdapter(dateAdapter);

        findViewById(R.id.tv_reset).setOnClickListener(v -> {
            clearSelect();
            if (this.listener != null) {
                this.listener.onReset();
            }
            dismiss();
        });
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onConfirm(selectedIndices(typeList), selectedIndices(dateList));
            }
            dismiss();
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_process_filtrate);
    }

    /**
     * @param visibility visibility of the process type section, e.g. View.GONE for drafts
     */
    public void showType(int visibility) {
        typeLayout.setVisibility(visibility);
    }

    /**
     * Adds a type tag; it shows after updateContent.
     */
    public void addType(TagEntity tag) {
        typeList.add(tag);
    }

    public void updateContent() {
        typeAdapter.notifyDataChanged();
    }

    /**
     * Unselects every type and time tag.
     */
    public void clearSelect() {
        for (TagEntity tag : typeList) {
            tag.setSelected(false);
        }
        for (TagEntity tag : dateList) {
            tag.setSelected(false);
        }
        typeAdapter.notifyDataChanged();
        dateAdapter.notifyDataChanged();
    }

    /**
     * The adapter writes each tag's selection back to it, so the entities tell what is chosen.
     */
    private static Set<Integer> selectedIndices(List<TagEntity> list) {
        Set<Integer> set = new LinkedHashSet<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                set.add(i);
            }
        }
        return set;
    }

    public interface OnOperatorListener {
        void onReset();

        /**
         * @param types indices of the chosen types, in the order they were added
         * @param dates index of the chosen time range: 0 一周内, 1 一个月内, 2 三个月内, 3 半年内
         */
        void onConfirm(Set<Integer> types, Set<Integer> dates);
    }
}
