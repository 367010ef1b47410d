/*
 * Carries a list of address-book contacts as an event payload; the constructor stores the list as
 * given, and getList returns that same reference.
 */
package com.syvanix.oa.features.work.event;

import com.syvanix.oa.entity.MailContactEntity;

import java.util.List;

public class ProcessContactChangeEvent {

    public ProcessContactChangeEvent(List<MailContactEntity> contactEntities) {
        this.list = contactEntities;
    }

    List<MailContactEntity> list;

    public List<MailContactEntity> getList() {
        return list;
    }
}
