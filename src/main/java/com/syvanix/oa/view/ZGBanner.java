/*
 * The constructor creates a ViewPager filling the frame and a horizontal dot row pinned to its
 * bottom edge. The setters only store configuration. Nothing is built until start() installs a new
 * adapter over the current image list, rebuilds the dots and schedules the auto-advance task on a
 * main-looper handler. The task moves to (current + 1) mod size and reposts itself every
 * DELAY_TIME ms while there is more than one image. Attach restarts the task and detach cancels
 * it. Every page change, whether from the task or a user swipe, recolours the dots through the
 * page-change listener.
 */
package com.syvanix.oa.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvelor.base.utils.GlideLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: a pager that turns to the next image every few seconds, wrapping from the last to
 * the first, with a row of indicator dots. Configure it, set the images and call start().
 */
public class ZGBanner extends FrameLayout {

    /**
     * Banner styles for setBannerStyle.
     */
    public static final int NOT_INDICATOR = 0;
    /**
     * buildIndicator only tests for NOT_INDICATOR, so any other style value shows dots when there
     * are two or more images.
     */
    public static final int CIRCLE_INDICATOR = 1;

    /**
     * Indicator positions for setIndicatorGravity.
     */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    /**
     * buildIndicator aligns LEFT and RIGHT to start and end. CENTER and any unknown value give
     * centred dots.
     */
    public static final int RIGHT = 7;

    /**
     * Delay in ms before the first turn after start() or attach, and between later turns.
     */
    private static final int DELAY_TIME = 3000;

    private int bannerStyle = CIRCLE_INDICATOR;
    private int indicatorGravity = CENTER;
    private GlideLoader imageLoader;
    /**
     * Shared by the task, the adapter and buildIndicator, which all read its size directly.
     */
    private List<?> images = new ArrayList<>();
    private OnBannerListener listener;

    private ViewPager viewPager;
    private LinearLayout indicator;
    /**
     * Bound to the main looper, so the task changes the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                // Wraps from the last page to the first: with 4 images, page 3 goes to (3 + 1) % 4
                // = 0. With one or no image the task does nothing and does not repost, so turning
                // stops until the next start() or attach.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
                handler.postDelayed(task, DELAY_TIME);
            }
        }
    };

    public ZGBanner(Context context) {
        this(context, null);
    }

    public ZGBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZGBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp2px(8);
        indicator.setPadding(padding, padding, padding, padding);
        // Added after the pager, so the frame draws the dot row on top of the images.
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public ZGBanner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public ZGBanner setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        return this;
    }

    public ZGBanner setImageLoader(GlideLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * @param images urls, files or drawable resource ids, one per page
     */
    public ZGBanner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public ZGBanner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds the pages from the images set so far and starts turning them.
     */
    public ZGBanner start() {
        // Clears any pending turn first, so calling start() again does not run two timers at once.
        handler.removeCallbacks(task);
        // A fresh adapter makes the pager create its pages again from the current image list.
        viewPager.setAdapter(new BannerAdapter());
        buildIndicator();
        // The newly built dots have no background yet, so the first one is marked here explicitly.
        updateIndicator(0);
        handler.postDelayed(task, DELAY_TIME);
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer only when start() has already set an adapter. Attaching an
        // unconfigured banner schedules nothing.
        if (viewPager.getAdapter() != null) {
            handler.removeCallbacks(task);
            handler.postDelayed(task, DELAY_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending turn so the handler stops driving a detached banner.
        handler.removeCallbacks(task);
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        // One or no image shows no dots, matching the task, which stops turning in that case.
        if (bannerStyle == NOT_INDICATOR || images.size() <= 1) {
            indicator.setVisibility(GONE);
            return;
        }
        indicator.setVisibility(VISIBLE);
        switch (indicatorGravity) {
            case LEFT:
                indicator.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case RIGHT:
                indicator.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            default:
                indicator.setGravity(Gravity.CENTER);
                break;
        }
        // Each dot is 6 dp wide with half that as margin on each side, so neighbouring dots sit 6
        // dp apart.
        int size = dp2px(6);
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            indicator.addView(dot, params);
        }
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white and the others are white with partial alpha. Every
            // dot gets a new drawable on each page change.
            drawable.setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
            indicator.getChildAt(i).setBackground(drawable);
        }
    }

    private int dp2px(int dp) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5, plus 0.5 gives 17.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page's ImageView, returned by instantiateItem, serves as its own key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                // The item is passed to the loader as it is. Without a loader the page stays blank
                // but still reports clicks.
                imageLoader.displayImage(getContext(), images.get(position), imageView);
            }
            imageView.setOnClickListener(v -> {
                if (listener != null) {
                    // The position is the page index, which is also the index into images.
                    listener.OnBannerClick(position);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnBannerListener {
        void OnBannerClick(int position);
    }
}
