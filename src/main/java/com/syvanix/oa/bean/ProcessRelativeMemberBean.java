/*
 * People tied to a process: one initiator, plus lists of assignees and of people to notify. Each
 * list stays null unless the deserializer fills it.
 */
package com.syvanix.oa.bean;

import java.util.List;

public class ProcessRelativeMemberBean {
    private String initiator;
    private List<String> assignee;
    private List<String> notifyPeople;

    public String getInitiator() {
        return initiator;
    }

    public List<String> getAssignee() {
        return assignee;
    }

    public List<String> getNotifyPeople() {
        return notifyPeople;
    }
}
