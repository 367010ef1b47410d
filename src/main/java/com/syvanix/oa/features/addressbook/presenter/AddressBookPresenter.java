/*
 * Loads the company structure from the server and flattens every employee in its nested
 * departments into one list for the address book view. It also searches the local StaffBean table
 * by keyword. The search first runs a SQL LIKE query over eight columns. Only when that finds
 * nothing does it load every staff row and match by pinyin instead. A Chinese key is matched
 * against the pinyin of six text fields, and any other key is compared with each name's lowercase
 * toneless pinyin. Both search paths pass the original key back to the view's loadResult.
 */
package com.syvanix.oa.features.addressbook.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.CompanyStructureBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.CharacterParser;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.utils.matcher.CNPinyin;
import com.syvanix.oa.utils.matcher.CNPinyinFactory;
import com.syvanix.oa.utils.matcher.CNPinyinIndex;
import com.syvanix.oa.utils.matcher.CNPinyinIndexFactory;
import com.syvanix.oa.utils.matcher.PinyinBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.jsoup.helper.StringUtil;

public class AddressBookPresenter extends XPresent<AddressBookActivity> {


    /**
     * Shows the loading indicator and fetches from the server. The
     * indicator is dismissed in onComplete.
     */
    public void getAllDataFromServer() {
        getV().showLoading("加载中...");
        getAllDataList();

    }


    /**
     * Sends the structure request through the view. The response is handled on the observer
     * callbacks, so this method returns before any data arrives.
     */
    private void getAllDataList() {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).listCompanyStructure(), new AuthObserver<BaseResponse<List<CompanyStructureBean>>>() {
            @Override
            public void onResult(BaseResponse<List<CompanyStructureBean>> response) {
                super.onResult(response);
                List<CompanyStructureBean> data = response.getData();
                // Only a code equal to "200" with a non-empty list reaches loadAllData. Any other
                // code, or null or empty data, leaves the view's list untouched.
                if (response.getCode().equals("200")) {
                    if (data != null && !data.isEmpty()) {
                        List<StaffBean> beanList = new ArrayList<>();
                        // Employees of each returned entry and of all its children are gathered,
                        // as getChildren is walked. Entries with a null employee list add nothing.
                        collectEmployees(data, beanList);
                        getV().loadAllData(beanList);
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
                // The loading indicator is hidden here and in noNetWork.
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
     * Walks the tree depth first, adding a node's own employees before those of its children. For
     * example, root A with employees [a1] and child B with [b1, b2] gives out = [a1, b1, b2].
     * Nothing is deduplicated, so a person listed under two departments is added twice. A null
     * employee list or null children list is skipped, but nodes itself must not be null. Recursion
     * depth equals the depth of the tree.
     */
    public static void collectEmployees(List<CompanyStructureBean> nodes, List<StaffBean> out) {
        for (CompanyStructureBean bean : nodes) {
            if (bean.getEmployees() != null) {
                out.addAll(bean.getEmployees());
            }
            if (bean.getChildren() != null) {
                collectEmployees(bean.getChildren(), out);
            }
        }
    }

    /**
     * 关键字查找
     *
     * @param key 关键字
     */
    public void searchByKeyword(String key) {
        // The pinyin fallback runs only when the SQL query returns no rows. A single SQL hit means
        // pinyin matching is never tried for that key.
        List<StaffBean> beanList = queryByKeyWord(key);
        if (beanList.isEmpty()) {
            queryByKeyWordToPinyin(key);
        }else{
            getV().loadResult(beanList,key);

        }

    }

    /**
     * 使用关键字在数据库中查找
     *
     * @param key 搜索关键字
     */
    private List<StaffBean> queryByKeyWord(String key) {

        // Each of the eight columns is tested with LIKE "%key%" and the tests are ORed together,
        // so a hit in any one column selects the row. The key is concatenated as is, so % and _
        // inside it keep their LIKE wildcard meaning. Rows come back sorted by EmployeeNo
        // ascending.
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
     * 判断关键字是否全为中文
     */
    private boolean isAllChinese(String queryString) {
        //中文正则表达式匹配
        Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
        //调用正则类，获得匹配类Matcher
        return p.matcher(queryString).matches();
    }


    /**
     * 拼音模糊搜索
     *
     * @param queryKey 查询关键字
     */
    private void queryByKeyWordToPinyin(String queryKey) {
        // Matches are appended in the EmployeeNo order of allBeans, so the result keeps that
        // order.
        List<StaffBean> beanList = new ArrayList<>();
        //检查查询关键字是否全为中文
        boolean allChinese = isAllChinese(queryKey);
        // Every staff row is loaded into memory here, whichever branch is taken.
        List<StaffBean> allBeans = DaoHelper.getSession().getStaffBeanDao().queryBuilder().orderAsc(StaffBeanDao.Properties.EmployeeNo).list();
        //如果全为中文
        if (allChinese) {
            //将查询关键字字转换为拼音
            String spelling = CharacterParser.getInstance().getSelling(queryKey);
            //遍历所有联系人
            for (StaffBean contact : allBeans) {
                // Fields are tried in order: name, department, email, post name, post description,
                // work place. The continue after each hit adds a contact at most once. Mobile and
                // employee number are not checked on this path.
                if (!TextUtils.isEmpty(contact.name)) {
                    PinyinBean nameBean = new PinyinBean(contact.name);
                    CNPinyin<PinyinBean> cnPinyin = CNPinyinFactory.createCNPinyin(nameBean);
                    // A null index means the key's spelling was not found in this field's pinyin.
                    CNPinyinIndex pinyinIndex = CNPinyinIndexFactory.index(cnPinyin, spelling);
                    if (pinyinIndex != null) {
                        beanList.add(contact);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(contact.getDeptName())) {
                    PinyinBean deptNameBean = new PinyinBean(contact.getDeptName());
                    CNPinyin<PinyinBean> deptNameCNPinyin = CNPinyinFactory.createCNPinyin(deptNameBean);
                    CNPinyinIndex deptNamePinyinIndex = CNPinyinIndexFactory.index(deptNameCNPinyin, spelling);
                    if (deptNamePinyinIndex != null) {
                        beanList.add(contact);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(contact.getEmail())) {
                    PinyinBean emailBean = new PinyinBean(contact.getEmail());
                    CNPinyin<PinyinBean> emailCNPinyin = CNPinyinFactory.createCNPinyin(emailBean);
                    CNPinyinIndex emailPinyinIndex = CNPinyinIndexFactory.index(emailCNPinyin, spelling);
                    if (emailPinyinIndex != null) {
                        beanList.add(contact);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(contact.getDeptPostName())) {
                    PinyinBean deptPostNameBean = new PinyinBean(contact.getDeptPostName());
                    CNPinyin<PinyinBean> deptPostNameCNPinyin = CNPinyinFactory.createCNPinyin(deptPostNameBean);
                    CNPinyinIndex deptPostNamePinyinIndex = CNPinyinIndexFactory.index(deptPostNameCNPinyin, spelling);
                    if (deptPostNamePinyinIndex != null) {
                        beanList.add(contact);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(contact.getPostDec())) {
                    PinyinBean postDecBean = new PinyinBean(contact.getPostDec());
                    CNPinyin<PinyinBean> postDecCNPinyin = CNPinyinFactory.createCNPinyin(postDecBean);
                    CNPinyinIndex postDecPinyinIndex = CNPinyinIndexFactory.index(postDecCNPinyin, spelling);
                    if (postDecPinyinIndex != null) {
                        beanList.add(contact);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(contact.getWorkPlace())) {
                    PinyinBean workPlaceBean = new PinyinBean(contact.getWorkPlace());
                    CNPinyin<PinyinBean> workPlaceCNPinyin = CNPinyinFactory.createCNPinyin(workPlaceBean);
                    CNPinyinIndex workPlacePinyinIndex = CNPinyinIndexFactory.index(workPlaceCNPinyin, spelling);
                    if (workPlacePinyinIndex != null) {
                        beanList.add(contact);
                    }
                }
            }
        } else {
            // A key that is not all Chinese, including an empty one, is compared only with the
            // name's pinyin. An empty key matches every row, because contains("") is true, and
            // that includes rows with a blank name. The match is case-sensitive, so "Zhang" does
            // not match a name whose pinyin is "zhangsan". A key that mixes Chinese with other
            // characters cannot match, because characters in that Chinese range are converted
            // rather than copied into the pinyin.
            for (StaffBean contact : allBeans) {
                String pinYin = getPinYin(contact.name);
                if (pinYin.contains(queryKey)) {
                    beanList.add(contact);
                }
            }
        }
        // loadResult is called even when beanList is empty, so the view always receives a result
        // for the key.
        getV().loadResult(beanList,queryKey);

    }

    /**
     * 转换字符串为小写拼音
     */
    private String getPinYin(String inputString) {
        // A null or blank name becomes "", which lets the caller run contains without a null
        // check.
        if (StringUtil.isBlank(inputString)) {
            return "";
        }
        char[] input = inputString.toCharArray();//转换为字符数组
        StringBuilder output = new StringBuilder();//声明输出字符串

        // The output is lowercase with no tone marks, and ü is written as v. For example, 绿
        // becomes "lv".
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);//设置拼音大小写
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);//设置音调
        format.setVCharType(HanyuPinyinVCharType.WITH_V);//设置u

        for (char curchar : input) {
            // Only characters in the range 4E00 to 9FA5 are converted. Every other character is
            // appended unchanged, so "Li明" becomes "Liming". For a character with several
            // readings, only the first reading (temp[0]) is used.
            if (Character.toString(curchar).matches("[\\u4E00-\\u9FA5]")) {//如果是中文，转换为拼音
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    if (temp != null && temp.length > 0) {
                        output.append(temp[0]);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // The character that failed to convert is left out of the output, and the loop
                    // continues with the next one.
                    LogUtils.e("转换汉字拼音错误!", e);
                }
            } else {//如果不是中文,不转换
                output.append(curchar);
            }
        }
        return output.toString();
    }

}
