/*
 * Builds search-result text for chat messages. It picks the display text from a text or file
 * message, then colours each case-insensitive occurrence of the search word.
 */
package com.syvanix.oa.features.rongyunim.rongyunutil;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.syvanix.oa.R;

import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.TextMessage;

/**
 * 聊天记录搜索结果的文字处理
 */
public class CharacterParser {

    /**
     * 消息的文字（文本消息为内容，文件消息为"[文件] 文件名"），其中每处搜索词（不区分大小写）标成主题色
     */
    public static SpannableStringBuilder getColoredChattingRecord(String filter, MessageContent content, Context context) {
        // Message types other than text and file keep an empty text, so they get no highlighting.
        String text = "";
        if (content instanceof TextMessage) {
            text = ((TextMessage) content).getContent();
        } else if (content instanceof FileMessage) {
            text = "[文件] " + ((FileMessage) content).getName();
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (TextUtils.isEmpty(filter)) {
            return builder;
        }
        int color = ContextCompat.getColor(context, R.color.colorAccent);
        // Both strings are lowercased so that case does not matter. The span ends use
        // filter.length(), which assumes lowercasing keeps the length. For example, text "Hello
        // hello" with filter "LL" gives spans 2–4 and 8–10.
        String lowerText = text.toLowerCase();
        String lowerFilter = filter.toLowerCase();
        int index = lowerText.indexOf(lowerFilter);
        while (index >= 0) {
            builder.setSpan(new ForegroundColorSpan(color), index, index + filter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search starts after the current match, so overlapping hits are not coloured
            // twice. For example, "aaa" with filter "aa" gets a single span, 0–2.
            index = lowerText.indexOf(lowerFilter, index + filter.length());
        }
        return builder;
    }
}
