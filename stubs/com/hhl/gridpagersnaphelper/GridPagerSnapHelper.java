package com.hhl.gridpagersnaphelper;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * Stand-in for GridPagerSnapHelper: snaps a horizontally scrolling grid to whole pages of
 * row x column items. The grid is laid out column by column, `row` items to a column, so item p
 * sits in column p / row and a page is `column` columns wide.
 */
public class GridPagerSnapHelper extends SnapHelper {

    private int row = 1;
    private int column = 1;

    public GridPagerSnapHelper() {
    }

    public GridPagerSnapHelper setRow(int row) {
        if (row <= 0) {
            throw new IllegalArgumentException("row must be positive");
        }
        this.row = row;
        return this;
    }

    public GridPagerSnapHelper setColumn(int column) {
        if (column <= 0) {
            throw new IllegalArgumentException("column must be positive");
        }
        this.column = column;
        return this;
    }

    /**
     * The distance that brings the start of the view's page to the start of the list.
     */
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
            out[0] = pageStart(layoutManager, helper, targetView) - helper.getStartAfterPadding();
        }
        return out;
    }

    /**
     * A view on the page whose start is nearest to the start of the list.
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!layoutManager.canScrollHorizontally()) {
            return null;
        }
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(pageStart(layoutManager, helper, child) - helper.getStartAfterPadding());
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    /**
     * After a fling: the first item of the next page when flung forwards, else of the page now
     * at the start.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0 || !layoutManager.canScrollHorizontally()) {
            return RecyclerView.NO_POSITION;
        }
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
        int start = helper.getStartAfterPadding();
        int currentPage = -1;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int page = layoutManager.getPosition(child) / pageSize();
            // The page now at the start is the last one whose start is at or before it.
            if (pageStart(layoutManager, helper, child) <= start && page > currentPage) {
                currentPage = page;
            }
        }
        if (currentPage < 0) {
            return RecyclerView.NO_POSITION;
        }
        int targetPage = velocityX > 0 ? currentPage + 1 : currentPage;
        int position = targetPage * pageSize();
        return Math.min(position, itemCount - 1);
    }

    private int pageSize() {
        return row * column;
    }

    /**
     * Where the page holding the given view starts, in the list's coordinates.
     */
    private int pageStart(RecyclerView.LayoutManager layoutManager, OrientationHelper helper, View view) {
        int position = layoutManager.getPosition(view);
        int columnInPage = (position / row) % column;
        return helper.getDecoratedStart(view) - columnInPage * helper.getDecoratedMeasurement(view);
    }
}
