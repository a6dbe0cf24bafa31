/*
 * Builds the "more" menu for one video window from a VideoMenuControlModel. On another user's seat
 * it shows one item, which flips that user's drawing permission. On the current user's own seat it
 * shows the phone-camera item instead, which fetches a URL and shows it in a QR-code dialog. Using
 * either item unselects the video window's more button and publishes the seat's user on
 * HideVideoMenu. repositionMenu re-anchors the menu to the point recorded on the video window.
 */
package com.baijiayun.groupclassui.window.video;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.QRcodeDialog;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A video window's "more" menu: the teacher allows or stops the user's drawing; on the user's own
 * seat, the phone camera shows the QR code of the URL a phone enters with as the user's assist
 * camera. Then the menu closes ({@link EventKey#HideVideoMenu}).
 */
public class VideoMenuMoreWindow extends BaseWindow {
    private final int menuWidthDp;
    private final VideoMenuControlModel model;

    public VideoMenuMoreWindow(Context context, int menuWidthDp, VideoMenuControlModel model) {
        super(context);
        this.menuWidthDp = menuWidthDp;
        this.model = model;
        VideoWindow videoWindow = model.getVideoWindow();
        // Read once here. Both the label and the requested change come from this value, so a
        // permission change after the menu opens does not alter an open menu.
        boolean drawing = videoWindow.isDrawAuthOn();
        TextView drawAuth = $.id(R.id.window_video_menu_draw_auth).view();
        drawAuth.setText(drawing ? R.string.bjysc_video_draw_auth_off : R.string.bjysc_video_draw_auth_on);
        drawAuth.setOnClickListener(v -> {
            RouterListener routerListener = (RouterListener) context;
            // Asks for the opposite of the state read above, keyed by the user's number: if
            // drawing was on, it requests off.
            routerListener.getRouter().getLiveRoom().getSpeakQueueVM().requestStudentDrawingAuthChange(!drawing, videoWindow.getUser().getNumber());
            videoWindow.setMenuState(false);
            routerListener.getRouter().getSubjectByKey(EventKey.HideVideoMenu).onNext(videoWindow.getUser());
        });
        LiveRoom liveRoom = ((RouterListener) context).getRouter().getLiveRoom();
        // Users are matched by their number, not by object identity.
        boolean mine = videoWindow.getUser().getNumber().equals(liveRoom.getCurrentUser().getNumber());
        drawAuth.setVisibility(mine ? View.GONE : View.VISIBLE);
        $.id(R.id.window_video_menu_phone_camera).visibility(mine ? View.VISIBLE : View.GONE).clicked(v -> {
            // The subscription is not kept, and errors are only printed. The URL arrives on the
            // main thread, where the dialog is shown, while the menu is already being hidden.
            liveRoom.getSpeakQueueVM().getObservableOfAsCameraUrl(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(url -> showQRcode(context, url), Throwable::printStackTrace);
            videoWindow.setMenuState(false);
            ((RouterListener) context).getRouter().getSubjectByKey(EventKey.HideVideoMenu).onNext(videoWindow.getUser());
        });
    }

    /** The phone scans the URL that enters it as this user's assist camera. */
    private static void showQRcode(Context context, String url) {
        QRcodeDialog dialog = new QRcodeDialog();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        dialog.setArguments(arguments);
        // The context must be a FragmentActivity. The URL goes in under the argument key "url",
        // and the dialog uses the tag "qrcode".
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "qrcode");
    }

    @Override
    protected View onCreateView(Context context) {
        return View.inflate(context, R.layout.bjy_group_window_video_menu, null);
    }

    /** Puts the menu back at its point of the video window, wherever the window is now. */
    public void repositionMenu() {
        // Does nothing unless the view's layout params carry margins.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        VideoWindow videoWindow = model.getVideoWindow();
        int[] position = videoWindow.getWindowPosition();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Puts the menu's right edge at the button point. A window at x 300 with currentX 80 and a
        // menu 120 dp wide at density 2 (240 px) gives leftMargin 300 + 80 − 240 = 140. With y 200
        // and currentY 40, topMargin is 240.
        params.leftMargin = position[0] + videoWindow.currentX - DisplayUtils.dip2px(context, menuWidthDp);
        params.topMargin = position[1] + videoWindow.currentY;
        view.setLayoutParams(params);
    }
}
