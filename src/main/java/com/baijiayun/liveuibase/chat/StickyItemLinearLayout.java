/*
 * Shows one pinned chat message as a row with user name, sticky count, text or image, and a
 * cancel-sticky button, all found in a layout inflated in the constructor. Callers set the
 * listener with initListener before initValue, because the listener builds every piece of
 * displayed text. updateLayoutForDetail switches between a collapsed summary, where only item 0
 * stays visible with prefixed text cut to two lines, and an expanded detail view with full text
 * and an image loaded on first use. In collapsed mode a one-shot global layout callback measures
 * the rendered lines and rewrites the text with a trailing "..." when it overflows.
 */
package com.baijiayun.liveuibase.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiahulian.common.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressLint("ViewConstructor")
public final class StickyItemLinearLayout extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Position in the sticky list; only item 0 stays visible when collapsed, and only item 0 gets
     * its header, text and padding restyled in updateLayoutForDetail.
     */
    private final int index;
    /**
     * Remembered from setCancelStickyVisibility so detail mode can show the cancel button again
     * only when it was allowed.
     */
    private boolean canCancel;
    /**
     * Raw content used by both modes; for image items it holds the "tap to view picture" string,
     * not the URL.
     */
    private String detailContent;

    private String imgUrl;

    /**
     * Two full-width spaces put before collapsed text; the truncation in onGlobalLayout counts
     * them as part of the measured string.
     */
    @NotNull
    private final String detailPrefix = "　　";

    /**
     * Semi-transparent color used as both the Glide placeholder and the error image.
     */
    @NotNull
    private final ColorDrawable failedDrawable;

    @NotNull
    private View contentView;
    @NotNull
    private TextView tvUserName;
    @NotNull
    private TextView tvCount;
    @NotNull
    private TextView tvContent;
    @NotNull
    private ImageView ivImage;
    @NotNull
    TextView tvCancelSticky;
    /**
     * Stays true until the image is first requested, so Glide loads each item's image once, on its
     * first switch to detail.
     */
    private boolean haveNotLoadImage;

    /**
     * Last sticky count, reapplied when returning to collapsed mode because detail mode hides the
     * count.
     */
    private int count;
    private boolean isImage;
    private final int maxLine = 2;

    @Nullable
    private StickyItemListener stickyItemListener;

    @Nullable
    private IMessageModel currentMessage;

    /**
     * Taps on the text or the image go to onContentClick, and taps on the cancel label go to
     * onCancelSticky; until initListener runs the listener is null, so those taps do nothing.
     */
    public StickyItemLinearLayout(@NotNull Context context, int index) {
        super(context);
        this.index = index;
        failedDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.live_half_transparent));
        contentView = LayoutInflater.from(context).inflate(R.layout.bjy_chat_stick_item_layout, null);
        tvUserName = contentView.findViewById(R.id.fragment_chat_sticky_user);
        tvCount = contentView.findViewById(R.id.fragment_chat_sticky_count);
        tvContent = contentView.findViewById(R.id.fragment_chat_sticky_content);
        ivImage = contentView.findViewById(R.id.fragment_chat_sticky_image);
        tvContent.setOnClickListener(v -> {
            if (this.stickyItemListener != null) {
                this.stickyItemListener.onContentClick();
            }
        });
        ivImage.setOnClickListener(v -> {
            if (this.stickyItemListener != null) {
                this.stickyItemListener.onContentClick();
            }
        });
        tvCancelSticky = contentView.findViewById(R.id.fragment_chat_cancel_sticky);
        tvCancelSticky.setOnClickListener(v -> {
            if (this.stickyItemListener != null) {
                this.stickyItemListener.onCancelSticky();
            }
        });
        initCancelStickyColor();
        haveNotLoadImage = true;
    }

    /**
     * A long press turns the cancel label red as feedback; the theme color comes back once the
     * finger moves more than 50 px on either axis or lifts.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initCancelStickyColor() {
        int color = ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_window_assistant_text_color);
        int redColor = ContextCompat.getColor(getContext(), R.color.live_pad_red);
        // Single-element arrays give the lambda and the anonymous listener shared mutable state
        // for one gesture.
        boolean[] hasLongClick = new boolean[1];
        float[] originX = new float[1];
        float[] originY = new float[1];
        tvCancelSticky.setOnLongClickListener(view -> {
            hasLongClick[0] = true;
            tvCancelSticky.setTextColor(redColor);
            return false;
        });
        tvCancelSticky.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(@Nullable View view, @Nullable MotionEvent event) {
                if (event == null) {
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hasLongClick[0] = false;
                    originX[0] = event.getX();
                    originY[0] = event.getY();
                    // Returning false on DOWN lets the view's own touch handling run, and that
                    // handling is what detects the long press and the click.
                    return false;
                } else {
                    // Example: down at (10,10) and a move to (70,12) gives dx 60 > 50, so the
                    // color resets even though the finger is still down.
                    if (Math.abs(event.getX() - originX[0]) > 50 || Math.abs(event.getY() - originY[0]) > 50 || event.getAction() == MotionEvent.ACTION_UP) {
                        tvCancelSticky.setTextColor(color);
                    }

                    // After a long press the rest of the gesture is consumed, so the view's own
                    // handler never sees ACTION_UP and no cancel click fires.
                    return hasLongClick[0];
                }
            }
        });
    }

    public final int getIndex() {
        return index;
    }

    public final boolean getHaveNotLoadImage() {
        return haveNotLoadImage;
    }

    public final void setHaveNotLoadImage(boolean haveNotLoadImage) {
        this.haveNotLoadImage = haveNotLoadImage;
    }

    @NotNull
    public final View getContentView() {
        return contentView;
    }

    public final void setContentView(@NotNull View contentView) {
        this.contentView = contentView;
    }

    @NotNull
    public final StickyItemLinearLayout initListener(@NotNull StickyItemListener sticky) {
        this.stickyItemListener = sticky;
        return this;
    }

    @NotNull
    public final StickyItemLinearLayout initValue(@NotNull String userName, @NotNull IMessageModel message, boolean isImg) {
        this.tvUserName.setText(userName);
        this.currentMessage = message;

        String messageContent;
        if (message.getMessageType() == LPConstants.MessageType.Image) {
            messageContent = message.getUrl();
        } else {
            messageContent = message.getContent();

        }
        if (message.getMessageType() == LPConstants.MessageType.Reward) {
            this.tvContent.setText(this.stickyItemListener != null ? this.stickyItemListener.onGetRewardText(message, this.tvContent) : null);
            this.tvContent.setVisibility(View.VISIBLE);
            detailContent = messageContent;
        } else if (!isImg) {
            TextView contentText = this.tvContent;
            StickyItemListener listener = this.stickyItemListener;
            contentText.setText(listener != null ? listener.onGetMixText(messageContent, this.tvContent) : null);
            tvContent.setVisibility(View.VISIBLE);
            detailContent = messageContent;
        } else {
            String watchPicText = this.getContext().getString(R.string.live_chat_sticky_click_watch_pic);
            detailContent = watchPicText;
            TextView contentText = this.tvContent;

            contentText.setText(detailContent);
            imgUrl = messageContent;
        }
        this.isImage = isImg;
        // Turns web and email text into links; for image items this does nothing because isImage
        // is set just above.
        this.updateContentLinkEnable(true);

        return this;
    }

    @NotNull
    public final StickyItemLinearLayout setCancelStickyVisibility(boolean visible) {
        this.canCancel = visible;
        this.tvCancelSticky.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public final void setStickyCount(int stickyCount) {
        this.count = stickyCount;
        // The count shows only for more than one sticky message: 1 hides it, 3 shows "3".
        this.tvCount.setVisibility(stickyCount > 1 ? View.VISIBLE : View.GONE);
        this.tvCount.setText(StringUtils.toString(stickyCount));
    }

    /**
     * addLinks turns URLs and emails in the current text into clickable spans, while disabling
     * clears the auto-link mask; image items skip both.
     */
    private void updateContentLinkEnable(boolean enable) {
        if (isImage) {
            return;
        } else if (enable) {
            Linkify.addLinks(this.tvContent, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        } else {
            this.tvContent.setAutoLinkMask(0);
        }
    }

    /**
     * An item is visible in detail mode or when it is item 0. Image items swap the placeholder
     * text for the image view. After the early return, only item 0 rebuilds its text, prefixed in
     * collapsed mode, and resets its background, line limit, padding and count.
     */
    public final void updateLayoutForDetail(boolean isDetail) {
        boolean visible = isDetail || index == 0;
        this.contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (isImage) {
            this.tvContent.setVisibility(isDetail ? View.GONE : View.VISIBLE);
            this.ivImage.setVisibility(isDetail ? View.VISIBLE : View.GONE);
            // The Glide request is posted to the image view's queue, and the flag is cleared at
            // once so repeated switches don't queue another load.
            if (isDetail && haveNotLoadImage) {
                this.ivImage.post(() -> {
                    RequestOptions options = new RequestOptions()
                            .placeholder(failedDrawable)
                            .error(failedDrawable);
                    Glide.with(this.getContext())
                            .asBitmap()
                            .load(imgUrl)
                            .apply(options)
                            .into(this.ivImage);
                });
                this.haveNotLoadImage = false;
            }
        }
        if (index != 0) return;

        this.tvUserName.setVisibility(isDetail ? View.VISIBLE : View.GONE);
        // Cancel shows only in detail mode and only when canCancel was set.
        this.tvCancelSticky.setVisibility(!isDetail || !canCancel ? View.GONE : View.VISIBLE);

        //更新内容
        tvContent.setText(currentMessage.getMessageType() == LPConstants.MessageType.Reward ?
                (stickyItemListener != null ? stickyItemListener.onGetRewardText(currentMessage, tvContent) : null) :
                (stickyItemListener != null ? stickyItemListener.onGetMixText((isDetail ? detailContent : detailPrefix + detailContent), tvContent) : null)
        );

        // The gray background marks the expanded text; collapsed text has none.
        this.tvContent.setBackground(isDetail ? ContextCompat.getDrawable(this.getContext(), R.drawable.item_pad_chat_text_gray_bg) : null);

        // the cut text plus "..." can still break onto a third line: show maxLine lines at most
        tvContent.setMaxLines(isDetail ? Integer.MAX_VALUE : maxLine);
        // 8dp of padding in detail mode and 2dp when collapsed, converted to pixels.
        int padding = DisplayUtils.dip2px(this.getContext(), isDetail ? 8f : 2f);
        tvContent.setPadding(padding, padding, padding, padding);

        // When collapsed, the text is cut only after tvContent has been laid out with the new line
        // limit, so a layout listener is registered; the count is restored from its stored value.
        if (!isDetail) {
            this.tvContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
            this.setStickyCount(this.count);
        } else {
            this.tvCount.setVisibility(View.GONE);
        }
        // Links are active only in detail mode.
        this.updateContentLinkEnable(isDetail);
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregisters in case the view detaches before the pending layout callback runs.
        this.tvContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        if (this.stickyItemListener != null) {
            SpannableStringBuilder spannableStringBuilder;
            if ((currentMessage == null ? null : currentMessage.getMessageType()) == LPConstants.MessageType.Reward) {
                spannableStringBuilder = new SpannableStringBuilder(detailPrefix);
                spannableStringBuilder.append(stickyItemListener.onGetRewardText(currentMessage, tvContent));
            } else {
                if (tvContent.getLineCount() > maxLine) {
                    String src = detailPrefix + detailContent;
                    // keep the first maxLine lines, leaving room for the ellipsis
                    String truncated = src.subSequence(0, tvContent.getLayout().getLineEnd(maxLine - 1) - (src.charAt(tvContent.getLayout().getLineEnd(maxLine - 1) - 1) != '\n' ? 3 : 1)).toString();
                    spannableStringBuilder = this.stickyItemListener.onGetMixText(truncated + "...", this.tvContent);
                } else {
                    spannableStringBuilder = this.stickyItemListener.onGetMixText(detailPrefix + detailContent, tvContent);
                }
            }
            tvContent.setText(spannableStringBuilder);
        }
        // Unregistering makes this one-shot; otherwise the setText above would trigger another
        // layout and cut the text again.
        tvContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Callbacks supplied by the host: two build spannable text for the given TextView from raw
     * content or a reward message, and two receive taps.
     */
    public interface StickyItemListener {
        @NotNull
        SpannableStringBuilder onGetMixText(@NotNull CharSequence stringBuilder, @NotNull TextView textView);

        @NotNull
        SpannableStringBuilder onGetRewardText(@NotNull IMessageModel message, @NotNull TextView textView);

        void onContentClick();

        void onCancelSticky();
    }
}
