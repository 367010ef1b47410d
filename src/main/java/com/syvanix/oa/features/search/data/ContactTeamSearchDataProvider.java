/*
 * Fuzzy search over the chat groups the user has joined. The first non-empty query fetches the
 * joined groups with one blocking request and caches them. Each query keeps the groups whose name
 * contains the text. Selecting a group opens its group conversation through RongyunIMManager and
 * closes the search. When the group id is missing, only a toast is shown and the search stays
 * open.
 */
package com.syvanix.oa.features.search.data;

import android.net.Uri;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.ContactTeamBean;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.features.search.EasySearchActivity;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 已加入群组模糊搜索
 */
public class ContactTeamSearchDataProvider extends SimpleEasySearchDataProvider<ContactTeamBean> {
    /**
     * Cached joined groups. These are null until a fetch returns code 200 with data, so failures
     * retry on the next query.
     */
    private List<ContactTeamBean> sourceList;

    @Override
    public List<EasySearchItemEntity<ContactTeamBean>> filterData(EasySearchActivity act, String query) {
        if (query.isEmpty()) return Collections.emptyList();

        if (sourceList == null) buildSourceList();
        if (sourceList == null) return Collections.emptyList();

        List<ContactTeamBean> list = new ArrayList<>();

        for (ContactTeamBean o : sourceList) {
            // Case-sensitive substring match on the group name; null names are skipped.
            if (o.getCorpsName() != null && o.getCorpsName().contains(query)) {
                list.add(o);
            }
        }

        List<EasySearchItemEntity<ContactTeamBean>> data = new ArrayList<>();
        for (ContactTeamBean o : list) {
            EasySearchItemEntity<ContactTeamBean> bean = new EasySearchItemEntity<>();
            bean.setName(o.getCorpsName());
            // The icon URI is built from the app package name and a fixed numeric resource id.
            bean.setImgUri(Uri.parse("android.resource://"+AppUtils.getAppPackageName()+"/2131624339"));
            bean.setSource(o);
            data.add(bean);
        }
        return data;
    }

    private void buildSourceList() {
        try {
            BaseResponse<List<ContactTeamBean>> response = DevRing.httpManager()
                    .getService(Lite_API.class)
                    .listContactTeamOfJoin()
                    .blockingFirst();
            List<ContactTeamBean> result = response.getData();

            if (response.getCode().equals("200") && result != null && !result.isEmpty()) {
                sourceList = result;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelect(EasySearchItemEntity<ContactTeamBean> item, EasySearchActivity act) {
        ContactTeamBean bean = item.getSource();
        // Only a null group id counts as missing here; an empty string still goes on to start a
        // conversation.
        if(bean.getGroupId() == null) {
            ToastUtils.showShort("群组id不存在");
        }else {
            // Opens the conversation as type GROUP, passing the group name along, before the
            // keyboard is hidden and the search closes.
            RongyunIMManager.getInstance().startConversation(act, bean.getGroupId(), bean.getCorpsName(), Conversation.ConversationType.GROUP);

            KeyboardUtils.hideSoftInput(act);
            act.finish();
        }
    }
}
