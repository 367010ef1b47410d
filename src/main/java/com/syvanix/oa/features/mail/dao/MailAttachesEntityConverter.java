/*
 * Lets greenDAO store a list of MailAttachEntity in one string column. It writes the list as a
 * JSON array with fastjson and parses it back on read.
 */
package com.syvanix.oa.features.mail.dao;

import com.alibaba.fastjson.JSON;
import com.syvanix.oa.entity.MailAttachEntity;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MailAttachesEntityConverter implements PropertyConverter<List<MailAttachEntity>,String> {

    @Override
    public List<MailAttachEntity> convertToEntityProperty(String databaseValue) {
        return JSON.parseArray(databaseValue,MailAttachEntity.class);
    }

    @Override
    public String convertToDatabaseValue(List<MailAttachEntity> list) {
        return JSON.toJSONString(list);
    }
}
