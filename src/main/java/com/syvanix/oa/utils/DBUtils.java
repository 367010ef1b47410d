/*
 * Static helpers that read and write the cached login staff, chat groups and group member rows
 * through the greenDAO session from DaoHelper. Each call fetches the session again via
 * DaoHelper.getSession(), so DaoHelper.init must have run first; otherwise the null session causes
 * an exception that is caught. Group deletion removes the group row and then every member row with
 * the same groupId. Every method catches all exceptions, some logging them and some dropping them
 * silently, so callers get no sign of failure; getStaffByUserId returns null instead.
 */
package com.syvanix.oa.utils;

import com.blankj.utilcode.util.LogUtils;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.greendao.ImGroupMemberDtoListBeanDao;
import com.syvanix.oa.greendao.RongyunIMGroupResponseDao;
import com.syvanix.oa.greendao.StaffBeanDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DBUtils {

    /**
     * 缓存登录的用户信息
     */
    public static void saveStaff(StaffBean staff) {
        try {
            // The key is taken from the stored row with the same userId, so save() updates that row
            // instead of inserting another. This also changes the caller's object.
            StaffBeanDao staffDao = DaoHelper.getSession().getStaffBeanDao();
            // limit(1) takes the first stored row with this userId, so several rows with the same
            // userId do not make this fail.
            List<StaffBean> stored = staffDao.queryBuilder().where(StaffBeanDao.Properties.UserId.eq(staff.getUserId())).limit(1).list();
            staff.setId(stored.isEmpty() ? null : stored.get(0).getId());
            staffDao.save(staff);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * save() inserts when the entity's key is null and updates the row with that key otherwise.
     */
    public static void saveGroup(RongyunIMGroupResponse imGroup) {
        try {
            DaoHelper.getSession().getRongyunIMGroupResponseDao().save(imGroup);
        } catch (Exception e) {
            LogUtils.d("saveGroup Exception :", e.toString());
        }
    }

    /**
     * update() matches the stored row by the entity's primary key, so the object needs a key from
     * an earlier load or save.
     */
    public static void updateGroup(RongyunIMGroupResponse imGroup) {
        try {
            DaoHelper.getSession().getRongyunIMGroupResponseDao().update(imGroup);
        } catch (Exception e) {
            LogUtils.d("updateRongYunGroup Exception :", e.toString());
        }
    }

    /**
     * Deletes the group row by its key, then each member row whose groupId equals this group's. An
     * exception at any point stops the remaining deletes and is silently dropped, leaving earlier
     * deletions in place.
     */
    public static void deleteGroup(RongyunIMGroupResponse imGroup) {
        try {
            DaoHelper.getSession().getRongyunIMGroupResponseDao().delete(imGroup);
            List<ImGroupMemberDtoListBean> imGroupMemberDtoList = DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder().where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(imGroup.getGroupId())).list();
            if (!imGroupMemberDtoList.isEmpty()) {
                for (ImGroupMemberDtoListBean member : imGroupMemberDtoList) {
                    DaoHelper.getSession().getImGroupMemberDtoListBeanDao().delete(member);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void deleteGroup(String groupId) {
        try {
            // unique() gives null when no row matches, and then only member rows are deleted. It
            // throws when several match; the exception is swallowed and member rows are left in place.
            RongyunIMGroupResponse imGroup = DaoHelper.getSession().getRongyunIMGroupResponseDao().queryBuilder().where(RongyunIMGroupResponseDao.Properties.GroupId.eq(groupId)).unique();
            if (imGroup != null) {
                DaoHelper.getSession().getRongyunIMGroupResponseDao().delete(imGroup);
            }
            // Member rows are deleted even when no group row was found.
            List<ImGroupMemberDtoListBean> imGroupMemberDtoList = DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder().where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(groupId)).list();
            if (!imGroupMemberDtoList.isEmpty()) {
                for (ImGroupMemberDtoListBean member : imGroupMemberDtoList) {
                    DaoHelper.getSession().getImGroupMemberDtoListBeanDao().delete(member);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes only member rows for groupId; the group row stays. Rows are deleted one by one, so a
     * failure partway leaves the rest.
     */
    public static void deleteGroupMembers(String groupId) {
        try {
            List<ImGroupMemberDtoListBean> imGroupMemberDtoList = DaoHelper.getSession().getImGroupMemberDtoListBeanDao().queryBuilder().where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(groupId)).list();
            if (!imGroupMemberDtoList.isEmpty()) {
                for (ImGroupMemberDtoListBean member : imGroupMemberDtoList) {
                    DaoHelper.getSession().getImGroupMemberDtoListBeanDao().delete(member);
                }
            }
        } catch (Exception e) {
            LogUtils.d("deleteGroupMembers Exception", e.toString());
        }
    }

    /**
     * Deletes by the member's primary key.
     */
    public static void deleteGroupMember(ImGroupMemberDtoListBean member) {
        try {
            DaoHelper.getSession().getImGroupMemberDtoListBeanDao().delete(member);
        } catch (Exception e) {
            LogUtils.d("deleteGroupMembers Exception", e.toString());
        }
    }

    public static void saveGroupMember(ImGroupMemberDtoListBean member) {
        try {
            String groupId = member.getGroupId();
            String userId = member.getUserId();
            ImGroupMemberDtoListBeanDao mbeanDao = DaoHelper.getSession().getImGroupMemberDtoListBeanDao();
            QueryBuilder<ImGroupMemberDtoListBean> qb = mbeanDao.queryBuilder();
            // Conditions passed together to where() are joined with AND, so this counts rows for
            // this user in this group.
            qb.where(ImGroupMemberDtoListBeanDao.Properties.GroupId.eq(groupId), ImGroupMemberDtoListBeanDao.Properties.UserId.eq(userId));
            long count = qb.count();
            if (count > 0) {
                // update() finds the row by the member object's primary key, not by groupId and
                // userId.
                mbeanDao.update(member);
            } else {
                // No row for this pair, so save() inserts, or updates by the member's key if it
                // already carries one.
                mbeanDao.save(member);
            }
        } catch (Exception e) {
        }
    }

    /**
     * unique() throws when several rows share the userId; that is caught and null is returned, the
     * same as when no row matches.
     */
    public static StaffBean getStaffByUserId(String userId) {
        StaffBean staff = null;
        try {
            staff = DaoHelper.getSession().getStaffBeanDao().queryBuilder().where(StaffBeanDao.Properties.UserId.eq(userId)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return staff;
    }


}
