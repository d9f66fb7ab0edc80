/*
 * Wraps another RecyclerView adapter and shows one list made of header views, then the inner
 * items, then footer views. Each position is classified by comparing it with the header count and
 * the inner item count, and inner positions are shifted by the header count before the call is
 * delegated. Headers and footers get view types offset from two large bases, so onCreateViewHolder
 * can map a type back to its stored View. In grid and staggered layouts they are widened to the
 * full row.
 */
package com.calretix.library.custom.recycler_headandfoot;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 给 RecyclerView 的 Adapter 加上头部和尾部 View；头尾在网格布局里占满一行
 */
public class HeaderAndFooterAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view type for header i is 100000 + i and for footer j is 200000 + j; subtracting the
     * base recovers the index.
     */
    private static final int TYPE_HEADER_BASE = 100000;
    private static final int TYPE_FOOTER_BASE = 200000;

    private final T mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<View>();
    private final List<View> mFootViews = new ArrayList<View>();

    public HeaderAndFooterAdapter(T adapter) {
        mInnerAdapter = adapter;
    }

    /**
     * Only changes the list; the RecyclerView sees the new count after the caller notifies a data
     * change.
     */
    public void addHeaderView(View view) {
        mHeaderViews.add(view);
    }

    public void removeHeadView(View view) {
        mHeaderViews.remove(view);
    }

    public void removeAllHeadView() {
        mHeaderViews.clear();
    }

    public boolean doesHaveThisView(View view) {
        return mHeaderViews.contains(view) || mFootViews.contains(view);
    }

    public void addFootView(View view) {
        mFootViews.add(view);
    }

    /**
     * An index out of range is ignored rather than throwing.
     */
    public void removeFootView(int index) {
        if (index >= 0 && index < mFootViews.size()) {
            mFootViews.remove(index);
        }
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    private boolean isHeader(int position) {
        return position < getHeadersCount();
    }

    /**
     * Example: with 2 headers and 5 items, positions 0-1 are headers, 2-6 are items, and 7 onward
     * are footers.
     */
    private boolean isFooter(int position) {
        return position >= getHeadersCount() + getRealItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER_BASE + position;
        }
        if (isFooter(position)) {
            // The footer index is position minus headers minus items, e.g. position 8 with 2
            // headers and 5 items gives 1, so the type is 200001.
            return TYPE_FOOTER_BASE + position - getHeadersCount() - getRealItemCount();
        }
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer types are tested first because every footer type is also at least the header
        // base. The size checks send any type beyond the stored views on to the inner adapter.
        if (viewType >= TYPE_FOOTER_BASE && viewType - TYPE_FOOTER_BASE < mFootViews.size()) {
            return new FixedViewHolder(mFootViews.get(viewType - TYPE_FOOTER_BASE));
        }
        if (viewType >= TYPE_HEADER_BASE && viewType - TYPE_HEADER_BASE < mHeaderViews.size()) {
            return new FixedViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_BASE));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are complete as given, so there is nothing to bind.
        if (isHeader(position) || isFooter(position)) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getRealItemCount() + getFootersCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // Replaces the grid's lookup with one that gives headers and footers the full span
            // count and asks the previous lookup about inner items at their shifted position.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeader(position) || isFooter(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return spanSizeLookup.getSpanSize(position - getHeadersCount());
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The holder's layout position decides the case; full span is set only when the params are
        // StaggeredGridLayoutManager's.
        int position = holder.getLayoutPosition();
        if (isHeader(position) || isFooter(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
