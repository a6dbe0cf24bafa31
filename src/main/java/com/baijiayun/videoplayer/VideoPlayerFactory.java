/*
 * Creates players and player views. createDefaultVideoPlayer builds a plain implementation with a
 * null context. Builder collects options through chained setters, and build() picks the mixed or
 * plain implementation, applies the options, and returns the player as IBJYVideoPlayer. setContext
 * must be called before build(), or build() throws NullPointerException.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.text.TextUtils;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import java.util.List;
import java.util.Objects;

public class VideoPlayerFactory {

    public static IBJYVideoPlayer createDefaultVideoPlayer() {
        // Passes null as the context, whereas Builder.build() refuses to run without one.
        return new BJYVideoPlayerImpl(null);
    }

    public static BJYPlayerView createPlayerView(Context context) {
        return new BJYPlayerView(context);
    }

    public static class Builder {
        /**
         * Holds the application context rather than the one passed in, so the builder keeps no
         * Activity alive.
         */
        private Context mContext;
        private List<VideoDefinition> preferredDefinitionList;
        private boolean supportBackgroundAudio = false;
        private boolean supportLooping = false;
        private String userName;
        private String userIdentity;
        private boolean supportBreakPointPlay = false;
        private Lifecycle lifecycle;
        private boolean isMixedPlayback = false;

        @NonNull
        private static <T> T checkNotNull(T obj, String tag) {
            // Throws NullPointerException with tag as its message when obj is null; otherwise
            // returns obj unchanged.
            return Objects.requireNonNull(obj, tag);
        }

        public IBJYVideoPlayer build() {
            BJYVideoPlayerImpl impl;
            // Both branches yield a BJYVideoPlayerImpl, since the mixed type is assigned to it, so
            // every later step applies the same calls either way.
            if (isMixedPlayback) {
                //混合模式播放器
                impl = new BJYVideoPlayerMixedImpl(checkNotNull(mContext, "context == null, please call setContext first."));
            } else {
                //普通播放器
                impl = new BJYVideoPlayerImpl(checkNotNull(mContext, "context == null, please call setContext first."));
            }
            // Background audio and looping are always pushed to the player, including their false
            // defaults.
            impl.supportBackgroundAudio(supportBackgroundAudio);
            impl.supportLooping(supportLooping);

            // When no list was set, the implementation's own definition preference is left
            // untouched.
            if (preferredDefinitionList != null) {
                impl.setPreferredDefinitions(preferredDefinitionList);
            }
            if (lifecycle != null) {
                // The player joins the given Lifecycle as an observer, and nothing here removes it
                // again.
                lifecycle.addObserver(impl);
            }
            if (supportBreakPointPlay) {
                // mContext was already checked when the player was constructed, so this check sees
                // the same non-null value.
                impl.enableBreakPointMemory(checkNotNull(mContext, "context == null"));
            }
            // For example, name "a" with identity null still calls setUserInfo("a", null).
            if (!TextUtils.isEmpty(userName) || !TextUtils.isEmpty(userIdentity)) {
                impl.setUserInfo(userName, userIdentity);
            }
            return impl;
        }

        public Builder setContext(Context context) {
            // A null context throws NullPointerException here, at setContext rather than at build.
            mContext = context.getApplicationContext();
            return this;
        }

        public Builder setLifecycle(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public Builder setMixedPlayback(boolean mixedPlayback) {
            isMixedPlayback = mixedPlayback;
            return this;
        }

        public Builder setPreferredDefinitions(List<VideoDefinition> list) {
            // Stores the caller's list reference, so edits to that list made before build() change
            // what gets applied.
            this.preferredDefinitionList = list;
            return this;
        }

        public Builder setSupportBackgroundAudio(boolean supportBackgroundAudio) {
            this.supportBackgroundAudio = supportBackgroundAudio;
            return this;
        }

        public Builder setSupportBreakPointPlay(boolean supportBreakPointPlay) {
            this.supportBreakPointPlay = supportBreakPointPlay;
            return this;
        }

        public Builder setSupportLooping(boolean supportLooping) {
            this.supportLooping = supportLooping;
            return this;
        }

        public Builder setUserInfo(String name, String identity) {
            this.userName = name;
            this.userIdentity = identity;
            return this;
        }
    }
}
