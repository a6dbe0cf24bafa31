/*
 * A RecyclerView adapter for a floating chat overlay that shows recent live-room chat messages for
 * a limited time. subscribe() listens to the room's chat view model for new and revoked messages
 * and starts a one-second timer. These three streams share one queue of messages, sized by
 * maxChatCount(), and all of them act on the main thread. onBindViewHolder renders each queued
 * message as a colored "name:" prefix followed by emoji text, a reward line or an image.
 * Subclasses supply the holders, background, display time and capacity; unSubscribe() stops the
 * streams and empties the list.
 */
package com.baijiayun.liveuibase.widgets.chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPMessageRevoke;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LimitedQueue;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Adapter基类
 */
public abstract class FloatChatMessageCommonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Handles for the stream subscriptions. subscribe() assigns them and unSubscribe() releases
     * them, so calling subscribe() again first drops the earlier streams.
     */
    private Disposable disposableOfReceiveMessage;
    private Disposable disposableOfMessageList;
    private Disposable disposableOfInterval;
    private Disposable disposableOfMsgRevoke;
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; any code
     * other than the text code gets an image holder.
     */
    private int MESSAGE_TYPE_TEXT = 0;
    private final int MESSAGE_TYPE_IMAGE = 1;
    private final Context context;
    private final LiveRoom liveRoom;
    // 延迟创建, 队列容量取自子类的 maxChatCount()
    // Because creation is lazy, maxChatCount() is called on first use of the list and not
    // during this class's constructor. By then a subclass can rely on its own fields.
    private final Lazy<LimitedQueue<IMessageModel>> messageModelsDelegate = LazyKt.lazy(() -> new LimitedQueue<IMessageModel>(maxChatCount()));

    /**
     * The first call creates the queue, which is when the subclass's maxChatCount() is read.
     */
    private final LimitedQueue<IMessageModel> getMessageModels() {

        return this.messageModelsDelegate.getValue();
    }

    public final Context getContext() {

        return this.context;
    }

    public final LiveRoom getLiveRoom() {

        return this.liveRoom;
    }

    /**
     * Called on every bind, and the returned drawable becomes the background of that item.
     */
    public abstract Drawable setItemBackground();

    /**
     * Compared with the milliseconds elapsed since a message arrived, so the value is in
     * milliseconds; with 5000, a message goes at the first one-second tick at least 5 s after
     * arrival.
     */
    public abstract int setDisplayTime();

    /**
     * When true, the message body starts on a new line below "name:".
     */
    public abstract boolean isLineBreakAfterName();

    /**
     * Read once, when the message queue is first created.
     */
    public abstract int maxChatCount();

    /**
     * Hook run on each bind with the item's root view; it does nothing by default.
     */
    public void setItemViewClickListener(View itemView) {
    }

    public abstract TextViewHolder createTextViewHolder(ViewGroup parent);

    public abstract ImageViewHolder createImageViewHolder(ViewGroup parent);

    @Override
    public int getItemCount() {

        return this.getMessageModels().size();
    }

    @Override
    public int getItemViewType(int position) {

        // Only Image messages use the image holder; Reward and every other type use the text
        // holder.
        return this.getMessageModels().get(position).getMessageType() == LPConstants.MessageType.Image ? this.MESSAGE_TYPE_IMAGE : this.MESSAGE_TYPE_TEXT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == this.MESSAGE_TYPE_TEXT) {
            viewHolder = this.createTextViewHolder(parent);
        } else {
            viewHolder = this.createImageViewHolder(parent);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The name prefix is built first so that both holder kinds share it.
        IMessageModel messageModel = this.getMessageModels().get(position);
        Drawable itemBackground = this.setItemBackground();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(messageModel.getFrom().getName()).append(":");
        // The newline comes after the colon, so it falls outside the colored span set below.
        if (isLineBreakAfterName()) {
            spannableStringBuilder.append("\n");
        }
        View itemView = holder.itemView;
        setItemViewClickListener(itemView);
        SpannableStringBuilder builder = null;
        if (holder instanceof TextViewHolder) {
            // Reward messages are built from their reward data; other text has its bracketed emoji
            // tokens turned into images.
            if (messageModel.getMessageType() == LPConstants.MessageType.Reward) {
                TextView textView = ((TextViewHolder) holder).getTextView();
                builder = this.getRewardText(messageModel, textView);
            } else {
                String content = messageModel.getContent();
                builder = this.replaceWithEmoji(content, ((TextViewHolder) holder).getTextView());
            }

            spannableStringBuilder.append(builder);
            // The color span runs from 0 to name length + 1, covering the name and its colon: for
            // the name "Ann", it covers indices 0 to 4, which is "Ann:".
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ThemeDataUtil.getColorFromThemeConfigByAttrId(this.context, R.attr.base_theme_live_product_color)), 0, messageModel.getFrom().getName().length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ((TextViewHolder) holder).getTextView().setText(spannableStringBuilder);
            ((TextViewHolder) holder).getTextView().setBackground(itemBackground);
        } else {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ThemeDataUtil.getColorFromThemeConfigByAttrId(this.context, R.attr.base_theme_live_product_color)), 0, messageModel.getFrom().getName().length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ((ImageViewHolder) holder).getTextView().setText(spannableStringBuilder);
            int[] size;
            // A message still being uploaded has a local file path. Decoding with
            // inJustDecodeBounds reads only the width and height. That pair goes to
            // ChatImageUtil.calculateImageSize with 100dp and 50dp limits, and the same array is
            // then passed to Glide's override().
            if (messageModel instanceof UploadingImageCommonModel) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(messageModel.getUrl(), options);
                size = new int[]{options.outWidth, options.outHeight};
                ChatImageUtil.calculateImageSize(size, DisplayUtils.dip2px(this.context, 100.0F), DisplayUtils.dip2px(this.context, 50.0F));
                RequestOptions requestOptions = (new RequestOptions()).override(size[0], size[1]).transform(new RoundedCorners(DisplayUtils.dip2px(this.context, 10.0F)));
                Glide.with(this.context).load(messageModel.getUrl()).apply(requestOptions).into(((ImageViewHolder) holder).getImageView());
            } else if (messageModel.getUrl().endsWith(".gif")) {
                Glide.with(this.context).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .load(messageModel.getUrl()).into(((ImageViewHolder) holder).getImageView());
            } else {
                // Other remote images are fetched through AliCloudImageUtil.getScaledUrl with
                // "m_mfit" and 300×300, then drawn with 10dp rounded corners.
                Glide.with(this.context).asBitmap().apply((new RequestOptions()).transform(new RoundedCorners(DisplayUtils.dip2px(this.context, 10.0F))))
                        .load(AliCloudImageUtil.getScaledUrl(messageModel.getUrl(), "m_mfit", 300, 300)).into(((ImageViewHolder) holder).getImageView());
            }

            ((ImageViewHolder) holder).itemView.setBackground(itemBackground);
            View imageItemView = holder.itemView;
            this.setItemViewClickListener(imageItemView);
        }

    }

    /**
     * Two layouts. Cash: "prefix ￥price suffix", where the bold span starts at prefix length + 1.
     * With a prefix of length 2 and price "10", it spans indices 3 to 6, which is "￥10". Gift:
     * "prefix" + giftName in bold, a space, then the suffix. An image span built from giftImg
     * covers exactly the suffix's characters, so the gift picture is drawn in their place. price
     * and giftName must be non-null Strings because their lengths are taken.
     */
    private final SpannableStringBuilder getRewardText(IMessageModel messageModel, TextView textView) {
        SpannableStringBuilder emotionStyleMap = new SpannableStringBuilder();
        String giftPrefix = this.context.getResources().getString(R.string.bjy_base_floating_chat_reward_gift_prefix);
        String cashPrefix = this.context.getResources().getString(R.string.bjy_base_floating_chat_reward_cash_prefix);
        String cashSuffix = this.context.getResources().getString(R.string.bjy_base_floating_chat_reward_cash_suffix);
        if (TextUtils.isEmpty(messageModel.getData().giftName)) {
            emotionStyleMap.append(cashPrefix);
            emotionStyleMap.append(" ");
            emotionStyleMap.append("￥");
            emotionStyleMap.append(messageModel.getData().price);
            emotionStyleMap.append(" ");
            emotionStyleMap.append(cashSuffix);
            emotionStyleMap.setSpan(new StyleSpan(Typeface.BOLD), cashPrefix.length() + 1, cashPrefix.length() + messageModel.getData().price.length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            emotionStyleMap.append(giftPrefix);
            emotionStyleMap.append(messageModel.getData().giftName);
            emotionStyleMap.setSpan(new StyleSpan(Typeface.BOLD), giftPrefix.length(), giftPrefix.length() + messageModel.getData().giftName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            emotionStyleMap.append(" ");
            emotionStyleMap.append(cashSuffix);
            URLImageParser imageParser = new URLImageParser(textView, textView.getTextSize());
            Drawable giftDrawable = imageParser.getDrawable(messageModel.getData().giftImg);
            emotionStyleMap.setSpan(new CenterImageSpan(giftDrawable, ImageSpan.ALIGN_BASELINE), giftPrefix.length() + messageModel.getData().giftName.length() + 1, giftPrefix.length() + messageModel.getData().giftName.length() + cashSuffix.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            emotionStyleMap.removeSpan(cashSuffix);
        }

        return emotionStyleMap;
    }

    /**
     * Maps a bracketed token such as "[name]" or "[key]" to its image URL. It is filled once in
     * the constructor.
     */
    private final HashMap<String, String> expressions = new HashMap<>();

    /**
     * The pattern matches a bracketed run of ASCII letters, digits or characters in the 一-龥 range.
     * Only tokens found in expressions get an image span over the whole token; others stay as
     * text. For "hi[smile]", a known "[smile]" is replaced at indices 2 to 9. The content must be
     * non-null for the matcher.
     */
    private final SpannableStringBuilder replaceWithEmoji(String textMessage, TextView textView) {
        Pattern patten = Pattern.compile("\\[[a-zA-Z0-9一-龥]+]");
        Matcher matcher = patten.matcher(textMessage);
        SpannableStringBuilder emotionStyleMap = new SpannableStringBuilder(textMessage);

        while (matcher.find()) {
            String expression = matcher.group();
            if (this.expressions.containsKey(expression)) {
                Drawable fetchedDrawable = (new URLImageParser(textView, textView.getTextSize())).getDrawable(this.expressions.get(expression));
                emotionStyleMap.setSpan(new CenterImageSpan(fetchedDrawable, ImageSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                emotionStyleMap.removeSpan(expression);
            }
        }

        return emotionStyleMap;
    }

    /**
     * unSubscribe() runs first, so a repeated call neither duplicates the streams nor keeps the
     * old messages.
     */
    public final void subscribe() {
        this.unSubscribe();
        this.disposableOfReceiveMessage = this.liveRoom.getChatVM().getObservableOfReceiveMessage().observeOn(AndroidSchedulers.mainThread()).subscribe((IMessageModel messageModel) -> {
            // The message's time is overwritten with the local clock, so the display timeout
            // counts from arrival here rather than from the message's own time.
            messageModel.getTime().setTime(System.currentTimeMillis());
            getMessageModels().add(messageModel);
            notifyDataSetChanged();
        });
        // Removes the first queued message whose id equals the revoked id, where a null id matches
        // a null id. shouldUpdate becomes false only when something was removed, and only then is
        // the list refreshed.
        this.disposableOfMsgRevoke = this.liveRoom.getChatVM().getObservableOfMsgRevoke().observeOn(AndroidSchedulers.mainThread()).subscribe((LPMessageRevoke lpMessageRevoke) -> {
            boolean shouldUpdate = true;
            Iterator<IMessageModel> iterator = getMessageModels().iterator();
            while (iterator.hasNext()) {
                IMessageModel next = iterator.next();
                if (lpMessageRevoke.messageId == null ? next.getId() == null : lpMessageRevoke.messageId.equals(next.getId())) {
                    iterator.remove();
                    shouldUpdate = false;
                    break;
                }
            }

            if (!shouldUpdate) {
                notifyDataSetChanged();
            }

        });
        // 每秒移除超过显示时长的消息
        this.disposableOfInterval = Observable.interval(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .filter(it -> getMessageModels().size() > 0)
                .subscribe(it -> {
                    // The filter above skips ticks on an empty queue. The iterator removes expired
                    // messages in place, and each tick refreshes the list at most once.
                    Iterator<IMessageModel> iterator = getMessageModels().iterator();
                    boolean needNotify = false;

                    while (iterator.hasNext()) {
                        IMessageModel model = iterator.next();
                        if (System.currentTimeMillis() - model.getTime().getTime() >= setDisplayTime()) {
                            iterator.remove();
                            needNotify = true;
                        }
                    }

                    if (needNotify) {
                        notifyDataSetChanged();
                    }

                });
    }

    /**
     * Besides disposing every stream, this empties the queue and refreshes the list, so the
     * overlay shows nothing until subscribe() is called again.
     */
    public final void unSubscribe() {
        LPRxUtils.dispose(this.disposableOfReceiveMessage);
        LPRxUtils.dispose(this.disposableOfMessageList);
        LPRxUtils.dispose(this.disposableOfInterval);
        LPRxUtils.dispose(this.disposableOfMsgRevoke);
        this.getMessageModels().clear();
        this.notifyDataSetChanged();
        this.disposableOfMessageList = null;
    }

    /**
     * Expressions are read from the live room once, here, so the room must already hold its
     * expression list. If two expressions produce the same bracketed token, the later URL
     * overwrites the earlier one.
     */
    public FloatChatMessageCommonAdapter(Context context, LiveRoom liveRoom) {
        super();
        this.context = context;
        this.liveRoom = liveRoom;

        for (LPExpressionModel lpExpressionModel : this.liveRoom.getExpressions()) {
            this.expressions.put("[" + lpExpressionModel.name + "]", lpExpressionModel.url);
            this.expressions.put("[" + lpExpressionModel.key + "]", lpExpressionModel.url);
            this.expressions.put("[" + lpExpressionModel.name + "]", lpExpressionModel.url);
        }

    }

    /**
     * A subclass supplies the layout. The adapter only calls getTextView(), both for the whole
     * message and for measuring emoji size.
     */
    public abstract static class TextViewHolder extends RecyclerView.ViewHolder {
        public abstract TextView getTextView();

        public abstract void setTextView(TextView textView);

        public TextViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A subclass supplies the layout. getTextView() shows the colored sender prefix, and
     * getImageView() receives the picture that Glide loads.
     */
    public abstract static class ImageViewHolder extends RecyclerView.ViewHolder {
        public abstract ImageView getImageView();

        public abstract void setImageView(ImageView imageView);

        public abstract TextView getTextView();

        public abstract void setTextView(TextView textView);

        public ImageViewHolder(View itemView) {
            super(itemView);
        }
    }

}
