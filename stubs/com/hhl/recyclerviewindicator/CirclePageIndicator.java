package com.hhl.recyclerviewindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the RecyclerView CirclePageIndicator: one dot per page of a horizontally paged
 * grid, the current page's dot filled. A page holds (grid span count) x (page columns) items, so
 * the page count is the item count divided by that, rounded up. It follows the list's scrolling.
 */
public class CirclePageIndicator extends View {

    private RecyclerView recyclerView;
    private int pageColumn = 1;
    private int pageCount;
    private int currentPage;
    private final float radius;
    private final float gap;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            update();
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 8 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.DKGRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.GRAY);
    }

    public void setRecyclerView(RecyclerView view) {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().unregisterAdapterDataObserver(dataObserver);
            }
        }
        recyclerView = view;
        view.addOnScrollListener(scrollListener);
        if (view.getAdapter() != null) {
            view.getAdapter().registerAdapterDataObserver(dataObserver);
        }
        update();
    }

    /**
     * How many columns of the grid make one page.
     */
    public void setPageColumn(int pageColumn) {
        if (pageColumn <= 0) {
            throw new IllegalArgumentException("pageColumn must be positive");
        }
        this.pageColumn = pageColumn;
        update();
    }

    private void update() {
        int oldCount = pageCount;
        pageCount = 0;
        currentPage = 0;
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            int perPage = rows() * pageColumn;
            int itemCount = recyclerView.getAdapter().getItemCount();
            pageCount = (itemCount + perPage - 1) / perPage;
            currentPage = Math.min(findCurrentPage(), Math.max(0, pageCount - 1));
        }
        setContentDescription(pageCount == 0 ? null : (currentPage + 1) + "/" + pageCount);
        if (oldCount != pageCount) {
            requestLayout();
        }
        invalidate();
    }

    private int rows() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }

    /**
     * The page that fills most of the list: the scrolled distance over the page width, rounded.
     */
    private int findCurrentPage() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() == 0) {
            return 0;
        }
        View first = null;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (first == null || layoutManager.getPosition(child) < layoutManager.getPosition(first)) {
                first = child;
            }
        }
        int columnWidth = layoutManager.getDecoratedMeasuredWidth(first);
        if (columnWidth <= 0) {
            return 0;
        }
        int column = layoutManager.getPosition(first) / rows();
        int scrolled = column * columnWidth
                - (layoutManager.getDecoratedLeft(first) - layoutManager.getPaddingLeft());
        return Math.round(scrolled / (float) (columnWidth * pageColumn));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + pageCount * 2 * radius + Math.max(0, pageCount - 1) * gap + 2);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) {
            return;
        }
        float total = pageCount * 2 * radius + (pageCount - 1) * gap;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + (contentWidth - total) / 2f + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? fillPaint : strokePaint);
            x += 2 * radius + gap;
        }
    }
}
