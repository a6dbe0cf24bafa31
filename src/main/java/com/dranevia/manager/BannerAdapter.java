package com.dranevia.manager;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.dranevia.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import java.util.Map;

/**
 * The banner's pages: one page an item, its title (a map item's "title", else the item itself) on a
 * card with rounded corners.
 */
public class BannerAdapter extends BaseBannerAdapter<Object> {
    private final int cornerDp;

    /** @param cornerDp the card's corner radius in dp */
    public BannerAdapter(int cornerDp) {
        this.cornerDp = cornerDp;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.banner_item;
    }

    @Override
    protected void bindData(BaseViewHolder<Object> holder, Object data, int position, int pageSize) {
        TextView title = holder.itemView.findViewById(R.id.banner_title);
        title.setText(String.valueOf(data instanceof Map ? ((Map<?, ?>) data).get("title") : data));
        GradientDrawable card = new GradientDrawable();
        card.setColor(title.getContext().getColor(R.color.banner_page));
        card.setCornerRadius(cornerDp * title.getResources().getDisplayMetrics().density);
        title.setBackground(card);
    }
}
