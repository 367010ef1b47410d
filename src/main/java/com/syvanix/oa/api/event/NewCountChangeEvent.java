/*
 * Tags a badge count with its kind and parses the server's text count once, in the constructor.
 */
package com.syvanix.oa.api.event;

/**
 * 新消息数量变化（如新的朋友数量），用于更新角标
 */
public class NewCountChangeEvent {

    public enum NewCountType {
        /**
         * 新的朋友
         */
        NEW_FRIEND
    }

    private NewCountType type;

    private int count;

    /**
     * @param type  数量类型
     * @param count 数量，服务端以字符串返回
     */
    public NewCountChangeEvent(NewCountType type, String count) {
        this.type = type;
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text: "3"
        // gives 3, while "" throws.
        this.count = Integer.parseInt(count);
    }

    public NewCountType getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
