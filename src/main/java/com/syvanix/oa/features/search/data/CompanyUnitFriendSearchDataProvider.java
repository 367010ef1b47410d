/*
 * Fuzzy search over the contacts of one enterprise unit within a company group. The constructor
 * fixes the group and company ids. The first non-empty query sends both ids in one blocking
 * request and caches the returned staff. Each query keeps the people whose name contains the text.
 * dataBindView draws the rows through AvatarUtils, using each person's portrait URL and sex, and
 * choosing a person opens their profile and closes the search.
 */
package com.syvanix.oa.features.search.data;

import android.content.Intent;
import android.widget.ImageView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.syvanix.oa.R;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.request.ListCompanyFriendRequest;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.search.EasySearchActivity;
import com.syvanix.oa.utils.AvatarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 企业单位下的公司通讯录模糊搜索
 */
public class CompanyUnitFriendSearchDataProvider extends SimpleEasySearchDataProvider<StaffBean> {
    /**
     * Cached staff of the unit. It is null until a fetch returns code 200 with data, so a failed
     * or empty fetch is retried on the next query.
     */
    private List<StaffBean> sourceList;
    /**
     * Group id held as a string. It must parse as an int, because buildSourceList converts it with
     * Integer.parseInt.
     */
    private String groupId;
    private String companyId;

    public CompanyUnitFriendSearchDataProvider(String groupId, String companyId) {
        this.groupId = groupId;
        this.companyId = companyId;
    }

    @Override
    public void dataBindView(BaseViewHolder helper, EasySearchItemEntity item) {
        helper.setText(R.id.tvName, item.getName());
        ImageView img = helper.getView(R.id.ivHead);

        StaffBean staff = (StaffBean) item.getSource();
        // The cast relies on every item coming from filterData, which stores a StaffBean as the
        // source. filterData sets no image URI because the avatar is drawn here instead.
        AvatarUtils.displayHeadImage(img, staff.getPortraitUrl(), staff.getSex(), false);
    }

    @Override
    public List<EasySearchItemEntity<StaffBean>> filterData(EasySearchActivity act, String query) {
        if (query.isEmpty()) return Collections.emptyList();

        if (sourceList == null) buildSourceList();
        if (sourceList == null) return Collections.emptyList();

        List<StaffBean> list = new ArrayList<>();

        for (StaffBean o : sourceList) {
            // Case-sensitive substring match on the name; null names are skipped.
            if (o.getName() != null && o.getName().contains(query)) {
                list.add(o);
            }
        }

        List<EasySearchItemEntity<StaffBean>> data = new ArrayList<>();
        for (StaffBean o : list) {
            EasySearchItemEntity<StaffBean> bean = new EasySearchItemEntity<>();
            bean.setName(o.getName());
            bean.setSource(o);
            data.add(bean);
        }
        return data;
    }

    private void buildSourceList() {
        try {
            ListCompanyFriendRequest request = new ListCompanyFriendRequest();
            // A non-numeric groupId throws NumberFormatException. The catch below swallows it,
            // which leaves sourceList null and the results empty.
            request.setParentBusinessCircleId(Integer.parseInt(groupId));
            request.setIntercomTenantId(companyId);
            BaseResponse<List<StaffBean>> response = DevRing.httpManager()
                    .getService(Lite_API.class)
                    .listCompanyFriend(request)
                    .blockingFirst();
            List<StaffBean> result = response.getData();

            if (response.getCode().equals("200") && result != null && !result.isEmpty()) {
                sourceList = result;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelect(EasySearchItemEntity<StaffBean> item, EasySearchActivity act) {
        StaffBean bean = item.getSource();

        Intent intent = new Intent(act, UserInfoActivity.class);
        // Only the user id is passed to the profile screen under the "id" extra.
        intent.putExtra("id", bean.getUserId());
        act.startActivity(intent);
        KeyboardUtils.hideSoftInput(act);
        act.finish();
    }
}
