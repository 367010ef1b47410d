/*
 * Rebuilds the mail contact stores from staff records. It clears the new-contact store, then for
 * each staff member with a non-empty email saves a MailContactEntity (name, email) and a
 * MailContactNewEntity (name, email, employee number). Finally it reloads all stored contacts and
 * adds any that are missing to the static MailUtils.contactMap, keyed by mail address.
 */
package com.syvanix.oa.task;

import com.blankj.utilcode.util.StringUtils;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.entity.MailContactEntity;
import com.syvanix.oa.entity.MailContactNewEntity;
import com.syvanix.oa.features.mail.utils.MailUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 构建邮箱联系人
 */
public class BuildContactTask implements Runnable {

    private List<StaffBean> list;

    public BuildContactTask(List<StaffBean> list){
        // Takes a copy, so the caller may change its own list after handing it over; the ArrayList
        // constructor throws NullPointerException for a null argument.
        this.list = new ArrayList<>(list);
    }

    @Override
    public void run() {
        if(list == null){
            return;
        }
        // Only the new-contact store is cleared here; this method clears nothing in the
        // MailContactEntity store before saving.
        MailUtils.clearContactNew();
        for(StaffBean staffBean : list){
            // Staff without an email are left out of both stores and so never reach the cache.
            if(StringUtils.isEmpty(staffBean.getEmail())){
                continue;
            }
            MailContactEntity contactEntity = new MailContactEntity(staffBean.getName(), staffBean.getEmail());
            MailUtils.saveContact(contactEntity);
            MailContactNewEntity contactNewEntity = new MailContactNewEntity(staffBean.getName(), staffBean.getEmail(), staffBean.getEmployeeNo());
            MailUtils.saveContactNew(contactNewEntity);
        }
        //更新缓存
        List<MailContactEntity> contacts = MailUtils.getAllContact();
        ConcurrentHashMap<String, MailContactEntity> map = MailUtils.contactMap;

        for (int i = 0; i < contacts.size(); i++) {
            MailContactEntity contact = contacts.get(i);
            // putIfAbsent leaves an address that is already cached untouched, so a renamed staff
            // member keeps the older entry in the map.
            map.putIfAbsent(contact.getMail(),contact);
        }
    }

}
