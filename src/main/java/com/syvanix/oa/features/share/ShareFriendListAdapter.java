/*
 * Binds each Conversation in the share target list to a row that shows a name and a round avatar.
 * For a private chat, the name and portrait come from RongIM's user-info cache; if that is
 * missing, a staff record is looked up by target id, and failing that the bare id is shown. For a
 * group chat, RongIM's group cache is tried first, then group records loaded from the local
 * database when the adapter is built, then the bare id. Only PRIVATE and GROUP conversations set
 * the row's views.
 */
package com.syvanix.oa.features.share;

import android.net.Uri;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.features.rongyunim.rongyunutil.RongYunInfoUtils;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.view.CircleImageView;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareFriendListAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {

    private List<RongyunIMGroupResponse> rongyunGroupInfoResponses = new ArrayList<>();

    public ShareFriendListAdapter(List<Conversation> conversations) {
        super(R.layout.item_share_friend, conversations);

        // Group records are read once here, so every row uses this snapshot, and groups saved
        // later are not seen by this adapter.
        rongyunGroupInfoResponses = DaoHelper.getSession().getRongyunIMGroupResponseDao().loadAll();

    }

    @Override
    protected void convert(BaseViewHolder viewHolder, Conversation item) {

        CircleImageView icon = viewHolder.getView(R.id.item_share_icon);
        if (item.getConversationType() == Conversation.ConversationType.PRIVATE) {

            String targetId = item.getTargetId();
            // A cache miss returns null, which sends the row to the local staff lookup below.
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
            if (userInfo == null) {
                StaffBean staffBean = RongYunInfoUtils.getByStaffBeanTargetId(targetId);
                if (staffBean != null) {
                    viewHolder.setText(R.id.item_share_name, staffBean.getName());
                    AvatarUtils.displayRongYunServerAvatar(icon, staffBean.getPortraitUrl(), staffBean.getSex());
                } else {
                    // The icon falls back to the default avatar in this branch.
                    viewHolder.setText(R.id.item_share_name, item.getTargetId());
                    AvatarUtils.displayRongYunServerAvatar(icon, "", "");
                }
            } else {
                viewHolder.setText(R.id.item_share_name, userInfo.getName());
                Uri portraitUri = userInfo.getPortraitUri();
                // A null portrait URI becomes an empty string, and no sex value is passed for
                // users found in the cache.
                AvatarUtils.displayRongYunServerAvatar(icon, portraitUri != null ? portraitUri.toString() : "", "");
            }
        }

        if (item.getConversationType() == Conversation.ConversationType.GROUP) {
            // Null means RongIM has no cached info for this group, so the local records are
            // searched instead.
            Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(item.getTargetId());
            if (groupInfo == null) {


                boolean isHas = false;
                // The list is scanned in order and the first record whose group id matches the
                // target id is used.
                for (RongyunIMGroupResponse rongyunIMGroupResponse : rongyunGroupInfoResponses) {
                    if (item.getTargetId().equals(rongyunIMGroupResponse.getGroupId())) {
                        isHas = true;
                        viewHolder.setText(R.id.item_share_name, rongyunIMGroupResponse.getGroupName());
                        // A null portrait becomes an empty string, which then gets the base URL as
                        // a prefix in the step below.
                        String imageUrl = "";
                        if (rongyunIMGroupResponse.getGroupPortrait() != null) {
                            imageUrl = rongyunIMGroupResponse.getGroupPortrait();
                        }

                        try {
                            // Paths that do not start with "http" are treated as relative, and
                            // their backslashes become forward slashes; for example "img\a.png"
                            // becomes BASE_URL + "img/a.png".
                            if (!imageUrl.startsWith("http")) {
                                imageUrl = JMessageManager.BASE_URL + imageUrl.replaceAll("\\\\", "\\/");
                            }
                            LogUtils.d("search imageUrl", imageUrl);
                            // The default group icon is used both as placeholder and as error
                            // image, so a bad or empty URL still shows a group icon.
                            Glide.with(mContext)
                                    .load(imageUrl)
                                    .placeholder(R.mipmap.ic_headimg_default_group)
                                    .error(R.mipmap.ic_headimg_default_group)
                                    .into(icon);
                        } catch (Exception e) {

                        }

                        // Stops at the first match, so a duplicate group id in the records is
                        // never read.
                        break;
                    }
                }
                // No cached record matched, so the raw target id is shown with the default group
                // icon.
                if (!isHas) {
                    viewHolder.setText(R.id.item_share_name, item.getTargetId());
                    AvatarUtils.displayRongYunServerGroupAvatar(icon, "");
                }
            } else {
                viewHolder.setText(R.id.item_share_name, groupInfo.getName());
                Uri portraitUri = groupInfo.getPortraitUri();
                // A null portrait URI becomes an empty string before it is passed to the group
                // avatar helper.
                AvatarUtils.displayRongYunServerGroupAvatar(icon, portraitUri != null ? portraitUri.toString() : "");
            }
        }



    }
}
