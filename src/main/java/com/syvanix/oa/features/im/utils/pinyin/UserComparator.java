package com.syvanix.oa.features.im.utils.pinyin;

import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.im.utils.HanyuPinyin;

import java.util.Comparator;

public class UserComparator implements
        Comparator<ImGroupMemberDtoListBean> {

    @Override
    public int compare(ImGroupMemberDtoListBean member1, ImGroupMemberDtoListBean member2) {

        String str1 = member1.getUserName();
        String str2 = member2.getUserName();

        // Orders by the pinyin of each user name's first character only. An empty or null user
        // name sorts first.
        return firstPinYin(str1).compareTo(firstPinYin(str2));
    }

    private static String firstPinYin(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return HanyuPinyin.getInstance().getStringPinYin(name.substring(0,1));
    }

}
