/*
 * Loads the company structure and wraps the server's list under one extra root node labelled with
 * the tenant name. It offers two searches, each run only when the key is longer than three
 * characters or made entirely of Chinese characters. The tree search works in memory: it rebuilds
 * every department's expandable sub-items so only matching employees remain, and it stores on each
 * department the number of matches beneath it. The staff search queries the local StaffBean table
 * with SQL first and falls back to pinyin matching of all rows only for an all-Chinese key.
 */
package com.syvanix.oa.features.addressbook.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.CompanyStructureBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.addressbook.CompanyStructureActivity;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.CharacterParser;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.utils.matcher.CNPinyin;
import com.syvanix.oa.utils.matcher.CNPinyinFactory;
import com.syvanix.oa.utils.matcher.CNPinyinIndex;
import com.syvanix.oa.utils.matcher.CNPinyinIndexFactory;
import com.syvanix.oa.utils.matcher.PinyinBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class CompanyStructurePresenter extends XPresent<CompanyStructureActivity> {



    public void getAllDataList(String token) {
        getV().showLoading("加载中...");
        // The token parameter is not used in building this request.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).listCompanyStructure(), new AuthObserver<BaseResponse<List<CompanyStructureBean>>>() {
            @Override
            public void onResult(BaseResponse<List<CompanyStructureBean>> response) {
                super.onResult(response);
                List<CompanyStructureBean> data = response.getData();
                if (response.getCode().equals("200")) {
                    if (data != null && !data.isEmpty()) {
                        List<CompanyStructureBean> companyStructureBeans = new ArrayList<>();
                        // The extra root takes the tenant name as its label and the whole server
                        // list as its children, so the view always receives a list of exactly one
                        // node. Its level is not set here.
                        CompanyStructureBean companyStructureBean = new CompanyStructureBean();
                        companyStructureBean.setLabel(DataManager.getTenantName());
                        companyStructureBean.setChildren(data);
                        companyStructureBeans.add(companyStructureBean);
                        getV().loadAllData(companyStructureBeans);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                getV().dismissLoading();
            }
        });
    }


    /**
     * With a null tree the method returns without calling the view. The gate passes "张" (one
     * Chinese character) and "abcd" (four characters). It blocks "abc", "张a" and the empty string,
     * and for those the view keeps its previous result.
     */
    public void searchByKeyword(String key, List<CompanyStructureBean> companyStructureBeans) {
        if (companyStructureBeans == null) return;
        //输入小于等于3位且不全为中文时，不进行搜索
        if (key.length()>3||isAllChinese(key)){
            List<MultiItemEntity> multiItemEntities = queryByKeyWord(key, companyStructureBeans);
            getV().loadResult(multiItemEntities);
        }
    }

    /**
     * Works on the caller's own beans: each top-level node has its sub-items cleared, is
     * collapsed, and is refilled, so the previous search result is overwritten. Only the top-level
     * nodes go into the returned list, and everything else hangs under them as sub-items.
     */
    private List<MultiItemEntity> buildDataList(List<CompanyStructureBean> companyStructureBeans, String key) {
        List<MultiItemEntity> multiItemEntities = new ArrayList<>();
        if (companyStructureBeans != null) {
            for (CompanyStructureBean companyStructureBean : companyStructureBeans) {
                multiItemEntities.add(companyStructureBean);
                companyStructureBean.removeAllSubItem();
                companyStructureBean.setExpanded(false);
                addSubItem(companyStructureBean, key);
            }
        }
        return multiItemEntities;
    }

    /**
     * Every child department is added as a sub-item whether or not it matched anything, so empty
     * departments stay visible with a count of 0. Children are added before employees, so
     * departments come first under each node. The count is this node's own matches plus the totals
     * returned by its children. For example, 2 matching employees plus children counting 1 and 0
     * gives 3.
     */
    private int addSubItem(CompanyStructureBean companyStructureBean, String key) {
        //添加子公司
        int subTotal = 0;
        List<CompanyStructureBean> children = companyStructureBean.getChildren();
        if (children != null) {
            for (CompanyStructureBean childBean : children) {
                companyStructureBean.addSubItem(childBean);
                childBean.removeAllSubItem();
                // Each child's level is its parent's level plus 1, counted from whatever level the
                // top node already has.
                childBean.setLevel(companyStructureBean.getLevel() + 1);
                childBean.setExpanded(false);
                subTotal += addSubItem(childBean, key);
            }
        }
        int matchCount = 0;
        List<StaffBean> employees = companyStructureBean.getEmployees();
        if (employees != null) {
            for (StaffBean employee : employees) {
                // The eight fields are passed in the order name, employee number, department,
                // mobile, email, post name, post description, work place. The first field that
                // matches decides the result.
                if (containsQuery(key, employee.getName(), employee.getEmployeeNo(),
                        employee.getDeptName(), employee.getMobile(), employee.getEmail(),
                        employee.getDeptPostName(), employee.getPostDec(), employee.getWorkPlace())) {
                    companyStructureBean.addSubItem(employee);
                    employee.setLevel(companyStructureBean.getLevel() + 1);
                    matchCount++;
                }
            }
        }

        matchCount += subTotal;
        companyStructureBean.setCount(matchCount);
        return matchCount;
    }

    /**
     * A null or empty key returns true, which keeps every employee. A null fields array returns
     * false.
     */
    private boolean containsQuery(String key, String... fields) {
        if (fields == null) {
            return false;
        }
        if (key == null || key.isEmpty()) {
            return true;
        }
        // The key's spelling is computed once for each employee, before the field loop.
        String spelling = CharacterParser.getInstance().getSelling(key);
        for (String field : fields) {
            if (StringUtils.isEmpty(field)) {
                continue;
            }
            // The plain substring test is case-sensitive and is tried before the pinyin test.
            // Fields that are null or empty are skipped entirely.
            if (field.contains(key)) {
                return true;
            }
            CNPinyin<PinyinBean> cnPinyin = CNPinyinFactory.createCNPinyin(new PinyinBean(field));
            CNPinyinIndex pinyinIndex = CNPinyinIndexFactory.index(cnPinyin, spelling);
            if (pinyinIndex != null) {
                return true;
            }
        }
        return false;
    }

    private List<MultiItemEntity> queryByKeyWord(String key, List<CompanyStructureBean> companyStructureBean) {

        if (companyStructureBean != null) {
            return buildDataList(companyStructureBean, key);
        }
        // The empty list returned here is the immutable one from Collections.
        return Collections.emptyList();
    }


    private boolean isAllChinese(String queryString) {
        //中文正则表达式匹配
        Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
        //调用正则类，获得匹配类Matcher
        return p.matcher(queryString).matches();
    }


    /**
     * 人员列表中模糊搜索
     *
     * @param key 搜索关键字
     */
    public void searchByKeyword(String key) {
        //输入小于等于3位且不全为中文时，不进行搜索
        if (key.length()>3||isAllChinese(key)){
            // The pinyin fallback runs only when the SQL query returns no rows.
            List<StaffBean> beanList = queryByKeyWord(key);
            if (beanList.isEmpty()) {
                queryByKeyWordToPinyin(key);
            } else {
                getV().loadSearchResult(beanList);
            }
        }
    }


    /**
     * 在数据库中查找
     *
     * @param key 搜索关键字
     */
    private List<StaffBean> queryByKeyWord(String key) {

        // Runs the same eight-column LIKE query as the address book search. The key is
        // concatenated unescaped, and results are ordered by EmployeeNo.
        return DaoHelper.getSession().getStaffBeanDao().queryBuilder().
                whereOr(StaffBeanDao.Properties.EmployeeNo.like("%" + key + "%"),
                        StaffBeanDao.Properties.Name.like("%" + key + "%"),
                        StaffBeanDao.Properties.DeptName.like("%" + key + "%"),
                        StaffBeanDao.Properties.Mobile.like("%" + key + "%"),
                        StaffBeanDao.Properties.Email.like("%" + key + "%"),
                        StaffBeanDao.Properties.DeptPostName.like("%" + key + "%"),
                        StaffBeanDao.Properties.PostDec.like("%" + key + "%"),
                        StaffBeanDao.Properties.WorkPlace.like("%" + key + "%")
                ).distinct().orderAsc(StaffBeanDao.Properties.EmployeeNo).list();
    }

    /**
     * 拼音模糊搜索
     *
     * @param queryKey 查询关键字
     */
    private void queryByKeyWordToPinyin(String queryKey) {
        // For a key that is not all Chinese, this list stays empty and the view is given no
        // results. Because of the gate in searchByKeyword, that only happens for keys longer than
        // three characters that found nothing in SQL.
        List<StaffBean> contactList = new ArrayList<>();
        //检查查询关键字是否全为中文
        if (isAllChinese(queryKey)) {
            //将查询关键字字转换为拼音
            String spelling = CharacterParser.getInstance().getSelling(queryKey);
            //遍历所有联系人
            List<StaffBean> allBeans = DaoHelper.getSession().getStaffBeanDao().queryBuilder().orderAsc(StaffBeanDao.Properties.EmployeeNo).list();
            // Rows are visited in EmployeeNo order. Each continue stops a contact from being added
            // twice when several of its fields match.
            for (StaffBean contact : allBeans) {
                if (!TextUtils.isEmpty(contact.name)) {
                    //将联系人姓名转换为拼音
                    PinyinBean pinyinBean = new PinyinBean(contact.name);
                    CNPinyin<PinyinBean> cnPinyin = CNPinyinFactory.createCNPinyin(pinyinBean);
                    //判断是否在联系人姓名中搜索到符合拼音
                    CNPinyinIndex pinyinIndex = CNPinyinIndexFactory.index(cnPinyin, spelling);
                    //如果找到
                    if (pinyinIndex != null) {
                        //将该联系人对象加入集合
                        contactList.add(contact);
                        //并结束本次循环
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(contact.getDeptName())) {
                    PinyinBean deptNameBean = new PinyinBean(contact.getDeptName());
                    CNPinyin<PinyinBean> deptNameCNPinyin = CNPinyinFactory.createCNPinyin(deptNameBean);
                    CNPinyinIndex deptNamePinyinIndex = CNPinyinIndexFactory.index(deptNameCNPinyin, spelling);
                    if (deptNamePinyinIndex != null) {
                        contactList.add(contact);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(contact.getEmail())) {
                    PinyinBean emailBean = new PinyinBean(contact.getEmail());
                    CNPinyin<PinyinBean> emailCNPinyin = CNPinyinFactory.createCNPinyin(emailBean);
                    CNPinyinIndex emailPinyinIndex = CNPinyinIndexFactory.index(emailCNPinyin, spelling);
                    if (emailPinyinIndex != null) {
                        contactList.add(contact);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(contact.getDeptPostName())) {
                    PinyinBean deptPostNameBean = new PinyinBean(contact.getDeptPostName());
                    CNPinyin<PinyinBean> deptPostNameCNPinyin = CNPinyinFactory.createCNPinyin(deptPostNameBean);
                    CNPinyinIndex deptPostNamePinyinIndex = CNPinyinIndexFactory.index(deptPostNameCNPinyin, spelling);
                    if (deptPostNamePinyinIndex != null) {
                        contactList.add(contact);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(contact.getPostDec())) {
                    PinyinBean postDecBean = new PinyinBean(contact.getPostDec());
                    CNPinyin<PinyinBean> postDecCNPinyin = CNPinyinFactory.createCNPinyin(postDecBean);
                    CNPinyinIndex postDecPinyinIndex = CNPinyinIndexFactory.index(postDecCNPinyin, spelling);
                    if (postDecPinyinIndex != null) {
                        contactList.add(contact);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(contact.getWorkPlace())) {
                    PinyinBean workPlaceBean = new PinyinBean(contact.getWorkPlace());
                    CNPinyin<PinyinBean> workPlaceCNPinyin = CNPinyinFactory.createCNPinyin(workPlaceBean);
                    CNPinyinIndex workPlacePinyinIndex = CNPinyinIndexFactory.index(workPlaceCNPinyin, spelling);
                    if (workPlacePinyinIndex != null) {
                        contactList.add(contact);
                    }
                }
            }
        }
        // loadSearchResult is called even when contactList is empty.
        getV().loadSearchResult(contactList);

    }

}
