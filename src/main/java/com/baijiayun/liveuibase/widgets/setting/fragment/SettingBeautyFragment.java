/*
 * Builds the beauty and whiteness controls of the setting panel and keeps them in step with the
 * recorder levels reached through BaseSettingFragment. Setup binds the views, gives each icon a
 * normal/selected drawable pair and wires the seek bars. It then picks the switch state: disabled
 * without video, taken from the partner config on the first setup with video, and the remembered
 * choice after that. The switch handler, the seek-bar release handlers and updateBeautyStatus
 * share the remembered levels and the checked flag. Turning the switch back on therefore restores
 * the user's last levels.
 */
package com.baijiayun.liveuibase.widgets.setting.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;
import com.baijiayun.liveuibase.widgets.SettingSwitch;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment;
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

import androidx.appcompat.content.res.AppCompatResources;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SettingBeautyFragment extends BaseSettingFragment {
    @Nullable
    private AppCompatImageView beautyIcon;
    @Nullable
    private AppCompatSeekBar beautySeekbar;
    @Nullable
    private SettingSwitch beautySwitch;
    /**
     * Last checked state of the beauty switch. It is seeded from enableBeauty() on the first setup
     * with video and then updated by every switch change.
     */
    private boolean isBeautySwitchCheck;
    /**
     * Stays true until a setup runs with video attached, so the partner-config default and the
     * starting levels are applied once, and only once video is available.
     */
    private boolean isInit = true;
    /**
     * Level restored when the switch is turned on. It starts at 0.5 (bar at 50) and is replaced
     * each time the user releases the beauty seek bar.
     */
    private float lastBeautyLevel = 0.5f;
    /**
     * Plays the same role as lastBeautyLevel for the whiteness bar.
     */
    private float lastWhitenessLevel = 0.5f;
    @Nullable
    private AppCompatImageView whitenessIcon;
    @Nullable
    private AppCompatSeekBar whitenessSeekbar;

    @Override
    public int getLayoutId() {
        return R.layout.bjy_base_layout_setting_beauty;
    }

    @Override
    public void init(@Nullable Bundle bundle) {
        initBeautyContainer();
    }

    /**
     * Binds nothing when the fragment has no context.
     */
    private final void initBeautyContainer() {
        $.clearRefCache();
        Context context = getContext();
        if (context != null) {
            this.beautySwitch = (SettingSwitch) $.id(R.id.bjy_base_setting_beauty_switch).view();
            this.beautyIcon = (AppCompatImageView) $.id(R.id.bjy_base_setting_beauty_icon).view();
            AppCompatImageView beautyIconView = this.beautyIcon;
            if (beautyIconView != null) {
                StateListDrawableBuilder builder = new StateListDrawableBuilder();
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.bjy_base_vector_beauty_off);
                // The selected state shows the on drawable and the normal state shows the off
                // drawable; updateBeautyStatus flips selection to switch between them.
                beautyIconView.setImageDrawable(builder.normal(drawable).selected(AppCompatResources.getDrawable(context, R.drawable.bjy_base_vector_beauty_on)).build());
            }
            this.whitenessIcon = (AppCompatImageView) $.id(R.id.bjy_base_setting_whiteness_icon).view();
            AppCompatImageView whitenessIconView = this.whitenessIcon;
            if (whitenessIconView != null) {
                StateListDrawableBuilder whitenessBuilder = new StateListDrawableBuilder();
                Drawable whitenessDrawable = AppCompatResources.getDrawable(context, R.drawable.bjy_base_vector_whiteness_off);
                whitenessIconView.setImageDrawable(whitenessBuilder.normal(whitenessDrawable).selected(AppCompatResources.getDrawable(context, R.drawable.bjy_base_vector_whiteness_on)).build());
            }
            this.beautySeekbar = (AppCompatSeekBar) $.id(R.id.bjy_base_setting_beauty_seekbar).view();
            AppCompatSeekBar beautySeekbarView = this.beautySeekbar;
            if (beautySeekbarView != null) {
                beautySeekbarView.setThumb(AppCompatResources.getDrawable(context, R.drawable.bjy_base_seekbar_thumb));
                beautySeekbarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(@NotNull SeekBar seekBar) {
                        // Converts the bar position to a level from 0 to 1; for example, progress
                        // 30 of max 100 gives 0.3. The level is saved as well as applied so a
                        // later switch-on restores it, and it is handled on release only, so the
                        // recorder gets one update per drag.
                        lastBeautyLevel = seekBar.getProgress() * 1.0f / seekBar.getMax();
                        setBeautyLevel(lastBeautyLevel);
                    }

                    @Override
                    public void onProgressChanged(@NotNull SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(@NotNull SeekBar seekBar) {
                    }
                });
            }
            this.whitenessSeekbar = (AppCompatSeekBar) $.id(R.id.bjy_base_setting_whiteness_seekbar).view();
            AppCompatSeekBar whitenessSeekbarView = this.whitenessSeekbar;
            if (whitenessSeekbarView != null) {
                whitenessSeekbarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(@NotNull SeekBar seekBar) {
                        // Same conversion as the beauty bar (75 of 100 gives 0.75), remembered for
                        // later restores.
                        lastWhitenessLevel = seekBar.getProgress() * 1.0f / seekBar.getMax();
                        setWhitenessLevel(lastWhitenessLevel);
                    }

                    @Override
                    public void onProgressChanged(@NotNull SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(@NotNull SeekBar seekBar) {
                    }
                });
            }
            // Without video the switch is unchecked and disabled, and isInit stays true so the
            // defaults can still be applied on a later setup that has video.
            if (isVideoAttached()) {
                boolean enableBeauty = false;
                // Only the first setup with video reads the partner default; later setups keep
                // whatever the user last chose.
                if (this.isInit) {
                    enableBeauty = enableBeauty();
                    this.isBeautySwitchCheck = enableBeauty;
                }
                if (this.isBeautySwitchCheck) {
                    MultiSwitchCompat checkedSwitch = this.beautySwitch;
                    if (checkedSwitch != null) {
                        checkedSwitch.setChecked(true);
                    }
                    updateBeautyStatus(true);
                    // first time with beauty enabled: apply the default levels
                    if (this.isInit && enableBeauty) {
                        AppCompatSeekBar beautyBar = this.beautySeekbar;
                        if (beautyBar != null) {
                            // Converts a level to progress with a factor of 100; for example, 0.5
                            // gives 50, and the int cast truncates, so 0.567 gives 56.
                            beautyBar.setProgress((int) (this.lastBeautyLevel * 100.0f));
                        }
                        setBeautyLevel(this.lastBeautyLevel);
                        AppCompatSeekBar whitenessBar = this.whitenessSeekbar;
                        if (whitenessBar != null) {
                            whitenessBar.setProgress((int) (this.lastWhitenessLevel * 100.0f));
                        }
                        setWhitenessLevel(this.lastWhitenessLevel);
                    } else {
                        // On a later setup, the bars show the recorder's current levels without
                        // writing them back; for example, a level of 0.42 puts the bar at 42.
                        AppCompatSeekBar beautyBar = this.beautySeekbar;
                        if (beautyBar != null) {
                            beautyBar.setProgress((int) (getBeautyLevel() * 100.0f));
                        }
                        AppCompatSeekBar whitenessBar = this.whitenessSeekbar;
                        if (whitenessBar != null) {
                            whitenessBar.setProgress((int) (getWhitenessLevel() * 100.0f));
                        }
                    }
                } else {
                    MultiSwitchCompat uncheckedSwitch = this.beautySwitch;
                    if (uncheckedSwitch != null) {
                        uncheckedSwitch.setChecked(false);
                    }
                    updateBeautyStatus(false);
                }
                this.isInit = false;
            } else {
                MultiSwitchCompat disabledSwitch = this.beautySwitch;
                if (disabledSwitch != null) {
                    disabledSwitch.setChecked(false);
                }
                SettingSwitch settingSwitch = this.beautySwitch;
                if (settingSwitch != null) {
                    settingSwitch.setEnabled(false);
                }
                updateBeautyStatus(false);
            }
            MultiSwitchCompat listenedSwitch = this.beautySwitch;
            if (listenedSwitch != null) {
                // Attached only after the starting state above is applied, because the handler
                // pushes levels to the recorder on every change.
                listenedSwitch.setOnCheckedChangeListener((MultiSwitchCompat.OnCheckedChangeListener) (button, checkedId) -> onBeautySwitchChanged(button, checkedId));
            }
        }
    }

    /**
     * A checkedId of 0 restores the remembered levels to both bars and the recorder. Any other
     * value sets both to 0 but leaves the remembered levels untouched, so switching back on
     * returns to them.
     */
    private final void onBeautySwitchChanged(CompoundButton button, int checkedId) {
        if (checkedId == 0) {
            AppCompatSeekBar beautyBar = this.beautySeekbar;
            if (beautyBar != null) {
                beautyBar.setProgress((int) (this.lastBeautyLevel * 100.0f));
            }
            this.setBeautyLevel(this.lastBeautyLevel);
            AppCompatSeekBar whitenessBar = this.whitenessSeekbar;
            if (whitenessBar != null) {
                whitenessBar.setProgress((int) (this.lastWhitenessLevel * 100.0f));
            }
            this.setWhitenessLevel(this.lastWhitenessLevel);
        } else {
            AppCompatSeekBar beautyBar = this.beautySeekbar;
            if (beautyBar != null) {
                beautyBar.setProgress(0);
            }
            AppCompatSeekBar whitenessBar = this.whitenessSeekbar;
            if (whitenessBar != null) {
                whitenessBar.setProgress(0);
            }
            this.setBeautyLevel(0.0f);
            this.setWhitenessLevel(0.0f);
        }
        // Icons, bars and thumbs follow the new state, and the flag is saved so a later setup
        // shows the same choice.
        this.updateBeautyStatus(checkedId == 0);
        this.isBeautySwitchCheck = checkedId == 0;
    }

    /**
     * Requires both icons and both seek bars to be bound already, since none of them is
     * null-checked here; the thumb swap is skipped when there is no context.
     */
    private final void updateBeautyStatus(boolean enable) {
        AppCompatImageView whitenessIconView = this.whitenessIcon;
        whitenessIconView.setSelected(enable);
        AppCompatImageView beautyIconView = this.beautyIcon;
        beautyIconView.setSelected(enable);
        AppCompatSeekBar beautyBar = this.beautySeekbar;
        beautyBar.setEnabled(enable);
        AppCompatSeekBar whitenessBar = this.whitenessSeekbar;
        whitenessBar.setEnabled(enable);
        Context context = getContext();
        if (context != null) {
            if (enable) {
                AppCompatSeekBar enabledBeautyBar = this.beautySeekbar;
                enabledBeautyBar.setThumb(AppCompatResources.getDrawable(context, R.drawable.bjy_base_seekbar_thumb));
                AppCompatSeekBar enabledWhitenessBar = this.whitenessSeekbar;
                enabledWhitenessBar.setThumb(AppCompatResources.getDrawable(context, R.drawable.bjy_base_seekbar_thumb));
                // Returning here keeps the enabled path from falling through to the transparent
                // thumbs below.
                return;
            }
            // hide the thumbs while disabled
            AppCompatSeekBar disabledBeautyBar = this.beautySeekbar;
            disabledBeautyBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
            AppCompatSeekBar disabledWhitenessBar = this.whitenessSeekbar;
            disabledWhitenessBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void dispose() {
    }
}
