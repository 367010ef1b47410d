/*
 * Replaces RongCloud's default group-notification text for ownership transfers with the new
 * owner's nickname followed by "成为了群主", both in the chat row and in the conversation summary.
 * Other operations keep the parent's behaviour.
 */
package com.syvanix.oa.features.rongyunim.messagepitemrovider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.syvanix.oa.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.GroupNotificationMessageItemProvider;
import io.rong.message.GroupNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = GroupNotificationMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showSummaryWithName = false)
public class MyGroupNotificationMessageItemProvider extends GroupNotificationMessageItemProvider {
    @Override
    public void bindView(View v, int position, GroupNotificationMessage content, UIMessage message) {
        // The parent bind runs first so the text set below overrides its rc_msg text. On a JSON
        // error the parent's text stays.
        super.bindView(v, position, content, message);
        if ("Transfer".equals(content.getOperation())) {
            String data = content.getData();
            try {
                // data must be a JSON object with a string targetNickName, so
                // {"targetNickName":"A"} shows "A成为了群主".
                JSONObject dataObject = new JSONObject(data);
                String targetNickName = dataObject.getString("targetNickName");
                TextView textView = v.findViewById(R.id.rc_msg);
                textView.setText(targetNickName + "成为了群主");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Spannable getContentSummary(Context context, GroupNotificationMessage data) {
        LogUtils.d("groupNotificationMessage",data);
        if ("Transfer".equals(data.getOperation())) {
            String content = data.getData();
            try {
                JSONObject dataObject = new JSONObject(content);
                String targetNickName = dataObject.getString("targetNickName");
                return new SpannableString(targetNickName + "成为了群主");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for other operations and when parsing the transfer data fails.
        return super.getContentSummary(context, data);
    }
}
