/*
 * Shows one video tile that plays either a remote user's stream through the room's player or the
 * local camera through the room's recorder; a null mediaModel marks the tile as local. The
 * constructor builds the lazily created child views and adds each at index 0, so the last one
 * added sits at the back: player view, then camera view, loading overlay, placeholder, and the
 * name label in front. setMediaModelAndPlay switches the tile to a remote stream and, for video,
 * shows a spinning loading overlay that LoadingListener hides once the player reports that stream
 * ready. startLocalVideo and the stopLocal methods drive local preview and publishing instead.
 */
package com.baijiayun.liveshow.ui.mainvideopanel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPConstants.LPAspectRatio;
import com.baijiayun.livecore.context.LPConstants.LPUserType;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.RouterViewModel;
import com.baijiayun.liveuibase.utils.UtilsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import androidx.core.content.res.ResourcesCompat;

@SuppressLint("ViewConstructor")
public final class VideoContainer extends RelativeLayout {
    /**
     * Created and registered with the player on the first showLoading call only; the null check
     * there keeps it from being added to the player more than once.
     */
    private LoadingListener loadingListener;
    /**
     * Loaded once on first use and then reused on every later showLoading call.
     */
    private Animation loadingViewAnimation;
    private Context mContext;
    /**
     * Null until setMediaModelAndPlay runs, and nothing shown here resets it, so once a remote
     * stream is set the tile no longer counts as local.
     */
    private IMediaModel mediaModel;
    private RouterViewModel routerViewModel;

    @Nullable
    public IMediaModel getMediaModel() {
        return mediaModel;
    }


    /**
     * Each lazy view reads mContext when its getter first runs, not when the field is initialised;
     * the constructor assigns mContext before calling any getter, so the views never receive a
     * null context.
     */
    private final Lazy<TextView> tvUserNameLazy = LazyKt.lazy(new Function0<TextView>() {
        @NotNull
        @Override
        public TextView invoke() {
            return new TextView(mContext);
        }
    });

    private TextView getTvUserName() {
        return tvUserNameLazy.getValue();
    }


    private final Lazy<LinearLayout> placeholderContainerLazy = LazyKt.lazy(new Function0<LinearLayout>() {
        @NotNull
        @Override
        public LinearLayout invoke() {
            return new LinearLayout(mContext);
        }
    });

    private LinearLayout getPlaceholderContainer() {
        return placeholderContainerLazy.getValue();
    }

    private final Lazy<ImageView> placeholderImageLazy = LazyKt.lazy(new Function0<ImageView>() {
        @NotNull
        @Override
        public ImageView invoke() {
            return new ImageView(mContext);
        }
    });

    private ImageView getPlaceholderImage() {
        return placeholderImageLazy.getValue();
    }


    private final Lazy<TextView> placeholderTextLazy = LazyKt.lazy(new Function0<TextView>() {
        @NotNull
        @Override
        public TextView invoke() {
            return new TextView(mContext);
        }
    });

    private TextView getPlaceholderText() {
        return placeholderTextLazy.getValue();
    }

    private final Lazy<LinearLayout> loadingContainerLazy = LazyKt.lazy(new Function0<LinearLayout>() {
        @NotNull
        @Override
        public LinearLayout invoke() {
            return new LinearLayout(mContext);
        }
    });

    private LinearLayout getLoadingContainer() {
        return loadingContainerLazy.getValue();
    }

    private final Lazy<ImageView> loadingImageLazy = LazyKt.lazy(new Function0<ImageView>() {
        @NotNull
        @Override
        public ImageView invoke() {
            return new ImageView(mContext);
        }
    });

    private ImageView getLoadingImage() {
        return loadingImageLazy.getValue();
    }

    private final Lazy<TextView> loadingTextLazy = LazyKt.lazy(new Function0<TextView>() {
        @NotNull
        @Override
        public TextView invoke() {
            return new TextView(mContext);
        }
    });

    private TextView getLoadingText() {
        return loadingTextLazy.getValue();
    }


    private final Lazy<LPVideoView> playerViewLazy = LazyKt.lazy(new Function0<LPVideoView>() {
        @NotNull
        @Override
        public LPVideoView invoke() {
            return new LPVideoView(mContext);
        }
    });

    private LPVideoView getPlayerView() {
        return playerViewLazy.getValue();
    }

    private Lazy<LPCameraView> cameraViewLazy = LazyKt.lazy(new Function0<LPCameraView>() {
        @NotNull
        @Override
        public LPCameraView invoke() {
            return new LPCameraView(mContext);
        }
    });

    private LPCameraView getCameraView() {
        return cameraViewLazy.getValue();
    }


    /**
     * Fetched from the live room on first use, so routerViewModel must already be set; the
     * constructor assigns it before getPlayer is first called.
     */
    private Lazy<LPPlayer> playerLazy = LazyKt.lazy(new Function0<LPPlayer>() {
        @Override
        public LPPlayer invoke() {
            return routerViewModel.getLiveRoom().getPlayer();
        }
    });

    private LPPlayer getPlayer() {
        return playerLazy.getValue();
    }

    /**
     * Fetched lazily like the player; local methods such as isVideoAttached and startLocalVideo
     * reach the recorder only through this getter.
     */
    private Lazy<LPRecorder> recorderLazy = LazyKt.lazy(new Function0<LPRecorder>() {
        @Override
        public LPRecorder invoke() {
            return routerViewModel.getLiveRoom().getRecorder();
        }
    });

    private LPRecorder getRecorder() {
        return recorderLazy.getValue();
    }

    public boolean isLocalVideo() {
        return mediaModel == null;
    }

    /**
     * Counts the active speakers whose video is on, for example three speakers with two cameras on
     * gives 2; setMediaModelAndPlay uses this to choose the mixed-stream aspect ratio.
     */
    private int getVideoCount() {
        int videoCount = 0;
        List<IMediaModel> activeUserList = routerViewModel.getLiveRoom().getSpeakQueueVM().getActiveUserList();
        for (IMediaModel mediaModel : activeUserList) {
            if (mediaModel.isVideoOn()) {
                videoCount++;
            }
        }
        return videoCount;
    }

    /**
     * Builds and stacks every child view up front and configures the player. Visibility is left at
     * defaults until a play or local-start call switches the tile into one of its modes.
     */
    public VideoContainer(Context context, final RouterViewModel viewModel) {
        super(context);
        mContext = context;
        routerViewModel = viewModel;
        TextView tvUserName = getTvUserName();
        {
            tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimensionPixelSize(R.dimen.bjy_show_video_name_text_size));
            tvUserName.setGravity(Gravity.CENTER);
            tvUserName.setMaxLines(1);
            tvUserName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            tvUserName.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bjy_show_bg_video_name, null));
            tvUserName.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.base_white, null));
            // Full width, 32dp tall, pinned to the bottom edge of the tile.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) UtilsKt.getDp(32));
            params.addRule(ALIGN_PARENT_BOTTOM);
            // Index 0 pushes each later child in front of earlier ones, so this label, added
            // first, ends up as the frontmost child.
            addView(getTvUserName(), 0, params);
        }
        LinearLayout placeholderContainer = getPlaceholderContainer();
        {
            placeholderContainer.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.live_pad_grey, null));
            placeholderContainer.setGravity(Gravity.CENTER);
            placeholderContainer.setOrientation(LinearLayout.VERTICAL);
            // With weightSum 5 and the image's weight of 3 at zero height, the image gets three
            // fifths of the space left after the wrap-content text is measured. The rest stays
            // empty, which keeps the icon and label off the edges.
            placeholderContainer.setWeightSum(5);

            ImageView placeholderImage = getPlaceholderImage();
            {
                placeholderImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                placeholderImage.setImageResource(R.drawable.base_ic_video_camera_mute);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
                params.weight = 3;
                getPlaceholderContainer().addView(getPlaceholderImage(), params);
            }

            TextView placeholderText = getPlaceholderText();
            {
                placeholderText.setTextColor(Color.parseColor("#FF979797"));
                placeholderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.item_video_textsize));
                placeholderText.setText(context.getString(R.string.pad_camera_closed));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                getPlaceholderContainer().addView(getPlaceholderText(), params);
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(getPlaceholderContainer(), 0, params);
        }
        LinearLayout loadingContainer = getLoadingContainer();
        {
            loadingContainer.setOrientation(LinearLayout.VERTICAL);
            loadingContainer.setGravity(Gravity.CENTER);
            // Bottom padding lifts the centred spinner and text 12dp above the true centre.
            loadingContainer.setPadding(0, 0, 0, (int) UtilsKt.getDp(12));

            ImageView loadingImage = getLoadingImage();
            {
                loadingImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                loadingImage.setImageResource(R.drawable.bjls_ic_live_loading);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) UtilsKt.getDp(30), (int) UtilsKt.getDp(30));
                getLoadingContainer().addView(getLoadingImage(), params);
            }

            TextView loadingText = getLoadingText();
            {
                loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.bjy_show_loading_text_size));
                loadingText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.base_white, null));
                loadingText.setText(context.getString(R.string.bjy_show_speak_loading_text));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.topMargin = (int) UtilsKt.getDp(4);
                getLoadingContainer().addView(getLoadingText(), params);
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(getLoadingContainer(), 0, params);
        }
        LPCameraView cameraView = getCameraView();
        {
            cameraView.setAspectRatio(LPAspectRatio.Fill);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Added before the player view, so the camera view ends up just in front of it.
            // Visibility decides which of the two is seen in each mode.
            addView(getCameraView(), 0, params);
        }
        {
            LPPlayer player = getPlayer();
            // Applied to the player obtained from the room before the player view is attached.
            player.setPlayTcpWitIjk(false);

            LPVideoView playerView = getPlayerView();
            // Transparent until setMediaModelAndPlay picks black or transparent from the stream
            // type.
            playerView.setBackgroundColor(Color.TRANSPARENT);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(getPlayerView(), 0, layoutParams);
        }
        // Acts only when the current user is a teacher and the tile shows a remote stream; it
        // posts that stream's model so the student video menu can open for it. Other users' clicks
        // do nothing.
        setOnClickListener(v -> {
            if (viewModel.getLiveRoom().getCurrentUser().getType() == LPUserType.Teacher && !isLocalVideo()) {
                viewModel.getShowStudentVideoMenu().setValue(mediaModel);
            }
        });
    }

    /**
     * Reports the recorder's state, not anything about this tile's views.
     */
    public boolean isVideoAttached() {
        return getRecorder().isVideoAttached();
    }

    /**
     * Picks one of three modes from the stream's flags. Video takes priority, then audio only,
     * then neither. Each branch first closes any existing playback of the same media id, so
     * calling this again for the same stream restarts it instead of stacking sessions. In the
     * neither case, playback is closed and loading hidden, but view visibility is left as it was.
     */
    public void setMediaModelAndPlay(@NotNull IMediaModel iMediaModel) {
        this.mediaModel = iMediaModel;
        // Mixed streams keep a transparent background; any other stream gets black behind the
        // video.
        getPlayerView().setBackgroundColor(iMediaModel.isMixedStream() ? Color.TRANSPARENT : Color.BLACK);
        if (iMediaModel.isVideoOn()) {
            getPlayerView().setVisibility(View.VISIBLE);
            getCameraView().setVisibility(View.GONE);
            getPlaceholderContainer().setVisibility(View.GONE);
            // Keeps the video surface drawn above the placeholder and other surfaces in this
            // window.
            getPlayerView().setZOrderMediaOverlay(true);
            getPlayerView().setAspectRatio(LPAspectRatio.Fill);
            // With one active video, mixed content fills the tile; with two or more, for example a
            // teacher and one student, it fits instead so no part of the mix is cropped.
            getPlayerView().setMixModeAspectRatio(getVideoCount() > 1 ? LPAspectRatio.Fit : LPAspectRatio.Fill);
            getPlayer().playAVClose(iMediaModel.getMediaId());
            getPlayer().playVideo(iMediaModel.getMediaId(), getPlayerView(), LPConstants.VideoDefinition._720P);
            getPlayerView().setWaterMarkVisibility(View.INVISIBLE);
            // The overlay stays up until LoadingListener sees onReadyToPlay for this media id.
            showLoading();
        } else if (iMediaModel.isAudioOn()) {
            getPlayerView().setVisibility(View.GONE);
            getCameraView().setVisibility(View.GONE);
            // Audio-only speakers show the camera-off placeholder in place of video.
            getPlaceholderContainer().setVisibility(View.VISIBLE);
            getPlayer().playAVClose(iMediaModel.getMediaId());
            getPlayer().playAudio(iMediaModel.getMediaId());
            hideLoading();
        } else {
            getPlayer().playAVClose(iMediaModel.getMediaId());
            hideLoading();
        }
    }

    /**
     * Local tiles show the current user's name with a suffix, and a teacher's tile shows a fixed
     * label instead of a name. Any other tile shows the user's name, or no text when the model has
     * no user.
     */
    public void showUserName(boolean show) {
        if (show) {
            getTvUserName().setVisibility(View.VISIBLE);
            if (mediaModel == null) {
                getTvUserName().setText(routerViewModel.getLiveRoom().getCurrentUser().getName() + "(我)");
            } else if (mediaModel.getUser() != null && mediaModel.getUser().getType() == LPUserType.Teacher) {
                getTvUserName().setText("主讲");
            } else {
                IUserModel user = mediaModel.getUser();
                getTvUserName().setText(user != null ? user.getName() : null);
            }
        } else {
            getTvUserName().setVisibility(View.GONE);
        }
    }

    /**
     * Shows the camera view and hides remote-only parts such as the player, loading overlay and
     * name label. The placeholder shows only when the camera is off. Preview is bound only for
     * video. Publishing starts only if the recorder is not already publishing, so repeated calls
     * do not publish twice. Then either audio and video or audio alone is attached.
     */
    public void startLocalVideo(boolean isVideoOn) {
        getCameraView().setVisibility(View.VISIBLE);
        getLoadingContainer().setVisibility(View.GONE);
        getPlaceholderContainer().setVisibility(isVideoOn ? View.GONE : View.VISIBLE);
        getPlayerView().setVisibility(View.GONE);
        getTvUserName().setVisibility(View.GONE);
        getCameraView().setZOrderMediaOverlay(true);
        getCameraView().setAspectRatio(LPAspectRatio.Fill);
        LPRecorder recorder = getRecorder();
        if (isVideoOn) {
            recorder.setPreview(getCameraView());
        }
        recorder.openBeautyFilter();
        if (!recorder.isPublishing()) {
            recorder.publish();
        }
        if (isVideoOn) {
            getRecorder().attachAVideo();
        } else {
            getRecorder().attachAudio();
        }
    }

    /**
     * Stops publishing and detaches both audio and video, ending all local output from this tile.
     */
    public void stopLocalAVideo() {
        getCameraView().setVisibility(View.GONE);
        getRecorder().stopPublishing();
        getRecorder().detachAVideo();
    }

    /**
     * Detaches only video and leaves the publishing state untouched, so this differs from
     * stopLocalAVideo.
     */
    public void stopLocalVideo() {
        getCameraView().setVisibility(View.GONE);
        getRecorder().detachVideo();
    }

    /**
     * Hides the overlay and stops the spinner. It also moves the shared speak message from the
     * applying text to the success text, but only if it currently holds exactly the applying text.
     * A null or different message is left unchanged.
     */
    private void hideLoading() {
        getLoadingContainer().setVisibility(View.GONE);
        if (loadingViewAnimation != null) {
            loadingViewAnimation.cancel();
        }
        getLoadingImage().clearAnimation();
        getPlayerView().setWaterMarkVisibility(View.INVISIBLE);
        if (mContext.getString(R.string.bjy_show_speak_apply_speaking).equals(routerViewModel.getSpeakMessage().getValue())) {
            routerViewModel.getSpeakMessage().setValue(mContext.getString(R.string.bjy_show_speak_apply_success));
        }
    }

    /**
     * Adds the player listener lazily on first use, then shows the overlay and spins the loading
     * image with a linear interpolator so the rotation speed stays even.
     */
    private void showLoading() {
        if (loadingListener == null) {
            loadingListener = new LoadingListener();
            getPlayer().addPlayerListener(loadingListener);
        }
        getLoadingContainer().setVisibility(View.VISIBLE);
        if (loadingViewAnimation == null) {
            loadingViewAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bjls_live_video_loading);
            if (loadingViewAnimation != null) {
                loadingViewAnimation.setInterpolator(new LinearInterpolator());
            }
        }
        getLoadingImage().startAnimation(loadingViewAnimation);
    }

    /**
     * Only onReadyToPlay does anything. It hides loading only when the ready media id equals this
     * tile's current stream, so ready events for other streams leave the overlay alone. The other
     * callbacks are empty.
     */
    public final class LoadingListener implements LPPlayerListener {
        @Override
        public void onReadyToPlay(@NotNull String mediaId) {
            // mediaModel is checked for null because a local tile has no stream id to compare
            // against.
            if (mediaModel != null && mediaId.equals(mediaModel.getMediaId())) {
                hideLoading();
            }
        }

        @Override
        public void onStreamConnectionChange(@Nullable String mediaId, boolean isConnected) {
        }

        @Override
        public void onPlayAudioSuccess(@NotNull String mediaId) {
        }

        @Override
        public void onPlayClose(@NotNull String mediaId) {
        }

        @Override
        public void onPlayVideoSuccess(@NotNull String mediaId) {
        }

    }

}
