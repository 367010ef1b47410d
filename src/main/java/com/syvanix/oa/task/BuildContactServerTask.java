/*
 * Turns each server contact bean into a mail contact entity and saves it through MailUtils. It
 * then reloads all stored contacts and adds any whose mail address is not yet a key in the static
 * MailUtils.contactMap cache.
 */
package com.syvanix.oa.task;

import com.syvanix.oa.bean.MailContactServerBean;
import com.syvanix.oa.entity.MailContactEntity;
import com.syvanix.oa.features.mail.utils.MailUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 构建邮箱联系人
 */
public class BuildContactServerTask implements Runnable {

    private List<MailContactServerBean> list;

    public BuildContactServerTask(List<MailContactServerBean> list){
        this.list = list;
    }

    @Override
    public void run() {
        // A null list skips both the saving and the cache refresh.
        if(list == null){
            return;
        }
        for(MailContactServerBean contactServerBean: list){
            MailContactEntity contactEntity = new MailContactEntity(contactServerBean.getContactName(), contactServerBean.getContactMailAccount());
            MailUtils.saveContact(contactEntity);
        }
        //更新缓存
        List<MailContactEntity> contacts = MailUtils.getAllContact();
        ConcurrentHashMap<String, MailContactEntity> map = MailUtils.contactMap;

        for (int i = 0; i < contacts.size(); i++) {
            MailContactEntity contact = contacts.get(i);
            // putIfAbsent keeps an entry that is already cached under this address, so a contact
            // saved again with a new name does not replace it in the map.
            map.putIfAbsent(contact.getMail(),contact);
        }
    }

}
