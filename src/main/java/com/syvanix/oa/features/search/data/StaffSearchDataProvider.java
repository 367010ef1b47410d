/*
 * Searches the locally stored staff table for a typed string and turns each match into a search
 * row with a name and a portrait URI. Choosing a row opens that person's profile screen and closes
 * the search screen. The row layout and the binding come from the shared base provider, so this
 * class only builds the entities and handles a selection.
 */
package com.syvanix.oa.features.search.data;

import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.search.EasySearchActivity;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.DaoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StaffSearchDataProvider extends SimpleEasySearchDataProvider<StaffBean> {
    @Override
    public List<EasySearchItemEntity<StaffBean>> filterData(EasySearchActivity owner, String text) {
        final List<EasySearchItemEntity<StaffBean>> result = new ArrayList<>();

        if(text.isEmpty()){ //搜索内容为空时，不显示数据
            return Collections.emptyList();
        }

        // The text is wrapped in % on both sides, so it can match anywhere in either the user id
        // or the name. For example, "ab" finds an id "ab01" and also any name that contains "ab".
        // The distinct call drops repeated rows, and the list comes back sorted by user id in
        // ascending order.
        List<StaffBean> beans = DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                .whereOr(StaffBeanDao.Properties.UserId.like("%"+text+"%")
                        ,StaffBeanDao.Properties.Name.like("%"+text+"%"))
                .distinct().orderAsc(StaffBeanDao.Properties.UserId).list();

        EasySearchItemEntity<StaffBean> item;
        for (StaffBean bean : beans) {
            item = new EasySearchItemEntity<>();
            item.setName(bean.getName());
            String portraitUrl = bean.getPortraitUrl();
            // A null or empty portrait falls back to a bundled drawable, addressed through an
            // android.resource URI. This way the base binding always gets a URI to hand to Glide.
            if (portraitUrl == null || portraitUrl.isEmpty()) {
                // default head image resource
                Uri imgUri = Uri.parse("android.resource://" + AppUtils.getAppPackageName() + "/" + R.mipmap.ic_headimg_default_man);
                item.setImgUri(imgUri);
            } else {
                item.setImgUri(Uri.parse(portraitUrl));
            }
            item.setSource(bean);
            result.add(item);
        }
        return result;
    }

    /**
     * The chosen staff member's user id goes to the profile screen under the "id" extra. The
     * search screen is then closed, so it does not stay in the back stack under the profile.
     */
    @Override
    public void onSelect(EasySearchItemEntity<StaffBean> item, EasySearchActivity owner) {
        StaffBean source = item.getSource();
        Intent intent = new Intent(owner, UserInfoActivity.class);
        intent.putExtra("id",source.getUserId());
        owner.startActivity(intent);

        // The keyboard is hidden while the search activity still exists, before finish() tears it
        // down.
        KeyboardUtils.hideSoftInput(owner);
        owner.finish();
    }
}
