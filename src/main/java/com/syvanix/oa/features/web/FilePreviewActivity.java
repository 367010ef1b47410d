/*
 * Shows a local file inside a Tencent TBS reader view, below a toolbar titled with the file name.
 * open launches the activity with the path as an intent extra. initView reads that path, finishes
 * at once if it is empty, and adds the reader to the content frame. initData then asks the reader
 * to open the file if it accepts the file's extension. Reader callbacks are only logged, and the
 * reader is stopped when the activity is destroyed.
 */
package com.syvanix.oa.features.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.smtt.sdk.TbsReaderView;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.features.web.present.H5ContainderPresenter;
import com.syvanix.oa.view.OAToolBar;

import java.io.File;

public class FilePreviewActivity extends BaseActivity<H5ContainderPresenter> implements TbsReaderView.ReaderCallback {

    public static final String EXTRA_PATH = "extra_path";

    private OAToolBar mOAToolBar;
    private FrameLayout flContent;
    private TbsReaderView mTbsReaderView;

    private File file;
    private String path;

    /**
     * Convenience launcher; the path is the only extra that initView reads.
     */
    public static void open(Context context, String path) {
        Intent intent = new Intent(context, FilePreviewActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        context.startActivity(intent);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pushes the toolbar down by the status bar height so it is not drawn under the status
        // bar; this reads mOAToolBar, which initView assigns.
        BarUtils.addMarginTopEqualStatusBarHeight(mOAToolBar);
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_file_preview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        path = getIntent().getStringExtra(EXTRA_PATH);
        if (StringUtils.isEmpty(path)) {
            finish();
            return;
        }
        file = new File(path);

        mOAToolBar = findViewById(R.id.toolbar);
        mOAToolBar.setOnLeftListener(this::onBackPressed).setTitle(file.getName());
        flContent = findViewById(R.id.fl_content);

        mTbsReaderView = new TbsReaderView(this, this);
        // The reader fills the container in both directions.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flContent.addView(mTbsReaderView, layoutParams);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        displayFile();

    }

    @Override
    protected void initEvent() {
    }

    private void displayFile() {

        Bundle bundle = new Bundle();
        bundle.putString("filePath", file.getPath());
        // The reader gets the app's external cache directory as its scratch path, under the
        // tempPath key.
        bundle.putString("tempPath", PathUtils.getExternalAppCachePath());
        // The extension is the text after the last dot: report.final.docx splits into report,
        // final and docx, giving docx; a name with no dot gives the whole name.
        String suffix = file.getName().split("\\.")[file.getName().split("\\.").length - 1];
        // openFile is called only once preOpen accepts the extension; otherwise a short toast
        // reports an unsupported format.
        if (mTbsReaderView.preOpen(suffix, false)) {
            mTbsReaderView.openFile(bundle);
        } else {
            ToastUtils.showShort("不支持的文件格式");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the reader view is never created when the activity finishes early on an empty path
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }


    @Override
    public H5ContainderPresenter newP() {
        return new H5ContainderPresenter();
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
        LogUtils.dTag("file_preview", integer + " / " + o + " / " + o1);
    }
}
