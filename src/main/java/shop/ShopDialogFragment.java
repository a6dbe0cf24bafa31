/*
 * Bottom-anchored dialog that lists the live room's products and keeps them in step with the
 * room's live-show view model. onViewCreated wires up the views and the adapter, fills the list
 * from the view model's current products and count, then subscribes to the product and count
 * streams and to the empty-state refresh button. onDestroyView disposes those subscriptions and
 * fires the close callback. The next page is requested when the list cannot scroll further down:
 * after a settled downward scroll, on a touch, or right after new data lands. The scroll and touch
 * paths allow one request per second. setLiveRoom must be called before the view is created.
 */
package shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveshow.ui.base.BaseDialogFragment;
import com.baijiayun.liveshow.ui.view.shop.ShopFragment;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView;
import com.baijiayun.videoplayer.ui.playback.viewsupport.LinearLayoutWrapManager;
import com.nj.baijiayun.sdk_player.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ShopDialogFragment extends BaseDialogFragment {

    private TextView tvCount;
    private ImageView emptyIcon;
    private TextView emptyDesc;
    private Button emptyRefresh;
    private RecyclerView recyclerView;
    private ProductAdapter adapter;
    private LiveRoom liveRoom;
    /**
     * Fired when the view is destroyed; whether it is set also decides if the buy and detail links
     * open.
     */
    private ShopFragment.IOnClickListener closeListener;
    private CompositeDisposable disposables;
    private ControllerWebView detailWebView;
    /**
     * Time of the last next-page request from scrolling or touching, in epoch milliseconds; the
     * initial 0 lets the first request through.
     */
    private long lastRequestTime = 0;
    /**
     * Last vertical scroll offset in pixels, reapplied once when a later view is created; -1 means
     * there is nothing to restore.
     */
    private int scrollOffset = -1;

    public void setClickListener(ShopFragment.IOnClickListener listener) {
        this.closeListener = listener;
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    private void openProductDetail(String url) {
        // Hands the URL to whatever app handles ACTION_VIEW for it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_show_shop;
    }

    @Override
    public void init(Bundle bundle, Bundle savedInstanceState) {
        hideBackground();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The close callback runs on every view teardown, including a dismissal, and the stream
        // subscriptions are disposed after it.
        if (closeListener != null) closeListener.onClose();
        LPRxUtils.dispose(disposables);
    }

    private void onCloseClicked(View v) {
        // Allowing state loss lets the close tap dismiss the dialog even after the host's state
        // has been saved.
        dismissAllowingStateLoss();
    }

    private void hideDetailWebView() {
        detailWebView.setVisibility(View.GONE);
    }

    /**
     * Adapter over the product list. teacherMode, fixed at construction from the room's role,
     * decides whether a row shows shelf controls or the buy button.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {

        private List<LPLiveProductModel> products;
        private final LiveRoom liveRoom;
        private final boolean teacherMode;

        public ProductAdapter(LiveRoom liveRoom) {
            this.liveRoom = liveRoom;
            this.teacherMode = liveRoom.isTeacherOrAssistant();
        }

        public List<LPLiveProductModel> getData() {
            return products;
        }

        /**
         * Keeps the caller's list itself rather than a copy, and redraws every row.
         */
        public void setData(List<LPLiveProductModel> products) {
            this.products = products;
            notifyDataSetChanged();
        }

        /**
         * An index at or past the end appends, an index in range replaces that item, and a
         * negative index is ignored. The list must already be set by setData(list) and must accept
         * add.
         */
        public void setData(LPLiveProductModel product, int index) {
            if (index >= products.size()) {
                products.add(product);
                notifyItemInserted(index);
            } else if (index >= 0) {
                products.set(index, product);
                notifyItemChanged(index);
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero until the first setData, so an empty list shows before any data
            // arrives.
            if (products == null) return 0;
            return products.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
            final LPLiveProductModel product = products.get(position);
            holder.nameText.setText(product.getName());
            holder.orderText.setText(initOrder(product.getOrder()));
            // Teachers and assistants see the sell state and shelf controls instead of the buy
            // button.
            if (teacherMode) {
                holder.buyText.setVisibility(View.GONE);
                holder.optContainer.setVisibility(View.VISIBLE);
                holder.sellStateText.setVisibility(View.VISIBLE);
                holder.sellStateText.setSelected(product.isOnShelf());
                holder.sellStateText.setText(getContext().getString(product.isOnShelf() ? R.string.live_show_product_on_sell : R.string.live_show_product_no_shelf));
                holder.shelfStateText.setText(product.isOnShelf() ? "" : "");
                holder.shelfStateText.setSelected(product.isOnShelf());
            } else {
                holder.buyText.setVisibility(View.VISIBLE);
                holder.sellStateText.setVisibility(View.GONE);
                holder.optContainer.setVisibility(View.GONE);
            }
            // getContext() is null once the fragment is detached; the prices and image are then
            // left unchanged.
            if (getContext() != null) {
                // A discount price of zero or less clears the sale price. Otherwise the price goes
                // through the prefix format with two decimals, so 12.5 becomes "12.50".
                if (product.getDiscountPrice() <= 0) {
                    holder.realPriceText.setText("");
                } else {
                    holder.realPriceText.setText(String.format(getContext().getString(R.string.live_show_sell_price_prefix), new DecimalFormat("0.00").format(product.getDiscountPrice())));
                }
                holder.priceText.setText(String.format(getContext().getString(R.string.live_show_sell_price_prefix), new DecimalFormat("0.00").format(product.getPrice())));
                Glide.with(ShopDialogFragment.this)
                        .asBitmap()
                        .load(product.getImgUrl())
                        .into(holder.icon);
            }

            // Listeners are rebound on every bind, so a recycled holder acts on the product it now
            // shows.
            holder.buyText.setOnClickListener(v -> onBuyClicked(product, v));
            holder.shelfStateText.setOnClickListener(v -> onShelfClicked(product, v));
            holder.detailText.setOnClickListener(v -> onDetailClicked(product, v));
        }

        private void onBuyClicked(LPLiveProductModel product, View v) {
            if (closeListener != null) {
                openProductDetail(product.getBuyUrl());
            }
        }

        private void onShelfClicked(LPLiveProductModel product, View v) {
            if (teacherMode) {
                // Only the request is sent here; the row shows the new shelf state only when it is
                // bound again with updated data.
                liveRoom.getLiveShowVM().requestChangeShelfState(product.getId(), !product.isOnShelf());
            }
        }

        private void onDetailClicked(LPLiveProductModel product, View v) {
            // Opens the buy URL as well, so the detail and buy actions lead to the same page.
            if (closeListener != null) {
                openProductDetail(product.getBuyUrl());
            }
        }

        /**
         * Negative order values show as "0"; e.g. -1 gives "0" and 3 gives "3".
         */
        private String initOrder(int orderInit) {
            String order = "0";
            if (orderInit >= 0) {
                order = String.valueOf(orderInit);
            }
            return order;
        }

        @NonNull
        @Override
        public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching it, so the RecyclerView adds the row
            // itself with layout params from the parent.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_show_item_product, parent, false);
            return new ProductViewHolder(view);
        }
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView orderText;
        public TextView nameText;
        public TextView buyText;
        public TextView realPriceText;
        public TextView priceText;
        public RelativeLayout optContainer;
        public TextView detailText;
        public TextView shelfStateText;
        public TextView sellStateText;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.live_show_product_icon);
            orderText = itemView.findViewById(R.id.live_show_product_order);
            nameText = itemView.findViewById(R.id.live_show_product_name);
            buyText = itemView.findViewById(R.id.live_show_product_buy);
            realPriceText = itemView.findViewById(R.id.live_show_product_real_price);
            priceText = itemView.findViewById(R.id.live_show_product_price);
            // The list price is always drawn struck through.
            priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            optContainer = itemView.findViewById(R.id.live_show_product_opt_container);
            detailText = itemView.findViewById(R.id.live_show_product_check_detail);
            shelfStateText = itemView.findViewById(R.id.live_show_product_change_shelf_state);
            sellStateText = itemView.findViewById(R.id.live_show_product_sell_state);
        }
    }

    public interface OnCloseListener {
        void onClose();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentBackgroundColor(Color.TRANSPARENT);
        view.findViewById(R.id.live_show_product_close_bg).setOnClickListener(v -> onCloseClicked(v));
        // The adapter reads liveRoom's role here, so the room must already be set.
        adapter = new ProductAdapter(liveRoom);
        tvCount = view.findViewById(R.id.tv_count);
        detailWebView = view.findViewById(R.id.live_show_product_detail_webview);
        // The web view's option callback only hides it.
        detailWebView.setOnOptListener(() -> hideDetailWebView());
        emptyIcon = view.findViewById(R.id.live_show_product_empty_icon);
        emptyDesc = view.findViewById(R.id.live_show_product_empty_desc);
        emptyRefresh = view.findViewById(R.id.live_show_product_empty_refresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutWrapManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener((v, event) -> onListTouch(v, event));
        // Reapplies the offset remembered from a previous view, then clears it so it is used only
        // once.
        if (scrollOffset != -1) {
            recyclerView.scrollBy(0, scrollOffset);
            scrollOffset = -1;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Direction of the latest scroll step; only a downward step counts toward loading
            // more.
            public boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads more when scrolling settles with the last item fully visible after a
                // downward move; e.g. with 20 items, a last fully visible position of 19
                // qualifies.
                if (layoutManager != null && newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1 && scrolledDown) {
                    // This path and the touch path share lastRequestTime, so together they allow
                    // at most one request per second.
                    if (new Date().getTime() - lastRequestTime > 1000) {
                        liveRoom.getLiveShowVM().requestNextPage();
                        lastRequestTime = new Date().getTime();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledDown = dy > 0;
                // Saved on every scroll so that a recreated view can return to the same offset.
                scrollOffset = recyclerView.computeVerticalScrollOffset();
            }
        });
        // Seeds the list and the count from the view model's current values before subscribing, so
        // the screen is filled without waiting for a stream to emit.
        updateProductList(liveRoom.getLiveShowVM().getSellProductsAll());
        setTvCount(liveRoom.getLiveShowVM().getProductCount());
        subscribe();
    }

    private boolean onListTouch(View v, MotionEvent event) {
        // A positive direction checks for downward scrolling; false means the list is at its end
        // or too short to scroll, so a touch asks for the next page.
        if (!recyclerView.canScrollVertically(2)) {
            if (new Date().getTime() - lastRequestTime > 1000) {
                liveRoom.getLiveShowVM().requestNextPage();
                lastRequestTime = new Date().getTime();
            }
        }
        // The event still goes through the view's own handler, and its result is returned as the
        // listener's.
        return v.onTouchEvent(event);
    }

    /**
     * The click value is not used; every click that gets through the throttle reloads the list.
     */
    private void refreshProducts(Integer ignored) throws Exception {
        liveRoom.getLiveShowVM().refreshProductList();
    }

    private void setTvCount(int count) {
        if (tvCount != null) tvCount.setText(String.valueOf(count));
        // A count of 0 hides the list and shows the empty icon, text and refresh button; a count
        // of 3, for example, shows the list instead.
        boolean isEmpty = count == 0;
        emptyIcon.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        emptyDesc.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        emptyRefresh.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void subscribe() {
        // A new container is made for each view and is disposed in onDestroyView.
        disposables = new CompositeDisposable();
        disposables.add(LPRxUtils.clicks(emptyRefresh)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> refreshProducts(o)));
        disposables.add(liveRoom.getLiveShowVM().getObservableOfSellProducts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(products -> updateProductList(products)));
        disposables.add(liveRoom.getLiveShowVM().getObservableOfProductCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> setTvCount(count)));
    }

    private void updateProductList(List<LPLiveProductModel> products) {
        adapter.setData(products);

        // Posted to run after the current work, so the check sees the new rows; if they do not
        // fill the list, the next page is requested at once.
        recyclerView.post(() -> loadMoreIfAtEnd());
    }

    @Override
    public void setWindowParams(WindowManager.LayoutParams params) {
        if (getContext() != null) {
            // Height is the screen height minus the status bar, e.g. 2340 - 80 = 2260 pixels. The
            // cast requires the context to be an Activity.
            params.height = DisplayUtils.getScreenHeightPixels(getContext()) - DisplayUtils.getStatusBarHeight((Activity) getContext());
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM | Gravity.END;
            params.windowAnimations = R.style.LiveBaseSendMsgDialogAnim;
        }
    }

    /**
     * This request does not check or update lastRequestTime, unlike the scroll and touch paths.
     */
    private void loadMoreIfAtEnd() {
        if (!recyclerView.canScrollVertically(2)) {
            liveRoom.getLiveShowVM().requestNextPage();
        }
    }
}
