/*
 * Fuzzy search over the user's contact friends. The first non-empty query loads all contacts with
 * one blocking request and caches them. A contact matches when its full name, company or mobile
 * number contains the query. dataBindView fills a custom row with the name, the department after a
 * dash, and a company line that is hidden when empty. Selecting a contact opens the profile
 * screen, by user id when one exists, or otherwise by passing the contact converted to a
 * StaffBean.
 */
package com.syvanix.oa.features.search.data;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.syvanix.oa.R;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.ContactFriendBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.search.EasySearchActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人模糊搜索
 */
public class ContactFriendSearchDataProvider extends SimpleEasySearchDataProvider<ContactFriendBean> {
    /**
     * Cached contacts. This is null until a fetch returns code 200 with data, so failures retry on
     * the next query.
     */
    private List<ContactFriendBean> sourceList;

    @Override
    public void dataBindView(BaseViewHolder helper, EasySearchItemEntity item) {
        TextView dept = helper.getView(R.id.hao_zhi);
        TextView name = helper.getView(R.id.name);
        TextView company = helper.getView(R.id.hao_gongsi);

        ContactFriendBean bean = (ContactFriendBean) item.getSource();
        // The company text is set once unconditionally here and again below when it is non-empty;
        // when it is empty the view is hidden instead.
        String corpsName = bean.getCompany();
        String deptName = bean.getDeptName();
        name.setText(bean.getFullName());
        company.setText(bean.getCompany());

        if(!StringUtils.isEmpty(deptName)) {
            // The department gets a leading dash, so "Finance" becomes "-Finance". An empty
            // department clears the text so that a reused row does not keep an old value.
            dept.setText("-" + bean.getDeptName());
        }else {
            dept.setText(null);
        }

        if(!StringUtils.isEmpty(corpsName)) {
            company.setText(bean.getCompany());
            company.setVisibility(View.VISIBLE);
        }else {
            company.setVisibility(View.GONE);
        }

        // In this adapter the boolean means visible, so false sets the view_line divider to GONE
        // on every row.
        helper.setGone(R.id.view_line, false);
    }

    @Override
    public List<EasySearchItemEntity<ContactFriendBean>> filterData(EasySearchActivity act, String query) {
        if (query.isEmpty()) return Collections.emptyList();

        if (sourceList == null) buildSourceList();
        if (sourceList == null) return Collections.emptyList();

        List<ContactFriendBean> list = new ArrayList<>();

        for (ContactFriendBean o : sourceList) {
            // Checks run in the order name, company, mobile. The else-if chain adds a contact at
            // most once even when several fields contain the query.
            if (o.getFullName() != null && o.getFullName().contains(query)) {
                list.add(o);
            } else if(o.getCompany()!=null && o.getCompany().contains(query)) {
                list.add(o);
            } else if(o.getMobile()!=null && o.getMobile().contains(query)) {
                list.add(o);
            }
        }

        List<EasySearchItemEntity<ContactFriendBean>> data = new ArrayList<>();
        for (ContactFriendBean o : list) {
            EasySearchItemEntity<ContactFriendBean> bean = new EasySearchItemEntity<>();
            bean.setName(o.getFullName());
            bean.setImgUri(Uri.parse("android.resource://"+AppUtils.getAppPackageName()+"/" + R.mipmap.ic_headimg_default_man));
            bean.setSource(o);
            data.add(bean);
        }
        return data;
    }

    private void buildSourceList() {
        try {
            BaseResponse<List<ContactFriendBean>> response = DevRing.httpManager()
                    .getService(Lite_API.class)
                    .listContactFriend()
                    .blockingFirst();
            List<ContactFriendBean> result = response.getData();

            if (response.getCode().equals("200") && result != null && !result.isEmpty()) {
                sourceList = result;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelect(EasySearchItemEntity<ContactFriendBean> item, EasySearchActivity act) {
        ContactFriendBean bean = item.getSource();
        Intent intent = new Intent(act, UserInfoActivity.class);
        // Contacts without a user id are passed whole as a StaffBean under "info"; all others are
        // passed only by "id".
        if(StringUtils.isEmpty(bean.getUserId())) {
            intent.putExtra("info", bean.toStaffBean());
        }else {
            intent.putExtra("id", bean.getUserId());
        }
        act.startActivity(intent);
        KeyboardUtils.hideSoftInput(act);
        act.finish();
    }

    @Override
    public int getLayout() {
        // Overrides the row layout so that dataBindView finds name, hao_zhi, hao_gongsi and
        // view_line.
        return R.layout.item_easy_search_contact_friend;
    }
}
