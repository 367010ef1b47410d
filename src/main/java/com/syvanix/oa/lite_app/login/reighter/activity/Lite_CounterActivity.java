/*
 * Reads a string-array resource of countries and gives each entry a pinyin sort key, an initial
 * letter and search tokens. It then sorts the list and shows it through CountrySortAdapter in a
 * ListView. Each edit of the search box hands the adapter either the full list, when the trimmed
 * text is empty, or GetCountryNameSort's search result. The clear button is shown only while there
 * is text. Tapping a row returns that entry and closes the screen.
 */
package com.syvanix.oa.lite_app.login.reighter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.lite_app.login.reighter.tools.CharacterParserUtil;
import com.syvanix.oa.lite_app.login.reighter.tools.CountryComparator;
import com.syvanix.oa.lite_app.login.reighter.tools.CountrySortAdapter;
import com.syvanix.oa.lite_app.login.reighter.tools.CountrySortModel;
import com.syvanix.oa.lite_app.login.reighter.tools.GetCountryNameSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 国家/地区区号选择：a letter-sectioned list with search. The picked entry is returned with
 * RESULT_OK as "countryName" and "countryNumber" (for example "+86").
 */
public class Lite_CounterActivity extends BaseActivity {

    private ImageView leftImage;
    private EditText etSearch;
    private ImageView ivClear;
    private ListView lvCountry;

    /**
     * Holds the full sorted list. It stays intact, so emptying the search can restore it while the
     * adapter shows filtered lists.
     */
    private List<CountrySortModel> mAllCountryList = new ArrayList<>();
    private CountrySortAdapter adapter;
    private GetCountryNameSort countryChangeUtil;
    private CharacterParserUtil characterParserUtil;
    private CountryComparator pinyinComparator;

    @Override
    protected int contentLayout() {
        return R.layout.activity_lite_counter;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftImage = findViewById(R.id.leftImage);
        etSearch = findViewById(R.id.country_et_search);
        ivClear = findViewById(R.id.country_iv_clear);
        lvCountry = findViewById(R.id.country_lv_list);

        countryChangeUtil = new GetCountryNameSort();
        // This is the shared instance, whose format yields lowercase pinyin without tones.
        characterParserUtil = CharacterParserUtil.getInstance();
        pinyinComparator = new CountryComparator();
        // Must fill mAllCountryList before the sort and before the adapter is built, since the
        // adapter is given this list.
        getCountryList();
        // The adapter needs entries of one letter next to each other.
        Collections.sort(mAllCountryList, pinyinComparator);
        adapter = new CountrySortAdapter(this, mAllCountryList);
        lvCountry.setAdapter(adapter);
    }

    /**
     * 读取国家/地区列表：each entry of country_code_list is "name*number".
     */
    private void getCountryList() {
        String[] countryList = getResources().getStringArray(R.array.country_code_list);
        for (String item : countryList) {
            // split takes a regex, so the star is escaped. An item without a star leaves one
            // element, and country[1] then throws ArrayIndexOutOfBoundsException.
            String[] country = item.split("\\*");
            String countryName = country[0];
            String countryNumber = country[1];
            // Gives the whole name's pinyin, for example "中国" gives "zhongguo". Names with no
            // Chinese characters stay unchanged.
            String countrySortKey = characterParserUtil.getSelling(countryName);
            CountrySortModel countrySortModel = new CountrySortModel(countryName, countryNumber, countrySortKey);
            // The section letter comes from GetCountryNameSort, not from the sort key computed
            // above.
            countrySortModel.sortLetters = countryChangeUtil.getSortLetter(countryName);
            countrySortModel.sortToken.chName = countryName;
            countrySortModel.sortToken.wholeSpell = countrySortKey;
            StringBuilder simpleSpell = new StringBuilder();
            // Collects the first letter of each character's pinyin, so "中国" gives "zg". Each Latin
            // character maps to itself, so "Chad" stays "Chad".
            for (int i = 0; i < countryName.length(); i++) {
                String spell = characterParserUtil.getSelling(String.valueOf(countryName.charAt(i)));
                if (spell.length() > 0) {
                    simpleSpell.append(spell.charAt(0));
                }
            }
            countrySortModel.sortToken.simpleSpell = simpleSpell.toString();
            mAllCountryList.add(countrySortModel);
        }
    }

    @Override
    protected void initEvent() {
        leftImage.setOnClickListener(v -> finish());
        // Emptying the text fires afterTextChanged, which restores the full list and hides this
        // button.
        ivClear.setOnClickListener(v -> etSearch.setText(""));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty and shows the full list.
                String searchContent = s.toString().trim();
                if (TextUtils.isEmpty(searchContent)) {
                    ivClear.setVisibility(View.GONE);
                    adapter.updateListView(mAllCountryList);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    adapter.updateListView(countryChangeUtil.search(searchContent, mAllCountryList));
                }
            }
        });
        lvCountry.setOnItemClickListener((parent, view, position, id) -> {
            // Reads the row from the adapter rather than mAllCountryList, so the position matches
            // the filtered list on screen.
            CountrySortModel country = (CountrySortModel) adapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("countryName", country.countryName);
            intent.putExtra("countryNumber", country.countryNumber);
            // The caller receives both extras only with RESULT_OK. Pressing back through leftImage
            // sets no result.
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public Object newP() {
        // Returns null because this screen uses no presenter.
        return null;
    }
}
