// Stand-in for mtjsoft's GridPager library (cn.mtjsoft.www.gridpager, not served by any registry here): only the members this app calls.
package cn.mtjsoft.www.gridpager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Icon grid split into pages (2 rows of 4 per page) with a row of page indicators below. The app
 * fills each cell (icon, name, badge number) through ItemBindDataListener and hears taps through
 * GridItemClickListener. Configure with the setters, then call show(). The pager has the id
 * "viewpager" and each page is a GridView.
 */
public class GridPager extends LinearLayout {

    /**
     * Rows and columns are fixed here at two and four, unlike the library, where the app can set
     * both counts.
     */
    private static final int ROW_COUNT = 2;
    private static final int COLUMN_COUNT = 4;

    private int dataAllCount;
    private int pointMarginPage;
    private int verticalSpacing;
    private int pointChildWidth = 8;
    private int pointChildHeight = 8;
    private int pointChildMargin = 4;
    private boolean pointIsCircle = true;
    private int pointNormalColor = 0xFFCCCCCC;
    private int pointSelectColor = 0xFF666666;
    private ItemBindDataListener itemBindDataListener;
    private GridItemClickListener gridItemClickListener;

    private final ViewPager viewPager;
    private final LinearLayout pointLayout;

    public GridPager(Context context) {
        this(context, null);
    }

    /**
     * The attribute set goes only to LinearLayout, so none of the library's own XML attributes
     * take effect in this stub. Every setting has to come from the setters before show().
     */
    public GridPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        int id = getResources().getIdentifier("viewpager", "id", context.getPackageName());
        viewPager.setId(id != 0 ? id : View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        pointLayout = new LinearLayout(context);
        pointLayout.setGravity(Gravity.CENTER);
        addView(pointLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints(position);
            }
        });
    }

    public GridPager setDataAllCount(int dataAllCount) {
        this.dataAllCount = dataAllCount;
        return this;
    }

    /**
     * Space between the grid and the indicators, in px.
     */
    public GridPager setPointMarginPage(int pointMarginPage) {
        this.pointMarginPage = pointMarginPage;
        return this;
    }

    /**
     * Space between two rows, in px.
     */
    public GridPager setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        return this;
    }

    public GridPager setPointChildWidth(int pointChildWidth) {
        this.pointChildWidth = pointChildWidth;
        return this;
    }

    public GridPager setPointChildHeight(int pointChildHeight) {
        this.pointChildHeight = pointChildHeight;
        return this;
    }

    public GridPager setPointChildMargin(int pointChildMargin) {
        this.pointChildMargin = pointChildMargin;
        return this;
    }

    public GridPager setPointIsCircle(boolean pointIsCircle) {
        this.pointIsCircle = pointIsCircle;
        return this;
    }

    public GridPager setPointNormalColor(int pointNormalColor) {
        this.pointNormalColor = pointNormalColor;
        return this;
    }

    public GridPager setPointSelectColor(int pointSelectColor) {
        this.pointSelectColor = pointSelectColor;
        return this;
    }

    public GridPager setItemBindDataListener(ItemBindDataListener itemBindDataListener) {
        this.itemBindDataListener = itemBindDataListener;
        return this;
    }

    public GridPager setGridItemClickListener(GridItemClickListener gridItemClickListener) {
        this.gridItemClickListener = gridItemClickListener;
        return this;
    }

    /**
     * Builds the pages for dataAllCount items and shows the first one.
     */
    public void show() {
        int pageSize = ROW_COUNT * COLUMN_COUNT;
        int pageCount = (dataAllCount + pageSize - 1) / pageSize;
        int rows = Math.min(ROW_COUNT, (dataAllCount + COLUMN_COUNT - 1) / COLUMN_COUNT);
        LayoutParams pagerParams = (LayoutParams) viewPager.getLayoutParams();
        pagerParams.height = rows * dp2px(80) + Math.max(0, rows - 1) * verticalSpacing;
        viewPager.setLayoutParams(pagerParams);
        viewPager.setAdapter(new PagesAdapter(pageCount, pageSize));

        pointLayout.removeAllViews();
        LayoutParams pointsParams = (LayoutParams) pointLayout.getLayoutParams();
        pointsParams.topMargin = pointMarginPage;
        pointLayout.setLayoutParams(pointsParams);
        pointLayout.setVisibility(pageCount > 1 ? VISIBLE : GONE);
        for (int i = 0; i < pageCount; i++) {
            View point = new View(getContext());
            LayoutParams params = new LayoutParams(pointChildWidth, pointChildHeight);
            params.leftMargin = pointChildMargin;
            params.rightMargin = pointChildMargin;
            pointLayout.addView(point, params);
        }
        updatePoints(0);
    }

    private void updatePoints(int selected) {
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            if (pointIsCircle) {
                drawable.setShape(GradientDrawable.OVAL);
            } else {
                drawable.setCornerRadius(pointChildHeight / 2f);
            }
            drawable.setColor(i == selected ? pointSelectColor : pointNormalColor);
            pointLayout.getChildAt(i).setBackground(drawable);
        }
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class PagesAdapter extends PagerAdapter {
        private final int pageCount;
        private final int pageSize;

        PagesAdapter(int pageCount, int pageSize) {
            this.pageCount = pageCount;
            this.pageSize = pageSize;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int page) {
            GridView gridView = new GridView(getContext());
            gridView.setNumColumns(COLUMN_COUNT);
            gridView.setVerticalSpacing(verticalSpacing);
            gridView.setSelector(android.R.color.transparent);
            int start = page * pageSize;
            int count = Math.min(pageSize, dataAllCount - start);
            gridView.setAdapter(new CellAdapter(start, count));
            gridView.setOnItemClickListener((parent, view, position, id) -> {
                if (gridItemClickListener != null) {
                    gridItemClickListener.click(start + position);
                }
            });
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class CellAdapter extends BaseAdapter {
        private final int start;
        private final int count;

        CellAdapter(int start, int count) {
            this.start = start;
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return start + position;
        }

        @Override
        public long getItemId(int position) {
            return start + position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Cell cell;
            if (convertView == null) {
                cell = new Cell(getContext());
                convertView = cell.root;
                convertView.setTag(cell);
            } else {
                cell = (Cell) convertView.getTag();
            }
            if (itemBindDataListener != null) {
                itemBindDataListener.BindData(cell.icon, cell.name, cell.num, start + position);
            }
            return convertView;
        }
    }

    /**
     * One grid cell: an icon with a badge at its top right corner, and the name below.
     */
    private class Cell {
        final LinearLayout root;
        final ImageView icon;
        final TextView name;
        final TextView num;

        Cell(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, dp2px(80)));
            FrameLayout iconFrame = new FrameLayout(context);
            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(dp2px(44), dp2px(44));
            iconParams.setMargins(dp2px(6), dp2px(6), dp2px(6), 0);
            iconFrame.addView(icon, iconParams);
            num = new TextView(context);
            num.setTextSize(10);
            num.setTextColor(0xFFFFFFFF);
            num.setGravity(Gravity.CENTER);
            num.setMinWidth(dp2px(16));
            num.setPadding(dp2px(4), 0, dp2px(4), 0);
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(0xFFFF3B30);
            badge.setCornerRadius(dp2px(8));
            num.setBackground(badge);
            num.setVisibility(GONE);
            iconFrame.addView(num, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    dp2px(16), Gravity.TOP | Gravity.END));
            root.addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            name = new TextView(context);
            name.setTextSize(12);
            name.setTextColor(0xFF333333);
            name.setSingleLine(true);
            name.setGravity(Gravity.CENTER);
            LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            nameParams.topMargin = dp2px(6);
            root.addView(name, nameParams);
        }
    }

    public interface ItemBindDataListener {
        void BindData(ImageView itemView, TextView name, TextView num, int position);
    }

    public interface GridItemClickListener {
        void click(int position);
    }
}
