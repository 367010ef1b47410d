/*
 * An immutable value: the position is set once in the constructor and after that can only be read.
 */
package com.syvanix.oa.features.main.event;

/**
 * 点击了外部联系人列表中的一张名片，postion 为它在列表中的位置
 */
public class OutSideContactEvent {

    private int postion;

    public OutSideContactEvent(int postion) {
        this.postion = postion;
    }

    public int getPostion() {
        return postion;
    }
}
