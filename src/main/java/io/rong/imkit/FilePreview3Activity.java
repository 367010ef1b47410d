/*
 * Shows a local document in a TbsReaderView and offers to hand it to another app. open() passes
 * the file path as an intent extra. initView reads it, works out the extension, sets up the
 * toolbar and adds the reader view. initData calls displayFile, which loads the file and extension
 * that initView stored. The toolbar's right button opens a one-item bottom menu, and choosing that
 * item fires an ACTION_VIEW intent for the same File and extension.
 */
package io.rong.imkit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.tencent.smtt.sdk.TbsReaderView;
import com.ralvelor.base.ui.BaseActivity;

import io.rong.imkit.entity.JsMenuEntity;
import io.rong.imkit.present.FilePreview3Presenter;
import io.rong.imkit.utils.MIMETypeUtils;
import io.rong.imkit.view.JsMenuNewPopup;
import io.rong.imkit.view.OAToolBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件预览
 */
public class FilePreview3Activity extends BaseActivity<FilePreview3Presenter> implements TbsReaderView.ReaderCallback {

    /**
     * 文件路径
     */
    public static final String EXTRA_PATH = "extra_path";


    /**
     * Container from the layout that holds the reader view created in initView.
     */
    private FrameLayout flContent;
    private TbsReaderView mTbsReaderView;

    private OAToolBar mOAToolBar;

    /**
     * Menu popup, built on the first tap of the right toolbar button and reused after that.
     */
    private JsMenuNewPopup popupNew;
    private String path;
    private File file;
    /**
     * Text after the last dot of the file name. It is used both to ask the reader whether it
     * supports the file and to look up the MIME type.
     */
    private String fileType;

    /**
     * Starts the preview for a path. The extra is the only input, and initView finishes the
     * activity when it is null or empty.
     */
    public static void open(Context context, String path) {
        Intent intent = new Intent(context, FilePreview3Activity.class);
        intent.putExtra(EXTRA_PATH, path);
        context.startActivity(intent);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pushes the toolbar down by the status bar height so it is not drawn under the status
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(mOAToolBar);
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_file_preview3;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        path = getIntent().getStringExtra(EXTRA_PATH);

        if (StringUtils.isEmpty(path)) {
            finish();
            return;
        }

        file = new File(path);
        // For "/sdcard/a.b.docx", the name "a.b.docx" splits into [a, b, docx], so fileType is
        // "docx". A name with no dot gives the whole name.
        String[] split = file.getName().split("\\.");
        fileType = split[split.length - 1];
        mOAToolBar = findViewById(R.id.toolbar1);
        mOAToolBar.setTitle(file.getName()).setRightImg(R.mipmap.ic_h5_more).setOnLeftListener(new OAToolBar.OnLeftListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        }).setOnRightListener(new OAToolBar.OnRightListener() {
            @Override
            public void onRightClik() {
                otherAppOpen();
            }
        });
        flContent = findViewById(R.id.fl_content);
        // The activity itself is passed as the ReaderCallback, so reader events reach
        // onCallBackAction.
        mTbsReaderView = new TbsReaderView(this, this);
        flContent.addView(mTbsReaderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        displayFile();
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public FilePreview3Presenter newP() {
        return new FilePreview3Presenter();
    }


    private void displayFile() {

        // filePath points the reader at the document, and tempPath passes it the app's external
        // cache directory.
        Bundle bundle = new Bundle();
        bundle.putString("filePath", file.getPath());
        bundle.putString("tempPath", PathUtils.getExternalAppCachePath());
        // preOpen checks whether the reader handles this extension before anything is opened. An
        // unsupported type only gets a toast.
        if (mTbsReaderView.preOpen(fileType, false)) {
            mTbsReaderView.openFile(bundle);
        } else {
            ToastUtils.showShort("不支持的文件格式");
        }
    }


    /**
     * Builds the menu on first use with a single entry. Its code is OTHER_APP_OPEN and its icon is
     * an android.resource URI, which the adapter loads with Glide. The popup is then shown at the
     * bottom.
     */
    private void otherAppOpen() {
        if (popupNew == null) {
            List<JsMenuEntity> list = new ArrayList<>();
            list.add(new JsMenuEntity("其他应用打开", "OTHER_APP_OPEN", "android.resource://" + AppUtils.getAppPackageName() + "/" + R.mipmap.ic_h5_copy_link));

            popupNew = new JsMenuNewPopup(this, list, new JsMenuNewPopup.onNavigatorClick() {
                @Override
                public void onNavigator(JsMenuEntity data) {
                    // Entries without a code are ignored, and any code other than OTHER_APP_OPEN
                    // does nothing.
                    if (data == null || data.getCode() == null) {
                        return;
                    }

                    switch (data.getCode()) {
                        case "OTHER_APP_OPEN":
                            openFile();
                            break;
                    }

                }
            });
            popupNew.setPopupGravity(Gravity.BOTTOM);

        }
        popupNew.showPopupWindow();
    }


    private void openFile() {
        //用其他应用打开文件
        try {


            Intent intent = new Intent();
            // Both branches add FLAG_ACTIVITY_NEW_TASK. From Android N on, the read grant is added
            // as well, so the receiving app can read the URI returned by file2Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setAction(Intent.ACTION_VIEW);
            //获取文件file的MIME类型
            String type = MIMETypeUtils.getMIMEType(fileType);
            intent.setDataAndType(UriUtils.file2Uri(file), type);
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // When no installed app handles this type, the exception is caught and the user gets a
            // toast instead of a crash.
            e.printStackTrace();
            ToastUtils.showShort("文件不能打开，请下载相关软件！");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reader view after the base class teardown has run.
        mTbsReaderView.onStop();
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object ext) {
        // Reader callbacks are only logged under the file_preview tag, and no action is taken.
        LogUtils.dTag("file_preview", actionType + " / " + args + " / " + ext);
    }
}
