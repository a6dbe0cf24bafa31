/*
 * Shows a QR code for the string passed in the fragment arguments under "url". The string is
 * encoded as a square bitmap sized by a dimension resource and placed in the ivQRcode image. The
 * bitmap work is an RxJava subscription started in onViewCreated and held in qrCodeDispose, so
 * onDestroyView can dispose it. onStart styles the window and blocks cancelling by an outside
 * touch, and setWindowParams fixes the window's size and centers it.
 */
package com.baijiayun.groupclassui.dialog;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BaseDialogFragment;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.zxing.ZxingUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

public final class QRcodeDialog extends BaseDialogFragment {
    /**
     * Subscription for the QR bitmap job; null until onViewCreated finds a url, and disposed with
     * the view so a late result is not delivered.
     */
    @Nullable
    private Disposable qrCodeDispose;

    @Override
    public int getLayout() {
        return R.layout.bjy_group_qrcode_dialog;
    }

    @Override
    public void initView(@Nullable View view) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the bitmap job if it is still running, so its subscriber does not look up views
        // after the view is destroyed.
        LPRxUtils.dispose(qrCodeDispose);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // The dialog is not closed by tapping outside it; the ivClose button dismisses it.
            getDialog().setCanceledOnTouchOutside(false);
        }
        // The background is a rounded rectangle with 4 dp corners, converted to pixels and filled
        // with the theme's window color.
        if(getDialog() != null && getDialog().getWindow() != null) {
            getDialog()
                    .getWindow()
                    .setBackgroundDrawable(new DrawableBuilder()
                            .rectangle()
                            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(),R.attr.base_theme_window_bg_color))
                            .cornerRadius(DisplayUtils.dip2px(getContext(),4f))
                            .build());
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments or no "url" entry, no job starts and the image stays empty, but the
        // close button below is still wired.
        if(getArguments() != null && getArguments().getString("url") != null){
            // Width and height both use this one dimension, so the generated code is square.
            final int size = view.getResources().getDimensionPixelSize(R.dimen.bjy_base_ascamera_qrcode_size);
            final String url = getArguments().getString("url");
            // the QR code bitmap is generated off the main thread and shown on it
            qrCodeDispose = Observable.create((ObservableEmitter<Bitmap> emitter) -> {
                final Bitmap bitmap = ZxingUtils.generateQRCodeBitmap(url, size, size);
                // A null bitmap emits nothing, leaving the image empty; the emitter only ever
                // calls onNext, never onComplete.
                if (bitmap != null) {
                    emitter.onNext(bitmap);
                }
            })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bitmap -> {
                        ((AppCompatImageView) (getView().findViewById(R.id.ivQRcode))).setImageBitmap(bitmap);
                    });
        }

        getView().findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());
        // setImageTintList is only available on ImageView from API 21, so older devices keep the
        // icon's own color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((AppCompatImageView)getView().findViewById(R.id.ivClose)).setImageTintList(ColorStateList.valueOf(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(),R.attr.base_theme_bottom_menu_text_color)));
        }
    }

    @Override
    public void setWindowParams(@NotNull WindowManager.LayoutParams windowParams) {
        super.setWindowParams(windowParams);
        // Set after the superclass call so these container dimensions take precedence over any
        // size it assigned.
        windowParams.width = getResources().getDimensionPixelSize(R.dimen.bjy_base_zxing_qrcode_container_width);
        windowParams.height = getResources().getDimensionPixelSize(R.dimen.bjy_base_zxing_qrcode_container_height);
        windowParams.gravity = Gravity.CENTER;
    }
}
