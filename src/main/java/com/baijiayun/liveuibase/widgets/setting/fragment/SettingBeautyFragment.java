package com.baijiayun.liveuibase.widgets.setting.fragment;

import android.content.Context;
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

import i.a;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 6, 0}, k = 1, d1 = {"\u0000D\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\u0007\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002J\b\u0010\u0011\u001a\u00020\u0012H\u0014J\b\u0010\u0013\u001a\u00020\u0014H\u0016J\u0012\u0010\u0015\u001a\u00020\u00122\b\u0010\u0016\u001a\u0004\u0018\u00010\u0017H\u0014J\b\u0010\u0018\u001a\u00020\u0012H\u0002J\u0010\u0010\u0019\u001a\u00020\u00122\u0006\u0010\u001a\u001a\u00020\nH\u0002R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\t\u001a\u00020\nX\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\u000b\u001a\u00020\nX\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\f\u001a\u00020\rX\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\u000e\u001a\u00020\rX\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\u000f\u001a\u0004\u0018\u00010\u0004X\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\u0010\u001a\u0004\u0018\u00010\u0006X\u0082\u000e¢\u0006\u0002\n\u0000¨\u0006\u001b"}, d2 = {"Lcom/baijiayun/liveuibase/widgets/setting/fragment/SettingBeautyFragment;", "Lcom/baijiayun/liveuibase/widgets/setting/BaseSettingFragment;", "()V", "beautyIcon", "Landroidx/appcompat/widget/AppCompatImageView;", "beautySeekbar", "Landroidx/appcompat/widget/AppCompatSeekBar;", "beautySwitch", "Lcom/baijiayun/liveuibase/widgets/SettingSwitch;", "isBeautySwitchCheck", "", "isInit", "lastBeautyLevel", "", "lastWhitenessLevel", "whitenessIcon", "whitenessSeekbar", "dispose", "", "getLayoutId", "", "init", "savedInstanceState", "Landroid/os/Bundle;", "initBeautyContainer", "updateBeautyStatus", "enable", "live-ui-base_release"}, xi = 48)
public final class SettingBeautyFragment extends BaseSettingFragment {
    @Nullable
    private AppCompatImageView beautyIcon;
    @Nullable
    private AppCompatSeekBar beautySeekbar;
    @Nullable
    private SettingSwitch beautySwitch;
    private boolean isBeautySwitchCheck;
    private boolean isInit = true;
    private float lastBeautyLevel = 0.5f;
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

    private final void initBeautyContainer() {
        $.clearRefCache();
        Context context = getContext();
        if (context != null) {
            this.beautySwitch = (SettingSwitch) $.id(R.id.bjy_base_setting_beauty_switch).view();
            this.beautyIcon = (AppCompatImageView) $.id(R.id.bjy_base_setting_beauty_icon).view();
            AppCompatImageView beautyIconView = this.beautyIcon;
            if (beautyIconView != null) {
                StateListDrawableBuilder builder = new StateListDrawableBuilder();
                Drawable drawable = a.d(context, R.drawable.bjy_base_vector_beauty_off);
                Intrinsics.checkNotNull(drawable);
                Intrinsics.checkNotNullExpressionValue(drawable, "getDrawable(\n           \u2026                      )!!");
                beautyIconView.setImageDrawable(builder.normal(drawable).selected(a.d(context, R.drawable.bjy_base_vector_beauty_on)).build());
            }
            this.whitenessIcon = (AppCompatImageView) $.id(R.id.bjy_base_setting_whiteness_icon).view();
            AppCompatImageView whitenessIconView = this.whitenessIcon;
            if (whitenessIconView != null) {
                StateListDrawableBuilder whitenessBuilder = new StateListDrawableBuilder();
                Drawable drawable2 = a.d(context, R.drawable.bjy_base_vector_whiteness_off);
                Intrinsics.checkNotNull(drawable2);
                Intrinsics.checkNotNullExpressionValue(drawable2, "getDrawable(\n           \u2026                      )!!");
                whitenessIconView.setImageDrawable(whitenessBuilder.normal(drawable2).selected(a.d(context, R.drawable.bjy_base_vector_whiteness_on)).build());
            }
            this.beautySeekbar = (AppCompatSeekBar) $.id(R.id.bjy_base_setting_beauty_seekbar).view();
            AppCompatSeekBar beautySeekbarView = this.beautySeekbar;
            if (beautySeekbarView != null) {
                beautySeekbarView.setThumb(a.d(context, R.drawable.bjy_base_seekbar_thumb));
                beautySeekbarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(@NotNull SeekBar seekBar) {
                        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                        lastBeautyLevel = seekBar.getProgress() * 1.0f / seekBar.getMax();
                        setBeautyLevel(lastBeautyLevel);
                    }

                    @Override
                    public void onProgressChanged(@NotNull SeekBar seekBar, int progress, boolean fromUser) {
                        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                    }

                    @Override
                    public void onStartTrackingTouch(@NotNull SeekBar seekBar) {
                        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                    }
                });
            }
            this.whitenessSeekbar = (AppCompatSeekBar) $.id(R.id.bjy_base_setting_whiteness_seekbar).view();
            AppCompatSeekBar whitenessSeekbarView = this.whitenessSeekbar;
            if (whitenessSeekbarView != null) {
                whitenessSeekbarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(@NotNull SeekBar seekBar) {
                        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                        lastWhitenessLevel = seekBar.getProgress() * 1.0f / seekBar.getMax();
                        setWhitenessLevel(lastWhitenessLevel);
                    }

                    @Override
                    public void onProgressChanged(@NotNull SeekBar seekBar, int progress, boolean fromUser) {
                        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                    }

                    @Override
                    public void onStartTrackingTouch(@NotNull SeekBar seekBar) {
                        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                    }
                });
            }
            if (isVideoAttached()) {
                boolean enableBeauty = false;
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
                            beautyBar.setProgress((int) (this.lastBeautyLevel * 100.0f));
                        }
                        setBeautyLevel(this.lastBeautyLevel);
                        AppCompatSeekBar whitenessBar = this.whitenessSeekbar;
                        if (whitenessBar != null) {
                            whitenessBar.setProgress((int) (this.lastWhitenessLevel * 100.0f));
                        }
                        setWhitenessLevel(this.lastWhitenessLevel);
                    } else {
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
                SettingBeautyFragment fragment = this;
                listenedSwitch.setOnCheckedChangeListener((MultiSwitchCompat.OnCheckedChangeListener) (button, checkedId) -> onBeautySwitchChanged(fragment, button, checkedId));
            }
        }
    }

    private static final void onBeautySwitchChanged(SettingBeautyFragment settingBeautyFragment, CompoundButton button, int checkedId) {
        Intrinsics.checkNotNullParameter(settingBeautyFragment, "this$0");
        boolean z = false;
        if (checkedId == 0) {
            AppCompatSeekBar beautyBar = settingBeautyFragment.beautySeekbar;
            if (beautyBar != null) {
                beautyBar.setProgress((int) (settingBeautyFragment.lastBeautyLevel * 100.0f));
            }
            settingBeautyFragment.setBeautyLevel(settingBeautyFragment.lastBeautyLevel);
            AppCompatSeekBar whitenessBar = settingBeautyFragment.whitenessSeekbar;
            if (whitenessBar != null) {
                whitenessBar.setProgress((int) (settingBeautyFragment.lastWhitenessLevel * 100.0f));
            }
            settingBeautyFragment.setWhitenessLevel(settingBeautyFragment.lastWhitenessLevel);
        } else {
            AppCompatSeekBar beautyBar = settingBeautyFragment.beautySeekbar;
            if (beautyBar != null) {
                beautyBar.setProgress(0);
            }
            AppCompatSeekBar whitenessBar = settingBeautyFragment.whitenessSeekbar;
            if (whitenessBar != null) {
                whitenessBar.setProgress(0);
            }
            settingBeautyFragment.setBeautyLevel(0.0f);
            settingBeautyFragment.setWhitenessLevel(0.0f);
        }
        settingBeautyFragment.updateBeautyStatus(checkedId == 0);
        if (checkedId == 0) {
            z = true;
        }
        settingBeautyFragment.isBeautySwitchCheck = z;
    }

    private final void updateBeautyStatus(boolean enable) {
        AppCompatImageView whitenessIconView = this.whitenessIcon;
        Intrinsics.checkNotNull(whitenessIconView);
        whitenessIconView.setSelected(enable);
        AppCompatImageView beautyIconView = this.beautyIcon;
        Intrinsics.checkNotNull(beautyIconView);
        beautyIconView.setSelected(enable);
        AppCompatSeekBar beautyBar = this.beautySeekbar;
        Intrinsics.checkNotNull(beautyBar);
        beautyBar.setEnabled(enable);
        AppCompatSeekBar whitenessBar = this.whitenessSeekbar;
        Intrinsics.checkNotNull(whitenessBar);
        whitenessBar.setEnabled(enable);
        Context context = getContext();
        if (context != null) {
            if (enable) {
                AppCompatSeekBar enabledBeautyBar = this.beautySeekbar;
                Intrinsics.checkNotNull(enabledBeautyBar);
                enabledBeautyBar.setThumb(a.d(context, R.drawable.bjy_base_seekbar_thumb));
                AppCompatSeekBar enabledWhitenessBar = this.whitenessSeekbar;
                Intrinsics.checkNotNull(enabledWhitenessBar);
                enabledWhitenessBar.setThumb(a.d(context, R.drawable.bjy_base_seekbar_thumb));
                return;
            }
            // hide the thumbs while disabled
            AppCompatSeekBar disabledBeautyBar = this.beautySeekbar;
            Intrinsics.checkNotNull(disabledBeautyBar);
            disabledBeautyBar.setThumb(new ColorDrawable(0));
            AppCompatSeekBar disabledWhitenessBar = this.whitenessSeekbar;
            Intrinsics.checkNotNull(disabledWhitenessBar);
            disabledWhitenessBar.setThumb(new ColorDrawable(0));
        }
    }

    @Override
    public void dispose() {
    }
}
