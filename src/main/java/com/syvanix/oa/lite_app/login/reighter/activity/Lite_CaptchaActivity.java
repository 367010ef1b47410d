/*
 * Six-box input for a six-character verification code tied to a phone number, ending by opening
 * ModifyPasswordActivity with a siFindPwd flag. Only the next empty box accepts input. Typing a
 * character enables and focuses the following box and locks the filled one, and pressing delete on
 * an empty box reopens and clears the previous one. initView reads the phone and the area code
 * from the Intent. When the sixth box gets text, the six boxes are joined and sent with the phone
 * to the presenter's validateverifcode, and validateCodeSucceed moves on to the password screen.
 */
package com.syvanix.oa.lite_app.login.reighter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.features.account.ModifyPasswordActivity;
import com.syvanix.oa.lite_app.login.reighter.presenter.LiteCaptchaPresenter;

public class Lite_CaptchaActivity extends BaseActivity<LiteCaptchaPresenter> {

    @BindView(R.id.leftImage)
    ImageView leftImage;
    @BindView(R.id.zhi)
    TextView zhi;
    /**
     * account through account6 are the six code boxes in order, and account is the only one
     * enabled at the start.
     */
    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.account2)
    EditText account2;
    @BindView(R.id.account3)
    EditText account3;
    @BindView(R.id.account4)
    EditText account4;
    @BindView(R.id.lv_find_pwd1)
    LinearLayout lvFindPwd1;
    @BindView(R.id.shoujihao)
    TextView shoujihao;
    @BindView(R.id.quhao)
    TextView quhao;
    @BindView(R.id.account5)
    EditText account5;
    @BindView(R.id.account6)
    EditText account6;

    /**
     * Passed on as the "Make" extra and checked before each validation. It starts at 1, and
     * nothing in this class changes it.
     */
    private int ma = 1;
    /**
     * Filled from the Intent in initView, then sent with the code to the presenter and to
     * ModifyPasswordActivity.
     */
    private String phone = "";

    @Override
    public LiteCaptchaPresenter newP() {
        return new LiteCaptchaPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_lite__captcha;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
         // getStringExtra returns null when the extra is absent, which replaces the empty default.
         phone = intent.getStringExtra("phone");
        shoujihao.setText(phone);

        String Number = intent.getStringExtra("Number");
        // A missing or empty Number extra shows +86 instead.
        if (TextUtils.isEmpty(Number)) {
            quhao.setText("+86");
        } else {
            quhao.setText(Number);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind fills the @BindView fields through Lite_CaptchaActivity_ViewBinding,
        // searching the window's decor view, so the views must already be in the window when this
        // runs.
        ButterKnife.bind(this);  //绑定ButterKnife


    }

    @Override
    protected void initEvent() {

        // All six boxes start with the unselected underline, and a box switches to the selected
        // one only when it holds text.
        account.setBackgroundResource(R.drawable.et_underline_unselected);
        account2.setBackgroundResource(R.drawable.et_underline_unselected);
        account3.setBackgroundResource(R.drawable.et_underline_unselected);
        account4.setBackgroundResource(R.drawable.et_underline_unselected);
        account5.setBackgroundResource(R.drawable.et_underline_unselected);
        account6.setBackgroundResource(R.drawable.et_underline_unselected);

        // Only the first box accepts input at the start, so the code can only be entered from left
        // to right.
        account2.setEnabled(false);
        account3.setEnabled(false);
        account4.setEnabled(false);
        account5.setEnabled(false);
        account6.setEnabled(false);



        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // TextWatcher calls onTextChanged before afterTextChanged. So for a typed character, the
        // next box is enabled and focused first, and only then is this box marked and disabled.
        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

                // The next box is enabled before requestFocus so that it can take the focus. An
                // emptied box, as after setText(""), does nothing here.
                if (s.length() > 0) {
                    account2.setEnabled(true);
                    account.clearFocus();
                    account2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable et) {
                // Example: typing 7 marks box one as selected and disables it, which leaves box
                // two as the only editable box. Clearing box one back to empty re-enables it and
                // disables box two again.
                String s = et.toString();
                if (s.length() > 0) {
                    account.setBackgroundResource(R.drawable.et_underline_selected);
                    account.setEnabled(false);
                } else {
                    account.setBackgroundResource(R.drawable.et_underline_unselected);
                    account.setEnabled(true);
                    account2.setEnabled(false);
                }
            }
        });

        // Boxes two to five follow the same pattern, and each one hands over to the box after it.
        account2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    account3.setEnabled(true);
                    account2.clearFocus();
                    account3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable et) {
                String s = et.toString();
                if (s.length() > 0) {
                    account2.setBackgroundResource(R.drawable.et_underline_selected);
                    account2.setEnabled(false);
                } else {
                    // This empty branch runs when the delete listener on box three clears this
                    // box, and it also locks box three again.
                    account2.setBackgroundResource(R.drawable.et_underline_unselected);
                    account2.setEnabled(true);
                    account3.setEnabled(false);
                }
            }
        });

        account3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    account4.setEnabled(true);
                    account3.clearFocus();
                    account4.requestFocus();

                }
            }

            @Override
            public void afterTextChanged(Editable et) {
                String s = et.toString();
                if (s.length() > 0) {
                    account3.setBackgroundResource(R.drawable.et_underline_selected);
                    account3.setEnabled(false);
                } else {
                    account3.setBackgroundResource(R.drawable.et_underline_unselected);
                    account3.setEnabled(true);
                    account4.setEnabled(false);
                }
            }
        });

        account4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    account5.setEnabled(true);
                    account4.clearFocus();
                    account5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable et) {
                String s = et.toString();
                if (s.length() > 0) {
                    account4.setBackgroundResource(R.drawable.et_underline_selected);
                    account4.setEnabled(false);
                } else {
                    account4.setBackgroundResource(R.drawable.et_underline_unselected);
                    account4.setEnabled(true);
                    account5.setEnabled(false);
                }
            }
        });

        account5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    account6.setEnabled(true);
                    account5.clearFocus();
                    account6.requestFocus();

                }
            }
            @Override
            public void afterTextChanged(Editable et) {
                String s = et.toString();
                if (s.length() > 0) {
                    account5.setBackgroundResource(R.drawable.et_underline_selected);
                    account5.setEnabled(false);
                } else {
                    account5.setBackgroundResource(R.drawable.et_underline_unselected);
                    account5.setEnabled(true);
                    account6.setEnabled(false);
                }
            }
        });

        // The last box has no box after it. Its own watcher never disables it, and every non-empty
        // change here starts a new validation.
        account6.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    account6.setBackgroundResource(R.drawable.et_underline_selected);
                    // Validation runs only when ma equals 1, its starting value.
                    if(ma==1){
                        String a = account.getText().toString();
                        String b = account2.getText().toString();
                        String c = account3.getText().toString();
                        String d = account4.getText().toString();
                        String e = account5.getText().toString();
                        String f = account6.getText().toString();
                        // Example: boxes holding 1, 2, 3, 4, 5 and 6 give yan "123456", which is
                        // sent with phone to validateverifcode.
                        String yan = a + b + c + d + e + f;
                        getP().validateverifcode(phone,yan);
                    }

                }else{
                    // An emptied last box only returns to the unselected underline, and no request
                    // is made.
                    account6.setBackgroundResource(R.drawable.et_underline_unselected);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // The delete listeners let the user step back: pressing delete on an empty box reopens the
        // previous box, moves the focus to it and clears it.
        account2.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //当没有字符按了删除能跳到前一个输入框
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DEL:
                        // Only the key-down half of the press acts, so one press steps back once
                        // instead of twice.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (account2.getText().length()>0) {
                            } else {
                                account.setEnabled(true);
                                account.requestFocus();
                                account2.clearFocus();
                                // Clearing the previous box runs its afterTextChanged empty
                                // branch, which restores its unselected underline and disables
                                // this box again. Example: with box three empty, pressing delete
                                // moves the focus to an emptied box two and locks box three.
                                account.setText("");
                            }
                        }
                        break;
                }
                // Returning false never consumes the key, so the normal delete still runs and
                // removes a character from a box that holds text.
                return false;
            }
        });

        // Same step-back, from box three to box two.
        account3.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //当没有字符按了删除能跳到前一个输入框
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DEL:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (account3.getText().length()>0) {
                            } else {
                                account2.setEnabled(true);
                                account2.requestFocus();
                                account3.clearFocus();
                                account2.setText("");
                            }
                        }
                        break;
                }
                return false;
            }
        });

        // Same step-back, from box four to box three.
        account4.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //当没有字符按了删除能跳到前一个输入框
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DEL:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (account4.getText().length()>0) {
                            } else {
                                account3.setEnabled(true);
                                account3.requestFocus();
                                account4.clearFocus();
                                account3.setText("");
                            }
                        }
                        break;
                }
                return false;
            }
        });
        // Same step-back, from box five to box four.
        account5.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //当没有字符按了删除能跳到前一个输入框
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DEL:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (account5.getText().length()>0) {
                            } else {
                                account4.setEnabled(true);
                                account4.requestFocus();
                                account5.clearFocus();
                                account4.setText("");
                            }
                        }
                        break;
                }
                return false;
            }
        });
        // Same step-back, from the last box to box five.
        account6.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //当没有字符按了删除能跳到前一个输入框
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DEL:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (account6.getText().length()>0) {
                            } else {
                                account5.setEnabled(true);
                                account5.requestFocus();
                                account6.clearFocus();
                                account5.setText("");
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Opens ModifyPasswordActivity with ma as "Make", the phone, and siFindPwd set to true. This
     * activity stays underneath because finish is not called.
     */
    public void validateCodeSucceed() {
        Intent intent = new Intent(this, ModifyPasswordActivity.class);
        intent.putExtra("Make",ma);
        intent.putExtra("phone",phone);
        intent.putExtra("siFindPwd",true);
        startActivity(intent);
    }

    /**
     * Pointer capture changes need no handling here, so this override does nothing.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
