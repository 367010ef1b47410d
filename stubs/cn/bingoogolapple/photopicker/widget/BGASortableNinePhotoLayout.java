// Stand-in for the BGAPhotoPicker library (not served by any registry here): only the members this app calls.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the chosen photos' thumbnails, three a row. While editable, each photo has a delete
 * corner and an add tile follows the photos until the maximum count is reached. Taps go to the
 * Delegate. Sorting by drag is not offered.
 */
public class BGASortableNinePhotoLayout extends GridLayout {

    private static final int ITEM_SIZE_DP = 80;
    private static final int ITEM_MARGIN_DP = 4;

    private ArrayList<String> mData = new ArrayList<>();
    private int mMaxItemCount = 9;
    private boolean mEditable = true;
    private boolean mSortable;
    private Delegate mDelegate;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        // Attributes from the layout XML reach only GridLayout here. The library's own attributes,
        // such as the maximum count and the editable and sortable flags, are not read, so this
        // stub needs them set from code.
        super(context, attrs);
        setColumnCount(3);
        refresh();
    }

    public void setMaxItemCount(int maxItemCount) {
        mMaxItemCount = maxItemCount;
        refresh();
    }

    public int getMaxItemCount() {
        return mMaxItemCount;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        refresh();
    }

    public void setSortable(boolean sortable) {
        // The flag is only stored here and nothing reads it, so it has no effect. In the library,
        // a sortable and editable layout lets photos be dragged to new places.
        mSortable = sortable;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * The photo paths shown; the list itself, not a copy.
     */
    public ArrayList<String> getData() {
        return mData;
    }

    public void setData(ArrayList<String> photos) {
        mData = photos == null ? new ArrayList<>() : photos;
        refresh();
    }

    public void removeItem(int position) {
        mData.remove(position);
        refresh();
    }

    public int getItemCount() {
        return mData.size();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private LayoutParams itemParams() {
        LayoutParams params = new LayoutParams();
        params.width = dp(ITEM_SIZE_DP);
        params.height = dp(ITEM_SIZE_DP);
        params.setMargins(dp(ITEM_MARGIN_DP), dp(ITEM_MARGIN_DP), dp(ITEM_MARGIN_DP), dp(ITEM_MARGIN_DP));
        return params;
    }

    private void refresh() {
        removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            final int position = i;
            final String model = mData.get(i);
            FrameLayout item = new FrameLayout(getContext());
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            item.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            Glide.with(getContext()).load(new File(model)).into(imageView);
            item.setOnClickListener(v -> {
                if (mDelegate != null) {
                    mDelegate.onClickNinePhotoItem(this, v, position, model, mData);
                }
            });
            if (mEditable) {
                TextView deleteView = new TextView(getContext());
                deleteView.setText("×");
                deleteView.setGravity(Gravity.CENTER);
                deleteView.setTextColor(Color.WHITE);
                deleteView.setBackgroundColor(Color.parseColor("#99000000"));
                FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.TOP | Gravity.RIGHT);
                item.addView(deleteView, deleteParams);
                deleteView.setOnClickListener(v -> {
                    if (mDelegate != null) {
                        mDelegate.onClickDeleteNinePhotoItem(this, v, position, model, mData);
                    }
                });
            }
            addView(item, itemParams());
        }
        if (mEditable && mData.size() < mMaxItemCount) {
            TextView addView = new TextView(getContext());
            addView.setText("+");
            addView.setGravity(Gravity.CENTER);
            addView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            addView.setTextColor(Color.parseColor("#999999"));
            addView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            addView.setOnClickListener(v -> {
                if (mDelegate != null) {
                    mDelegate.onClickAddNinePhotoItem(this, v, mData.size(), mData);
                }
            });
            addView(addView, itemParams());
        }
    }

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        /**
         * This stub never calls this method, since nothing in it can move a photo; the library
         * calls it when a drag swaps two photos.
         */
        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models);
    }
}
