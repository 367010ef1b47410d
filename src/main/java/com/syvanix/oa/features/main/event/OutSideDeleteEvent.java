/*
 * Immutable holder: the position is fixed in the constructor and never changes afterwards.
 */
package com.syvanix.oa.features.main.event;

/**
 * 要删除外部联系人列表中的一张名片，postion 为它在列表中的位置
 */
public class OutSideDeleteEvent {

    private int postion;

    public OutSideDeleteEvent(int postion) {
        this.postion = postion;
    }

    public int getPostion() {
        return postion;
    }
}
