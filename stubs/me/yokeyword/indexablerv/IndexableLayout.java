// Stand-in for the IndexableRecyclerView library (me.yokeyword.indexablerv, not served by any registry here): only the members this app calls.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list grouped by index letter, with a letter bar on the right. Each item's index field is
 * turned into upper-case pinyin (Chinese characters) or kept as is (other characters); its first
 * letter A-Z is the group, anything else goes to "#", which comes last. Each group starts with a
 * title row. Touching the letter bar scrolls to that letter's group.
 */
public class IndexableLayout extends FrameLayout {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;
    private static final String OTHER_LETTER = "#";

    private final RecyclerView mRecyclerView;
    private final IndexBar mIndexBar;
    private final RowAdapter mRowAdapter = new RowAdapter();
    private final List<Row> mRows = new ArrayList<>();
    private final HanyuPinyinOutputFormat mPinyinFormat = new HanyuPinyinOutputFormat();
    private IndexableAdapter mAdapter;
    private TextView mOverlay;
    private int mCompareMode;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPinyinFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        mPinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // Every row, titles included, scrolls with the list in this stub; the
        // IndexableRecyclerView library also keeps the current group's title pinned at the top as
        // a sticky title, which is on by default there, and this stub draws no such title.
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setAdapter(mRowAdapter);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndexBar = new IndexBar(context);
        addView(mIndexBar, new LayoutParams(dp(24), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Shows the adapter's items, and follows its later setDatas calls.
     */
    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        mAdapter = adapter;
        adapter.setOnDataChangedListener(this::buildRows);
        buildRows();
    }

    /**
     * How items are ordered inside a letter group: 1 sorts by the whole pinyin of the index field;
     * any other mode keeps the order they were given in.
     */
    public void setCompareMode(int mode) {
        mCompareMode = mode;
        if (mAdapter != null) {
            buildRows();
        }
    }

    /**
     * While the letter bar is touched, a round bubble in this colour beside the finger shows the
     * letter.
     */
    public void setOverlayStyle_MaterialDesign(int color) {
        if (mOverlay == null) {
            mOverlay = new TextView(getContext());
            mOverlay.setGravity(Gravity.CENTER);
            mOverlay.setTextColor(Color.WHITE);
            mOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            mOverlay.setVisibility(GONE);
            LayoutParams params = new LayoutParams(dp(56), dp(56), Gravity.END | Gravity.TOP);
            params.rightMargin = dp(24) + dp(8);
            addView(mOverlay, params);
        }
        GradientDrawable bubble = new GradientDrawable();
        bubble.setShape(GradientDrawable.OVAL);
        bubble.setColor(color);
        mOverlay.setBackground(bubble);
    }

    @SuppressWarnings("unchecked")
    private void buildRows() {
        List<IndexableEntity> items = mAdapter.getItems();
        List<Row> contents = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            IndexableEntity item = items.get(i);
            String pinyin = toPinyin(item.getFieldIndexBy());
            item.setFieldPinyinIndexBy(pinyin);
            contents.add(new Row(null, item, i, indexLetter(pinyin), pinyin));
        }
        // A stable sort, so mode 0 keeps the given order within a group.
        Collections.sort(contents, (a, b) -> {
            int result = compareLetters(a.letter, b.letter);
            if (result == 0 && mCompareMode == 1) {
                result = a.pinyin.compareTo(b.pinyin);
            }
            return result;
        });
        mRows.clear();
        List<String> letters = new ArrayList<>();
        for (Row row : contents) {
            if (letters.isEmpty() || !letters.get(letters.size() - 1).equals(row.letter)) {
                letters.add(row.letter);
                mRows.add(new Row(row.letter, null, -1, row.letter, null));
            }
            mRows.add(row);
        }
        mIndexBar.setLetters(letters);
        mRowAdapter.notifyDataSetChanged();
    }

    private String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder pinyin = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, mPinyinFormat);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
                // The format set in the constructor is a valid combination.
            }
            pinyin.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c).toUpperCase());
        }
        return pinyin.toString();
    }

    private static String indexLetter(String pinyin) {
        if (!pinyin.isEmpty() && pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z') {
            return pinyin.substring(0, 1);
        }
        return OTHER_LETTER;
    }

    private static int compareLetters(String a, String b) {
        if (a.equals(b)) {
            return 0;
        }
        if (a.equals(OTHER_LETTER)) {
            return 1;
        }
        if (b.equals(OTHER_LETTER)) {
            return -1;
        }
        return a.compareTo(b);
    }

    private void scrollToLetter(String letter) {
        for (int i = 0; i < mRows.size(); i++) {
            if (letter.equals(mRows.get(i).title)) {
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(i, 0);
                } else {
                    mRecyclerView.scrollToPosition(i);
                }
                return;
            }
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * A title row (title set) or a content row (entity set).
     */
    private static class Row {
        final String title;
        final IndexableEntity entity;
        final int originalPosition;
        final String letter;
        final String pinyin;

        Row(String title, IndexableEntity entity, int originalPosition, String letter, String pinyin) {
            this.title = title;
            this.entity = entity;
            this.originalPosition = originalPosition;
            this.letter = letter;
            this.pinyin = pinyin;
        }
    }

    @SuppressWarnings("unchecked")
    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position).title != null ? TYPE_TITLE : TYPE_CONTENT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return mAdapter.onCreateTitleViewHolder(parent);
            }
            RecyclerView.ViewHolder holder = mAdapter.onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                IndexableAdapter.OnItemContentClickListener listener = mAdapter.getOnItemContentClickListener();
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    Row row = mRows.get(position);
                    listener.onItemClick(v, row.originalPosition, position, row.entity);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = mRows.get(position);
            if (row.title != null) {
                mAdapter.onBindTitleViewHolder(holder, row.title);
            } else {
                mAdapter.onBindContentViewHolder(holder, row.entity);
            }
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    }

    /**
     * The letters of the present groups, top to bottom.
     */
    private class IndexBar extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<String> mLetters = new ArrayList<>();

        IndexBar(Context context) {
            super(context);
            mPaint.setColor(Color.GRAY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        }

        void setLetters(List<String> letters) {
            mLetters.clear();
            mLetters.addAll(letters);
            requestLayout();
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    resolveSize(mLetters.size() * dp(16), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mLetters.isEmpty()) {
                return;
            }
            float letterHeight = (float) getHeight() / mLetters.size();
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            float baseline = letterHeight / 2 - (metrics.ascent + metrics.descent) / 2;
            for (int i = 0; i < mLetters.size(); i++) {
                canvas.drawText(mLetters.get(i), getWidth() / 2f, i * letterHeight + baseline, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mLetters.isEmpty()) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int index = (int) (event.getY() / getHeight() * mLetters.size());
                    index = Math.max(0, Math.min(index, mLetters.size() - 1));
                    String letter = mLetters.get(index);
                    scrollToLetter(letter);
                    if (mOverlay != null) {
                        mOverlay.setText(letter);
                        mOverlay.setTranslationY(getTop() + event.getY() - dp(56) / 2f);
                        mOverlay.setVisibility(VISIBLE);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mOverlay != null) {
                        mOverlay.setVisibility(GONE);
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
