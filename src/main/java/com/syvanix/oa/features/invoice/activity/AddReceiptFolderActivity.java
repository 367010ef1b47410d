/*
 * Screen that creates a new invoice folder or renames an existing one, choosing the mode from the
 * integer "fid" extra: the default -1 means add, and any other value means rename with the "fName"
 * extra prefilled. initView reads the extras and sets the title and the name field. initEvent
 * wires the back button, a text watcher that keeps save enabled only while the field has text, and
 * the save handler. Saving checks the employee number and the trimmed name, then hands the request
 * to AddReceiptFolderPresenter.
 */
package com.syvanix.oa.features.invoice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.invoice.presenter.AddReceiptFolderPresenter;
import com.syvanix.oa.utils.ClickUtils;

public class AddReceiptFolderActivity extends BaseActivity<AddReceiptFolderPresenter> {
    /**
     * 发票夹名称
     */
    private EditText folderNameEdit;
    /**
     * 保存
     */
    private AppCompatButton saveBtn;
    /**
     * 发票夹id
     */
    private int fid = -1;
    /**
     * Kept from initView so the rename branch can read "fName" from the same launch intent.
     */
    private Intent intent;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.top)
    RelativeLayout top;

    @Override
    protected int contentLayout() {
        return R.layout.activity_add_receiptfolder;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        intent = getIntent();
        // Starting from the list's bottom button passes no extras, so fid stays -1 and the screen
        // opens in add mode; the rename menu passes the folder's id.
        fid = intent.getIntExtra("fid", -1);
        initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        setListener();
    }

    private void initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(top);
        folderNameEdit = this.findViewById(R.id.edit_receipt_folder_name);
        saveBtn = this.findViewById(R.id.btn_save);

        if (fid == -1) {
            tvTitle.setText("添加发票夹");
        } else {
            tvTitle.setText("发票夹重命名");
            String fname = intent.getStringExtra("fName");
            if (!TextUtils.isEmpty(fname)) {
                folderNameEdit.setText(fname);
                // Save is enabled directly for a prefilled name; a blank or missing name leaves
                // the button in its layout state.
                saveBtn.setEnabled(true);
            }
        }
    }

    private void setListener() {
        this.findViewById(R.id.leftBtn).setOnClickListener(view -> finish());
        folderNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Checks the raw text, so spaces alone still enable save; the click handler trims
                // and rejects that case.
                if (TextUtils.isEmpty(charSequence)) {
                    saveBtn.setEnabled(false);
                } else {
                    saveBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.fastClick(1000)) return;
                String employeeNo = DataManager.getEmployeeNo();
                if (TextUtils.isEmpty(employeeNo)) {
                    ToastUtils.showShort("未获取到工号");
                    return;
                }
                // Trimming turns a name of only spaces, e.g. "   ", into an empty string, which
                // takes the branch below.
                String folderNew = folderNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(folderNew)) {
                    ToastUtils.showShort("请输入发票夹名称");
                    // Clearing the field fires the text watcher with empty text, which disables
                    // save again until real text is typed.
                    folderNameEdit.setText("");
                    folderNameEdit.setHint("请输入发票夹名称");
                    return;
                }
                // Uses the same -1 sentinel as initView: a rename sends the kept fid along with
                // the new name.
                if (fid != -1) {//重命名发票夹
                    renameReceiptFolder(employeeNo, folderNew);
                } else {//添加发票夹
                    addReceiptFolder(employeeNo, folderNew);
                }
            }
        });
    }

    private void addReceiptFolder(String employeeNo, String folderNew) {
        getP().addReceiptFolder(employeeNo, folderNew);
    }

    private void renameReceiptFolder(String employeeNo, String folderNew) {
        getP().renameReceiptFolderList(fid, employeeNo, folderNew);
    }

    @Override
    public AddReceiptFolderPresenter newP() {
        return new AddReceiptFolderPresenter();
    }
}
