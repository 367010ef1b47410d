/*
 * Holds four process counters: myapply, mywait, mycomplete and mydraft. Each is an int that starts
 * at 0 and is stored and returned unchanged by its accessors, with no range checks and no total
 * computed.
 */
package com.syvanix.oa.bean;

public class ProcessCountBean {
    private int myapply;
    private int mywait;
    private int mycomplete;
    private int mydraft;

    public int getMyapply() {
        return myapply;
    }

    public void setMyapply(int myapply) {
        this.myapply = myapply;
    }

    public int getMywait() {
        return mywait;
    }

    public void setMywait(int mywait) {
        this.mywait = mywait;
    }

    public int getMycomplete() {
        return mycomplete;
    }

    public void setMycomplete(int mycomplete) {
        this.mycomplete = mycomplete;
    }

    public int getMydraft() {
        return mydraft;
    }

    public void setMydraft(int mydraft) {
        this.mydraft = mydraft;
    }
}
