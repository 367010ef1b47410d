/*
 * Loads the company's staff from the server and searches a staff list that the view passes in.
 * getInSideContactList shows a loading indicator and sends the company-structure request through
 * the view. It flattens a successful response into StaffBean objects for loadInsideData and hides
 * the indicator when the request ends. searchByKeyword works only on the caller's list: a plain
 * substring match comes first, and a pinyin-spelling match runs only when that match finds
 * nothing.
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
import com.syvanix.oa.features.addressbook.JsAddressBookActivity;
import com.syvanix.oa.utils.CharacterParser;
import com.syvanix.oa.utils.matcher.CNPinyinFactory;
import com.syvanix.oa.utils.matcher.CNPinyinIndexFactory;
import com.syvanix.oa.utils.matcher.PinyinBean;

import io.reactivex.disposables.CompositeDisposable;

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
 */
public class JsAddressBookPresenter extends XPresent<JsAddressBookActivity> {
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void detachV() {
        super.detachV();
        mCompositeDisposable.dispose();
    }

    /**
     * Shows the loading indicator, then hands the listCompanyStructure call to the view's
     * sendRequest with an AuthObserver whose callbacks process the outcome.
     */
    public void getInSideContactList() {
        getV().showLoading("加载中...");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).listCompanyStructure(), new AuthObserver<BaseResponse<List<CompanyStructureBean>>>() {
            @Override
            public void onResult(BaseResponse<List<CompanyStructureBean>> response) {
                super.onResult(response);
                List<CompanyStructureBean> datas = response.getData();
                // Data reaches the view only for a code of exactly "200" with a non-null,
                // non-empty list; any other code, or an empty list, leaves the view unchanged
                // here.
                if (response.getCode().equals("200")) {
                    if (datas != null && !datas.isEmpty()) {
                        List<StaffBean> addressBookList = new ArrayList<>();
                        // collectEmployees fills addressBookList from the structure list; the view
                        // then receives it through loadInsideData with false as its second
                        // argument.
                        AddressBookPresenter.collectEmployees(datas, addressBookList);

                        if (datas != null) {
                            getV().loadInsideData(addressBookList, false);
                        }
                    }
                }
            }

            @Override
            public void onError(String e) {
                super.onError(e);
                // The view may have been detached by the time the request ends, so getV() is
                // checked before the indicator is hidden; onComplete and noNetWork use the same
                // guard.
                if (getV() != null) {
                    getV().dismissLoading();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (getV() != null) {
                    getV().dismissLoading();
                }
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                if (getV() != null) {
                    getV().dismissLoading();
                }
            }
        });
    }

    /**
     * Runs in memory on the calling thread over the caller's list. The pinyin scan runs only when
     * the plain match is empty, and either path calls loadResult once, passing the keyword with
     * the results.
     */
    public void searchByKeyword(String keyWord, List<StaffBean> allDatas) {
        List<StaffBean> staffBeanList = queryByKeyWord(keyWord, allDatas);
        if (staffBeanList.isEmpty()) {
            queryByKeyWordToPinyin(keyWord, allDatas);
        } else {
            getV().loadResult(staffBeanList, keyWord);
        }
    }

    /**
     * Case-sensitive substring test on name, department and mobile only, skipping null fields;
     * unlike a LIKE query, % and _ are literal. Order follows allDatas, and an empty keyword
     * matches every bean with one of these fields set.
     */
    private List<StaffBean> queryByKeyWord(String keyword, List<StaffBean> allDatas) {
        List<StaffBean> staffBeanList = new ArrayList<>();
        for (StaffBean bean : allDatas) {
            if ((bean.getName() != null && bean.getName().contains(keyword)) ||
                    (bean.getDeptName() != null && bean.getDeptName().contains(keyword)) ||
                    (bean.getMobile() != null && bean.getMobile().contains(keyword))) {
                staffBeanList.add(bean);
            }
        }
        return staffBeanList;
    }

    /**
     * 判断字符串是否为中文
     */
    private boolean isAllChinese(String str) {
        // Needs at least one character, all in U+4E00–U+9FA5; an empty keyword or one with
        // letters, digits or spaces gives false.
        return Pattern.matches("^[\\u4e00-\\u9fa5]+$", str);
    }

    private void queryByKeyWordToPinyin(String keyword, List<StaffBean> allDatas) {
        List<StaffBean> staffBeanList = new ArrayList<>();
        // An all-Han keyword is converted once to its spelling. Each bean is tested in the order
        // name, department, email, post name, post duty, work place, and the else-if chain adds it
        // at the first match, so at most once.
        if (isAllChinese(keyword)) {
            String searchString = CharacterParser.getInstance().getSelling(keyword);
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
            // Other keywords are matched only against the spelling of the name, case-sensitively:
            // a name spelled huangshan matches angs but not ANGS.
            for (StaffBean staffBean : allDatas) {
                // Null or blank names give an empty spelling, so they match only an empty keyword.
                String nameSpell = getPinYin(staffBean.name);
                if (nameSpell.contains(keyword)) {
                    staffBeanList.add(staffBean);
                }
            }
        }

        // Called even when nothing matched, so the view always gets a result list, possibly empty,
        // for this keyword.
        getV().loadResult(staffBeanList, keyword);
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
        // Lowercase, no tone marks, and ü written as v, so the spelling can be compared with typed
        // Latin letters.
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();//创建转换的目标格式类
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);//设置目标格式为小写
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char anChar : chars) {//遍历字符数组
            // Only characters in U+4E00–U+9FA5 are converted; anything else is copied unchanged,
            // so a Han character read li followed by A2 becomes liA2.
            if (Character.toString(anChar).matches("[\\u4E00-\\u9FA5]")) {//判断是否是汉字
                try {
                    // A character with several readings contributes only its first; a null or
                    // empty result adds nothing for it.
                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(anChar, defaultFormat);
                    if (readings != null && readings.length > 0) {
                        sb.append(readings[0]);//通过PinYinHelper工具类转换，取第一个读音
                    }
                } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                    // A format error is logged, that character is left out, and the loop goes on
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
}
