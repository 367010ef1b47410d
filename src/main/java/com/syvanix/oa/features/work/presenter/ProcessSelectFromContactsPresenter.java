/*
 * Loads staff records from the local greenDAO database for a contact picker and searches them.
 * getAllDataFromDB reads the whole staff table on a new thread, ordered by employee number. It
 * stores the result in the static DataManager.staffBeanList and passes it to the view.
 * searchByKeyword first runs a SQL LIKE query across eight columns. Only when that finds nothing
 * does it fall back to matching pinyin in memory, and both paths send their results to the view's
 * loadResult.
 */
package com.syvanix.oa.features.work.presenter;

import android.text.TextUtils;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.work.activity.ProcessSelectFromContactsActivity;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.CharacterParser;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.utils.matcher.CNPinyinFactory;
import com.syvanix.oa.utils.matcher.CNPinyinIndexFactory;
import com.syvanix.oa.utils.matcher.PinyinBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ProcessSelectFromContactsPresenter extends XPresent<ProcessSelectFromContactsActivity> {
    /**
     * The loading indicator is shown on the caller's thread, and the query itself runs on a new
     * thread started below.
     */
    public void getAllDataFromDB() {
        getV().showLoading("加载中...");
        new Thread(() -> {
            List<StaffBean> staffBeanList = DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                    .orderAsc(StaffBeanDao.Properties.EmployeeNo)
                    .list();
            // A null or empty table skips the cache, the view update and the dismiss, and goes to
            // getAllDataList instead.
            if (staffBeanList == null || staffBeanList.size() == 0) {
                getAllDataList();
                return;
            }
            // The list is kept in a static field, so it is readable outside this presenter without
            // another query.
            DataManager.staffBeanList = staffBeanList;
            getV().loadAllData(staffBeanList);
            getV().dismissLoading();
        }).start();
    }
    /**
     * Nothing happens unless the keyword is longer than three characters or made up only of CJK
     * characters. For example, "abc" is ignored, while "abcd" and "张" both search. When the
     * keyword is ignored the view receives no call at all.
     */
    public void searchByKeyword(String keyword) {
        //keyword 长度大于3或全部为汉字时才进行查询
        if (keyword.length() > 3 || checkAccountMark(keyword)) {
            List<StaffBean> list = queryByKeyWord(keyword);

            //模糊查询无结果时，改用拼音匹配
            if (list.isEmpty()) {
                // The pinyin fallback calls loadResult itself, even when it finds nothing.
                queryByKeyWordToPinyin(keyword);
            } else {
                getV().loadResult(list);
            }


        }
    }

    /**
     * Each of the eight columns is tested against "%keyword%", and the tests are joined with OR,
     * so a row matches when any column contains the keyword as a substring. The keyword is
     * inserted as given, so any % or _ in it keeps its LIKE wildcard meaning. distinct stops a row
     * from appearing more than once.
     */
    private List<StaffBean> queryByKeyWord(String keyword) {
        return DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                .whereOr(StaffBeanDao.Properties.EmployeeNo.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.Name.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.DeptName.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.Mobile.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.Email.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.DeptPostName.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.PostDec.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.WorkPlace.like("%" + keyword + "%")
                ).distinct()
                .orderAsc(StaffBeanDao.Properties.EmployeeNo)
                .list();
    }

    /**
     * 判断是否中文
     */
    private boolean checkAccountMark(String value) {
        // The pattern must match the whole string and needs at least one character in the range
        // U+4E00 to U+9FA5. An empty string and mixed input such as "张a" both return false.
        boolean match = false;
        // 正则表达式
        String regex = "^[\\u4e00-\\u9fa5]+$";
        if (Pattern.matches(regex, value)) {
            match = true;
        }
        return match;
    }

    /**
     * 如果模糊匹配查找不到用户，就使用拼音匹配
     */
    private void queryByKeyWordToPinyin(String keyword) {
        // The list starts empty, so a keyword that is not purely Chinese reaches loadResult with
        // no results.
        List<StaffBean> staffBeans = new ArrayList<>();
        //如果传入的是汉字，就转换成拼音匹配
        if (checkAccountMark(keyword)) {
            // 将中文转换成拼音
            String mCPinyin = CharacterParser.getInstance().getSelling(keyword);
            // The whole table is read here and filtered in Java, so the cost grows with the number
            // of staff rows.
            List<StaffBean> staffBeanList = DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                    .orderAsc(StaffBeanDao.Properties.EmployeeNo)
                    .list();
            // 匹配拼音
            for (StaffBean obj :
                    staffBeanList) {
                // Fields are tried in this order: name, department name, email, department post
                // name, post description and work place. A non-null index result counts as a
                // match. The else-if chain stops at the first field that matches, so each staff
                // member is added at most once. Mobile and employee number are not checked on this
                // path.
                if (!TextUtils.isEmpty(obj.getName()) && CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(obj.getName())), mCPinyin) != null) {
                    staffBeans.add(obj);
                } else if (!TextUtils.isEmpty(obj.getDeptName()) && CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(obj.getDeptName())), mCPinyin) != null) {
                    staffBeans.add(obj);
                } else if (!TextUtils.isEmpty(obj.getEmail()) && CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(obj.getEmail())), mCPinyin) != null) {
                    staffBeans.add(obj);
                } else if (!TextUtils.isEmpty(obj.getDeptPostName()) && CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(obj.getDeptPostName())), mCPinyin) != null) {
                    staffBeans.add(obj);
                } else if (!TextUtils.isEmpty(obj.getPostDec()) && CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(obj.getPostDec())), mCPinyin) != null) {
                    staffBeans.add(obj);
                } else if (!TextUtils.isEmpty(obj.getWorkPlace()) && CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(obj.getWorkPlace())), mCPinyin) != null) {
                    staffBeans.add(obj);
                }
            }

        }
        // The view always gets a list here, possibly empty, and never null.
        getV().loadResult(staffBeans);
    }

    private void getAllDataList() {
    }

}
