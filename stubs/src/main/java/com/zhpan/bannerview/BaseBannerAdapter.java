/*
 * Looping needs canLoop and two or more items; each page position then maps to an item by
 * remainder, the index that clicks report.
 */
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BannerViewPager's adapter (not served): the subclass gives a page layout and binds
 * one item; when looping, the pages repeat the items without end.
 */
public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    final List<T> items = new ArrayList<>();
    boolean canLoop;
    BannerViewPager.OnPageClickListener clickListener;

    protected abstract int getLayoutId(int viewType);

    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    boolean loops() {
        return canLoop && items.size() > 1;
    }

    int realPosition(int position) {
        return items.isEmpty() ? 0 : position % items.size();
    }

    @Override
    public int getItemCount() {
        return loops() ? Integer.MAX_VALUE : items.size();
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<>(LayoutInflater.from(parent.getContext())
                .inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        int real = realPosition(position);
        bindData(holder, items.get(real), real, items.size());
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onPageClick(real);
            }
        });
    }
}
