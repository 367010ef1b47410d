/*
 * Collects a company name, checks that it is not blank, and passes it to the presenter's
 * addCompany call together with the name and password carried in the launching intent. initView
 * wires the back arrow and an input filter that rejects any insertion containing a character
 * outside an allowed set of letters, digits, CJK characters and punctuation. initData wires the
 * clear icon's visibility and the submit button. loginSuccess marks the user logged in and
 * restarts the app at the main screen.
 */
package com.syvanix.oa.lite_app.login.reighter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.lite_app.login.reighter.presenter.AddCompanyPresenter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddCompanyActivity extends BaseActivity<AddCompanyPresenter> {

    @BindView(R.id.leftImage)
    ImageView leftImage;
    @BindView(R.id.submit_btn)
    AppCompatButton submitBtn;
    @BindView(R.id.setting_companyname)
    EditText settingCompanyname;
    @BindView(R.id.clearAccount_companyname)
    ImageView clearAccountCompanyname;

    /**
     * Set from the trimmed field on every submit click, before the blank check runs.
     */
    private String mCompanyname;

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //过滤emoji
        InputFilter emojiFilter = new InputFilter() {
            // The character class is negated, so a match means the text holds at least one
            // character outside the allowed set, such as an emoji.
            Pattern pattern = Pattern.compile(
                    "[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/♀♂#¥£¢€\"^` ，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜﹁﹂｀．]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                // Returning null keeps the inserted text as typed. Returning the empty string
                // drops the whole insertion, so pasting "abc" followed by an emoji inserts nothing
                // and shows the toast.
                if (!matcher.find()) {
                    return null;
                }
                ToastUtils.showShort("不支持输入表情！");
                return "";
            }
        };
        settingCompanyname.setFilters(new InputFilter[]{emojiFilter});
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        settingCompanyname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has text. Clearing the field through
                // onViewClicked fires this watcher, which hides the icon again.
                clearAccountCompanyname.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCompanyname = settingCompanyname.getText().toString().trim();
                if (TextUtils.isEmpty(mCompanyname)) {
                    settingCompanyname.requestFocus();
                    Toast.makeText(AddCompanyActivity.this, "企业名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                //创建企业
                String name = getIntent().getStringExtra("extra_name");
                String password = getIntent().getStringExtra("extra_psw");
                // Both extras come from the intent that started this screen. If one is absent,
                // getStringExtra yields null and null is passed on.
                getP().addCompany(mCompanyname, name, password);
            }
        });
    }

    @OnClick({R.id.clearAccount_companyname})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clearAccount_companyname:
                settingCompanyname.setText("");
                break;
        }
    }

    /**
     * The logged-in flag is set before the back stack is cleared, so the main screen starts with
     * it already set. finishAllActivities only requests finishing, so this activity can still
     * launch MainActivity afterwards.
     */
    public void loginSuccess() {
        DataManager.setIsLogined(true);
        ActivityUtils.finishAllActivities();
        Intent in = new Intent(this, MainActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);
    }

    @Override
    public AddCompanyPresenter newP() {
        return new AddCompanyPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_add_company;
    }
}
