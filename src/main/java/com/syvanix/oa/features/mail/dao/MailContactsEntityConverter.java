/*
 * Lets greenDAO store a list of MailContactEntity in one string column. It writes the list as a
 * JSON array with fastjson and parses it back on read.
 */
package com.syvanix.oa.features.mail.dao;

import com.alibaba.fastjson.JSON;
import com.syvanix.oa.entity.MailContactEntity;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MailContactsEntityConverter implements PropertyConverter<List<MailContactEntity>,String> {

    @Override
    public List<MailContactEntity> convertToEntityProperty(String databaseValue) {
        return JSON.parseArray(databaseValue,MailContactEntity.class);
    }

    @Override
    public String convertToDatabaseValue(List<MailContactEntity> list) {
        return JSON.toJSONString(list);
    }
}
