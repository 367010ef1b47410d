/*
 * Searches the staff records held in the local greenDAO database for the address-book search
 * screen and hands the results to the attached view. getAllDataFromDB loads the whole table off
 * the main thread and caches it. searchByKeyword first runs a SQL LIKE query over several columns.
 * If that finds nothing, it reloads every row and matches it in memory by pinyin spelling. Either
 * path ends in exactly one loadResult call, and detachV cancels any pending asynchronous load.
 */
package com.syvanix.oa.features.addressbook.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.addressbook.HomeSearchAddressActivity;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.CharacterParser;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.utils.matcher.CNPinyinFactory;
import com.syvanix.oa.utils.matcher.CNPinyinIndexFactory;
import com.syvanix.oa.utils.matcher.PinyinBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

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

/**
 * 搜索
 *
 * @describe 使用数据库搜索，查不到时再用拼音匹配搜索
 */
public class HomeSearchAddressPresenter extends XPresent<HomeSearchAddressActivity> {
    /**
     * Collects every subscription started here so detachV can cancel them together; by RxJava's
     * rules, once it is disposed any later add is disposed at once, so the presenter cannot
     * subscribe again after detach.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void detachV() {
        super.detachV();
        // Disposes after the base class detaches the view, cancelling a pending table load so its
        // result is not delivered afterwards.
        mCompositeDisposable.dispose();
    }

    /**
     * Reads all staff rows ordered by employee number on the io scheduler and delivers them on the
     * main thread; a failure is only logged and the view receives nothing.
     */
    public void getAllDataFromDB() {
        Disposable disposable = Observable.fromCallable(() -> DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                .orderAsc(StaffBeanDao.Properties.EmployeeNo)
                .list())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(staffBeanList -> {
                    // A non-empty result is also stored in the shared static
                    // DataManager.staffBeanList before the view gets it; a null or empty table
                    // goes to getAllDataList instead.
                    if (staffBeanList != null && staffBeanList.size() != 0) {
                        DataManager.staffBeanList = staffBeanList;
                        getV().loadAllData(staffBeanList);
                    } else {
                        getAllDataList();
                    }
                }, throwable -> LogUtils.e(throwable));
        mCompositeDisposable.add(disposable);
    }

    /**
     * Both queries run on the calling thread, with no scheduler. The SQL search is tried first,
     * and the pinyin scan runs only when it returns nothing; the scan reports to the view itself,
     * so loadResult is called once either way.
     */
    public void searchByKeyword(String keyword) {
        List<StaffBean> staffBeanList = queryByKeyWord(keyword);
        if (staffBeanList.isEmpty()) {
            queryByKeyWordToPinyin(keyword);
        } else {
            getV().loadResult(staffBeanList);
        }
    }

    /**
     * Matches the keyword as a substring of any of eight columns joined by OR, ordered by employee
     * number. Because the keyword is concatenated into a LIKE pattern, % or _ in it act as
     * wildcards, and an empty keyword gives %% which matches any row with one of these columns
     * set.
     */
    private List<StaffBean> queryByKeyWord(String keyword) {
        return DaoHelper.getSession().getStaffBeanDao()
                .queryBuilder()
                .whereOr(StaffBeanDao.Properties.EmployeeNo.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.Name.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.DeptName.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.Mobile.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.Email.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.DeptPostName.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.PostDec.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.WorkPlace.like("%" + keyword + "%"))
                .distinct()
                .orderAsc(StaffBeanDao.Properties.EmployeeNo)
                .list();
    }

    /**
     * 判断字符串是否为中文
     */
    private boolean isAllChinese(String str) {
        // Needs at least one character, all in U+4E00–U+9FA5; an empty string, or any Latin
        // letter, digit or space, gives false and sends the keyword to the name-spelling branch.
        return Pattern.matches("^[\\u4e00-\\u9fa5]+$", str);
    }

    /**
     * Fallback that reloads the whole table and filters it in memory, then passes the list,
     * possibly empty, to loadResult.
     */
    private void queryByKeyWordToPinyin(String keyword) {
        List<StaffBean> staffBeanList = new ArrayList<>();
        List<StaffBean> allDatas = DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                .orderAsc(StaffBeanDao.Properties.EmployeeNo).list();
        // An all-Han keyword is converted once to its spelling and tested against six text fields;
        // mobile and employee number, which the SQL search covers, are not tested here.
        if (isAllChinese(keyword)) {
            String searchString = CharacterParser.getInstance().getSelling(keyword);
            // The else-if chain stops at the first field that matches, so each row is added at
            // most once; a non-null result from CNPinyinIndexFactory.index counts as a match, and
            // empty fields are skipped.
            for (StaffBean staffBean : allDatas) {
                //姓名
                if (!TextUtils.isEmpty(staffBean.name) && CNPinyinIndexFactory.index(
                        CNPinyinFactory.createCNPinyin(new PinyinBean(staffBean.name)),
                        searchString) != null) {
                    staffBeanList.add(staffBean);
                } else if (!TextUtils.isEmpty(staffBean.getDeptName()) && CNPinyinIndexFactory.index(
                        CNPinyinFactory.createCNPinyin(new PinyinBean(staffBean.getDeptName())),
                        searchString) != null) {
                    //部门名字
                    staffBeanList.add(staffBean);
                } else if (!TextUtils.isEmpty(staffBean.getEmail()) && CNPinyinIndexFactory.index(
                        CNPinyinFactory.createCNPinyin(new PinyinBean(staffBean.getEmail())),
                        searchString) != null) {
                    //Email
                    staffBeanList.add(staffBean);
                } else if (!TextUtils.isEmpty(staffBean.getDeptPostName()) && CNPinyinIndexFactory.index(
                        CNPinyinFactory.createCNPinyin(new PinyinBean(staffBean.getDeptPostName())),
                        searchString) != null) {
                    //岗位名称
                    staffBeanList.add(staffBean);
                } else if (!TextUtils.isEmpty(staffBean.getPostDec()) && CNPinyinIndexFactory.index(
                        CNPinyinFactory.createCNPinyin(new PinyinBean(staffBean.getPostDec())),
                        searchString) != null) {
                    //岗位职责
                    staffBeanList.add(staffBean);
                } else if (!TextUtils.isEmpty(staffBean.getWorkPlace()) && CNPinyinIndexFactory.index(
                        CNPinyinFactory.createCNPinyin(new PinyinBean(staffBean.getWorkPlace())),
                        searchString) != null) {
                    //工作地点
                    staffBeanList.add(staffBean);
                }
            }
        } else {
            // Any other keyword is compared only with the spelling of the name, as a
            // case-sensitive substring: a name spelled huangshan matches angs but not ANGS,
            // because Han characters are spelled in lowercase.
            String nameSpell = null;
            for (StaffBean staffBean : allDatas) {
                // getPinYin returns an empty string for a null or blank name, so contains is never
                // called on null and such rows match only an empty keyword.
                nameSpell = getPinYin(staffBean.name);
                if (nameSpell.contains(keyword)) {
                    if ("张三".equals(staffBean.name)) {
                        LogUtils.d("nameSpell", nameSpell);
                    }
                    staffBeanList.add(staffBean);
                }

            }
        }

        getV().loadResult(staffBeanList);
    }

    /**
     * 字符串转换成小写、不带声调的拼音，非汉字原样保留
     *
     * @param zhongwen 需要转换的字符串
     */
    private String getPinYin(String zhongwen) {
        // A null or whitespace-only input yields an empty string instead of failing.
        if (StringUtil.isBlank(zhongwen)) {
            return "";
        }
        char[] chars = zhongwen.toCharArray();//把汉字字符串转换成字符数组
        // Lowercase, no tone marks, and ü written as v, so the spelling can be compared with plain
        // typed Latin letters.
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();//创建转换的目标格式类
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);//设置目标格式为小写
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char anChar : chars) {//遍历字符数组
            // Only characters in U+4E00–U+9FA5 are converted; letters, digits, spaces and
            // punctuation are copied unchanged, so a Han character read li followed by A2 becomes
            // liA2.
            if (Character.toString(anChar).matches("[\\u4E00-\\u9FA5]")) {//判断是否是汉字
                try {
                    // A character with several readings contributes only its first; a null or
                    // empty result adds nothing for that character.
                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(anChar, defaultFormat);
                    if (readings != null && readings.length > 0) {
                        sb.append(readings[0]);//通过PinYinHelper工具类转换，取第一个读音
                    }
                } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                    // A format error is logged, that character is left out, and conversion goes on
                    // with the rest.
                    LogUtils.e("转换汉字拼音错误!", badHanyuPinyinOutputFormatCombination);
                }
            } else {
                //是字母数字或标点符号
                sb.append(anChar);
            }
        }
        return sb.toString();
    }


    private void getAllDataList() {
    }
}
