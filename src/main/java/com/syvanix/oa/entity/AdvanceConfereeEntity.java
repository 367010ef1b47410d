/*
 * Mutable holder for a single room id, kept as a 64-bit long.
 */
package com.syvanix.oa.entity;

public class AdvanceConfereeEntity {

    private long roomid;

    public long getRoomid() {
        return roomid;
    }

    public void setRoomid(long roomid) {
        this.roomid = roomid;
    }
}
