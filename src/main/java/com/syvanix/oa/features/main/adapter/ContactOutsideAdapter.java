/*
 * Feeds a sticky-header contact list in which each contact falls under the capital letter that
 * begins the pinyin form of its name, or "#" otherwise. Each time data is set, section starts and
 * letters are worked out from the list order and pushed to the side bar. getSectionForLetter maps
 * a side-bar letter back to a list position. Rows show name, post and company with an avatar or
 * website favicon. Taps on a row or on its delete button are posted to the default EventBus as
 * events that carry the row position.
 */
package com.syvanix.oa.features.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.VCardSimpleBean;
import com.syvanix.oa.features.im.utils.ViewHolder;
import com.syvanix.oa.features.im.utils.pinyin.HanziToPinyin;
import com.syvanix.oa.features.main.event.OutSideContactEvent;
import com.syvanix.oa.features.main.event.OutSideDeleteEvent;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContactOutsideAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Context context;
    private List<VCardSimpleBean> mDataList;
    private SideBar sideBar;
    private int[] mSectionIndices;
    private String[] mSectionLetters;
    private String letter;
    private boolean isClickItem = false;
    private SideBar sidebars;

    public ContactOutsideAdapter(Context context, List<VCardSimpleBean> list , SideBar sideBars) {
        this.context = context;
        mDataList = list;
        // Indices must be computed before letters, because getSectionLetters reads
        // mSectionIndices; for an empty list both stay null and the side bar is handed null.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        this.sideBar=sideBars;
        sideBar.updateLetter(mSectionLetters);
    }

    /**
     * Rebuilds sections and side-bar letters in the same order as the constructor before the rows
     * are refreshed.
     */
    public void setNewData(List<VCardSimpleBean> list){
        isClickItem = false;
        mDataList = list;
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        sideBar.updateLetter(mSectionLetters);
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        VCardSimpleBean mContent = mDataList.get(position);
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.header, parent, false);
            holder.text = convertView.findViewById(R.id.section_tv);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String letter = getLetter(mContent);
        holder.text.setText(letter);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows whose letters match get the same id and so share one header; the id is the
        // character code, so "A" gives 65 and "#" gives 35.
        String headerChar = getLetter(mDataList.get(position));
        return headerChar.charAt(0);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts, null);
        }
        CircleImageView imageView = ViewHolder.get(convertView, R.id.head_icon_iv);
        TextView textView = ViewHolder.get(convertView, R.id.name);
        TextView userId = ViewHolder.get(convertView,R.id.userId);

        VCardSimpleBean bean = mDataList.get(position);
        if (bean != null) {
            String displayName = bean.getName();
            String mCompanyName = bean.getCompanyFullName();
            String mTitle = bean.getPostName();
            if (displayName != null) {
                // The post is appended only when both name and post are non-empty, so name "Li"
                // with post "Manager" shows "Li-Manager"; with no name, the post is shown alone.
                if (mTitle != null && !displayName.isEmpty() && !mTitle.isEmpty()) {
                    displayName += "-" + mTitle;
                }
                textView.setText(displayName);
            } else {
                textView.setText(mTitle);
            }
            if (mCompanyName != null && !mCompanyName.isEmpty()){
                userId.setText(mCompanyName);
            } else {
                userId.setText("");
            }
            // The first row shows the signed-in user's own avatar only when its card belongs to
            // that user id, and the default head image otherwise.
            if(position == 0 ){
                if(DataManager.getUserId() !=null && DataManager.getUserId().equals(bean.getCardUserId())) {
                    String avatar = DataManager.getHeadImg();
                    AvatarUtils.displayServerAvatar(imageView,avatar, DataManager.getSex());
                } else {
                    imageView.setImageResource(R.mipmap.ic_headimg_default_man);
                }
            }else {
                String website = bean.getWebsite();
                if (!TextUtils.isEmpty(website)) {
                    if (!website.startsWith("http")) {
                        AvatarUtils.displayServerAvatar(imageView, "http://" + website + "/favicon.ico", "");
                    } else {
                        AvatarUtils.displayServerAvatar(imageView, website + "/favicon.ico", "");
                    }
                } else {
                    imageView.setImageResource(R.mipmap.ic_headimg_default_man);
                }
            }
        }
        // Listeners are set again on every bind so that a recycled view posts the position it now
        // shows, not the one it was first bound to.
        ViewHolder.get(convertView, R.id.contents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               EventBus.getDefault().post(new OutSideContactEvent(position));
            }
        });
        ViewHolder.get(convertView, R.id.menu2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OutSideDeleteEvent(position));
            }
        });
        return convertView;
    }



    /**
     * 获得所有出现的字符首次出现的位置
     *
     * @return
     */
    private int[] getSectionIndices() {
        // A new section starts wherever a row's letter differs from the row before, so the list
        // must already be grouped by letter: letters A, A, B, # give [0, 2, 3], while A, B, A
        // would give a second A section. An empty list returns null.
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        if (mDataList.size() > 0) {
            char lastFirstChar = getLetter(mDataList.get(0)).charAt(0);
            arrayList.add(0);
            for (int i = 1; i < mDataList.size(); i++) {
                if (getLetter(mDataList.get(i)).charAt(0) != lastFirstChar) {
                    lastFirstChar = getLetter(mDataList.get(i)).charAt(0);
                    arrayList.add(i);
                }
            }
            int[] sections = new int[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                sections[i] = arrayList.get(i);
            }
            return sections;
        } else {
            return null;
        }
    }

    /**
     * 获得所有出现过的字符
     *
     * @return
     */
    private String[] getSectionLetters() {
        // Takes the letter of the first row of each section, so indices [0, 2, 3] over A, A, B, #
        // give A, B, #.
        if (mSectionIndices != null) {
            String[] letters = new String[mSectionIndices.length];
            for (int i = 0; i < mSectionIndices.length; i++) {
                letters[i] = getLetter(mDataList.get(mSectionIndices[i]));
            }
            return letters;
        } else {
            return null;
        }
    }

    private String getLetter(VCardSimpleBean content) {
        String headerChar = "#";
        String displayName = content.getName();
        // Tokens of type PINYIN add their converted target and all others their source text; only
        // the first character of the joined string is used.
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(displayName);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                // A pinyin token uses its converted target
                if (token.type == HanziToPinyin.Token.PINYIN) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        if (sb.length() > 0) {
            // The first character is upper-cased and kept only if it is a letter from A to Z; a
            // digit, another symbol or no tokens at all yields "#". The result is also stored in
            // the letter field.
            headerChar = sb.toString().substring(0, 1).toUpperCase();
            if (headerChar.matches("[A-Z]")) {
                letter = headerChar.toUpperCase();
            } else {
                letter = "#";
            }
            return letter;
        }
        return "#";
    }

    private static class HeaderViewHolder {
        TextView text;
    }

    public void setIsNotClickItem() {
        isClickItem = false;
    }

    /**
     * Returns the start index of the first section with a matching letter plus one, or -1 when
     * none matches or the list is empty; with indices [0, 2, 3] and letters A, B, #, "B" returns
     * 3.
     */
    public int getSectionForLetter(String letter) {
        if (mSectionIndices != null) {
            for (int i = 0; i < mSectionIndices.length; i++) {
                if (mSectionLetters[i].equals(letter)) {
                    return mSectionIndices[i] + 1;
                }
            }
        }
        return -1;
    }
}
