/*
 * Returns the first locally stored StaffBean whose userId equals targetId, found by scanning every
 * row. Returns null for an empty or null id, or when no row matches.
 */
package com.syvanix.oa.features.rongyunim.rongyunutil;

import android.text.TextUtils;

import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.utils.DaoHelper;

import java.util.List;

public class RongYunInfoUtils {

    public static StaffBean getByStaffBeanTargetId(String targetId) {
        if (TextUtils.isEmpty(targetId)) return null;

        List<StaffBean> allOrganizationInfo = DaoHelper.getSession().getStaffBeanDao().queryBuilder().list();
        if (!allOrganizationInfo.isEmpty()) {
            for (StaffBean staffBean : allOrganizationInfo) {
                if (targetId.equals(staffBean.getUserId())) {

                    return staffBean;
                }
            }
        }

        return null;
    }
}
