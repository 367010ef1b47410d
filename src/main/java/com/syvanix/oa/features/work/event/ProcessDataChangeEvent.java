/*
 * Immutable event that holds one int id, set in the constructor and read through getId.
 */
package com.syvanix.oa.features.work.event;

/**
 * 流程列表数据变化事件。id 为需要重新加载的 ProcessListFragment 的 hashCode。
 */
public class ProcessDataChangeEvent {

    private int id;

    public ProcessDataChangeEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
