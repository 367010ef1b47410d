/*
 * Searches the shared list of members who can be mentioned and returns the picked member's user
 * id. Every edit of the search box clears mResultList, refills it with members whose name or its
 * pinyin contains the trimmed keyword, and sets a new adapter over that same list. Because of
 * this, a clicked position always indexes what the adapter shows.
 */
package com.syvanix.oa.features.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.im.adapter.AtMemberAdapter;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.features.im.utils.query.TextSearcher;
import com.syvanix.oa.view.OAToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 在要@的群成员（JMessageManager.mSearchAtMember）中按姓名、拼音搜索，选中后返回其 id
 */
public class SearchAtMemberActivity extends Activity {

    private ListView mListView;
    private TextView mNoResultTextView;
    /**
     * Current matches. The adapter receives this very list, and the click handler reads from it.
     */
    private final List<ImGroupMemberDtoListBean> mResultList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_at_member);
        OAToolBar toolBar = findViewById(R.id.toolbar);
        toolBar.setTitle("选择提醒的人");
        toolBar.setOnLeftListener(this::finish);
        EditText searchEditText = findViewById(R.id.ac_et_search);
        mNoResultTextView = findViewById(R.id.ac_tv_search_no_results);
        mListView = findViewById(R.id.lv_searchGroup);
        // Clearing the text triggers afterTextChanged, which runs filter with an empty keyword and
        // empties the list.
        findViewById(R.id.iv_clear).setOnClickListener(v -> searchEditText.setText(""));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means input of only spaces counts as empty and lists nobody.
                filter(s.toString().trim());
            }
        });
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            // The user id is returned under the username key. The appkey extra is always an empty
            // string.
            intent.putExtra("search_at_member_username", mResultList.get(position).getUserId());
            intent.putExtra("search_at_appkey", "");
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void filter(String keyword) {
        mResultList.clear();
        if (!keyword.isEmpty()) {
            for (ImGroupMemberDtoListBean member : JMessageManager.mSearchAtMember) {
                // A null name is searched as an empty string, so the pinyin conversion and the
                // matching always get a value.
                String name = member.getUserName() == null ? "" : member.getUserName();
                if (TextSearcher.contains(false, name, keyword)
                        || TextSearcher.contains(false, HanyuPinyin.getInstance().getStringPinYin(name), keyword)) {
                    mResultList.add(member);
                }
            }
        }
        // The no-result text shows only when there is a keyword and no hits. An empty box shows
        // neither rows nor the notice.
        mNoResultTextView.setVisibility(!keyword.isEmpty() && mResultList.isEmpty() ? View.VISIBLE : View.GONE);
        mListView.setAdapter(new AtMemberAdapter(this, mResultList));
    }
}
