/*
 * Lets the user page through feedback photos and delete the one in view, then hands the remaining
 * selected paths back to the caller. IntentBuilder fills the three extras that initView reads; the
 * PagerAdapter draws one full-size ImageView per path in previewPhotos, and the delete button
 * removes the path from that list and from selectedPhotos alike. Because finish is overridden to
 * set the result, the left button, system back and deleting the last photo all return RESULT_OK
 * with selectedPhotos, which the caller reads through getSelectedPhotos.
 */
package com.syvanix.oa.features.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.utils.BarUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 反馈图片预览：左右滑动查看已选图片，可删除当前图片。返回时把剩下的已选图片交回调用方。
 */
public class FeedBackPreviewActivity extends BaseActivity {

    /**
     * Extra keys shared by IntentBuilder, initView, finish and getSelectedPhotos;
     * EXTRA_SELECTED_PHOTOS carries both the incoming selection and the returned one.
     */
    private static final String EXTRA_PREVIEW_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
    private static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";

    private ViewPager viewPager;
    private TextView tvTitle;
    private ArrayList<String> previewPhotos;
    private ArrayList<String> selectedPhotos;
    private PagerAdapter adapter;

    @Override
    protected int contentLayout() {
        return R.layout.activity_feedback_preview;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.toolbar));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        previewPhotos = getIntent().getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS);
        selectedPhotos = getIntent().getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        // Missing extras become empty lists, so getCount, the delete handler and finish never see
        // null.
        if (previewPhotos == null) {
            previewPhotos = new ArrayList<>();
        }
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<>();
        }
        tvTitle = findViewById(R.id.title);
        TextView tvDelete = findViewById(R.id.rightTxt);
        tvDelete.setText("删除");
        tvDelete.setVisibility(View.VISIBLE);
        viewPager = findViewById(R.id.vp_feedback_preview);
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return previewPhotos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(FeedBackPreviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Each page loads its photo as a local file path, one ImageView per position.
                Glide.with(FeedBackPreviewActivity.this).load(new File(previewPhotos.get(position))).into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and rebuild every page on
                // notifyDataSetChanged, so after a delete the current index shows the photo that
                // moved into it.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(adapter);
        // ViewPager clamps an out-of-range start index to the first or last page.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // The listener is added after setCurrentItem, so the first title comes from this direct
        // call.
        updateTitle();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.leftBtn).setOnClickListener(v -> finish());
        findViewById(R.id.rightBtn).setOnClickListener(v -> {
            // The current photo leaves both lists; with none left the preview closes.
            String photo = previewPhotos.remove(viewPager.getCurrentItem());
            // remove(Object) drops only the first equal path, and does nothing when the photo was
            // not selected.
            selectedPhotos.remove(photo);
            if (previewPhotos.isEmpty()) {
                finish();
                return;
            }
            // Example: deleting page 3 of 3 leaves two photos; the pager moves to index 1 and the
            // title reads 2/2.
            adapter.notifyDataSetChanged();
            updateTitle();
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void updateTitle() {
        // Shows a one-based position, so index 0 of 4 photos reads 1/4.
        tvTitle.setText((viewPager.getCurrentItem() + 1) + "/" + previewPhotos.size());
    }

    /**
     * Every way out hands the selected photos back, so the caller always gets a result intent.
     */
    @Override
    public void finish() {
        // The result is RESULT_OK with the current selectedPhotos on every exit, even when nothing
        // was deleted.
        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * The selected photos the preview returned.
     */
    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        // Returns null if the intent carries no such extra.
        return intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
    }

    /**
     * Builds the intent initView reads; extras left unset fall back to empty lists and position 0.
     */
    public static class IntentBuilder {
        private Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, FeedBackPreviewActivity.class);
        }

        public IntentBuilder previewPhotos(ArrayList<String> previewPhotos) {
            mIntent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, previewPhotos);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> selectedPhotos) {
            mIntent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            mIntent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
            return this;
        }

        public Intent build() {
            return mIntent;
        }
    }
}
