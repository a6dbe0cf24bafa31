/*
 * Renders views and drawables into ARGB bitmaps with Robolectric's native graphics and checks
 * their pixels and geometry. Covered are ShadowUtil's bound shadows and shadow groups, the
 * state-list and ripple builders, the numbered progress bar, and avatar loading and colouring
 * through DatabindingUtils. Each test starts from a plain Activity with the base theme and a
 * FrameLayout root. draw paints a view into a bitmap of the given size, and waits idle the main
 * looper so posted layout and image work finish.
 */
package com.baijiayun.liveuibase.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.*;
import android.view.*;
import android.widget.*;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.loading.ProgressBarWithNumber;
import com.baijiayun.liveuibase.utils.drawable.*;
import com.baijiayun.liveuibase.widgets.RoundImageView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.time.Duration;

/** Drawn into bitmaps at mdpi: 1 dp = 1 px. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewUtilsTest {
    private Activity ui;
    private FrameLayout root;

    @Before
    public void setUp() {
        ui = Robolectric.buildActivity(Activity.class).setup().get();
        // Set after setup but before any view under test is created, so the views resolve the base
        // theme.
        ui.setTheme(R.style.BJYBaseLiveTheme);
        ui.setContentView(root = new FrameLayout(ui));
    }

    @Test
    public void boundShadowFadesJustOutsideTheViewsEdges() {
        RelativeLayout rl = new RelativeLayout(ui);
        // The second call receives the first call's result and replaces it, so only one layout
        // listener remains.
        ShadowUtil shadow = ShadowUtil.setViewBoundShadow(rl, ShadowUtil.setViewBoundShadow(rl)); // reapplied: replaces
        assertEquals(1, layoutListeners(rl)); // ... its layout listener too
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 40);
        lp.leftMargin = lp.topMargin = 20;
        root.addView(rl, lp);
        // Idles for a second so the posted layout and shadow work run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        int listeners = layoutListeners(rl);
        // Calling reInit twice must not add layout listeners.
        ShadowUtil.reInit(shadow);
        ShadowUtil.reInit(shadow);
        assertEquals(listeners, layoutListeners(rl));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, rl.getChildCount());
        assertEquals(98, rl.getChildAt(0).getWidth()); // 2 dp in from the view
        assertEquals(38, rl.getChildAt(0).getHeight());
        // The view sits at 20..120 by 20..60 in the root. Pixel (120, 40) is just right of it and
        // (70, 60) just below it. The shadow reaches 8 px out, to x 128, so x 129 is clear.
        Bitmap b = draw(root, 200, 100);
        assertTrue(Color.alpha(b.getPixel(120, 40)) > 0); // right of the view
        assertTrue(Color.alpha(b.getPixel(70, 60)) > 0);  // below it
        assertEquals(0, Color.alpha(b.getPixel(129, 40))); // beyond the 8 dp shadow
    }

    /**
     * Reads the size of ViewTreeObserver's private listener list by reflection; it depends on that
     * framework field name.
     */
    private static int layoutListeners(View view) {
        return ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.getField(view.getViewTreeObserver(), "mOnGlobalLayoutListeners"), "size");
    }

    @Test
    public void shadowViewWrapsAViewWithRoomAndAnOverlayOverItOrRefuses() {
        View image = new View(ui);
        image.setLayoutParams(new ConstraintLayout.LayoutParams(60, 30));
        // The 60×30 view is wrapped with an 8 px margin on each side. The overlay covers 8..68 by
        // 8..38, and the content width is 60 + 2 × 8 = 76.
        ShadowUtil.ShadowGroup group = ShadowUtil.initShadowView(ui, image);
        root.addView(group.getContentView());
        shadowOf(getMainLooper()).idle();
        View overlay = group.getShadowContainer();
        assertEquals(new Rect(8, 8, 68, 38),
                new Rect(overlay.getLeft(), overlay.getTop(), overlay.getRight(), overlay.getBottom()));
        assertEquals(76, group.getContentView().getWidth());
        // A view that already has a parent is refused, as is a LinearLayout, as is a
        // RelativeLayout given -1 as the first number argument.
        assertNull(ShadowUtil.initShadowView(ui, image)); // already has a parent
        assertNull(ShadowUtil.setViewBoundShadow(new LinearLayout(ui)));
        assertNull(ShadowUtil.setViewBoundShadow(new RelativeLayout(ui), -1, 0, 0, ShadowUtil.Create()));
    }

    @Test
    public void stateListShowsPressedFirstThenDisabledThenSelected() {
        // Distinct drawables are compared by identity, so their colour values only need to differ.
        Drawable pressed = new ColorDrawable(2), disabled = new ColorDrawable(3), selected = new ColorDrawable(4);
        View v = new View(ui);
        v.setBackground(new StateListDrawableBuilder().normal(new ColorDrawable(1)).pressed(pressed)
                .disabled(disabled).selected(selected).build());
        // Each state is added on top of the previous one. Disabled wins over selected, and pressed
        // wins over both.
        v.setSelected(true);
        assertSame(selected, v.getBackground().getCurrent());
        v.setEnabled(false);
        assertSame(disabled, v.getBackground().getCurrent());
        v.setPressed(true);
        assertSame(pressed, v.getBackground().getCurrent());
    }

    @Test
    public void rippleWrapsTheDrawableAndIsMaskedByABlackCopyOfItsShape() {
        GradientDrawable oval = (GradientDrawable) new DrawableBuilder().oval().solidColor(Color.RED).build();
        RippleDrawable ripple = (RippleDrawable) new RippleDrawableBuilder().drawable(oval).radius(12).build();
        // The ripple's first layer is the same oval instance, while the mask is a separate black
        // oval. The original stays red, so the mask is a copy.
        assertSame(oval, ripple.getDrawable(0));
        GradientDrawable mask = (GradientDrawable) ripple.findDrawableByLayerId(android.R.id.mask);
        assertEquals(GradientDrawable.OVAL, mask.getShape());
        assertEquals(Color.BLACK, mask.getColor().getDefaultColor());
        assertEquals(Color.RED, oval.getColor().getDefaultColor());
        assertEquals(12, ripple.getRadius());
        // Building without a drawable throws.
        assertThrows(NullPointerException.class, () -> new RippleDrawableBuilder().build());
    }

    @Test
    public void progressBarDrawsItsPercentAndMarkerOverTheProgress() {
        ProgressBarWithNumber bar = new ProgressBarWithNumber(ui, null, android.R.attr.progressBarStyleHorizontal);
        // With the default max of 100, a progress of 25 puts the marker a quarter of the way along
        // the track.
        bar.setProgress(25);
        bar.measure(0, 0);
        bar.layout(0, 0, 300, 60);
        Bitmap b = draw(bar, 300, 60);
        // Between the 20 px side paddings the track is 260 px wide, so the marker is at 20 + 65 =
        // 85.
        int x = 20 + (300 - 40) / 4; // inside 20 dp side paddings
        assertEquals(0xFF1795FF, b.getPixel(x, 52)); // marker tip, in the theme's product colour
        int left = 300, right = 0;
        // Scans the top 20 rows, column i % 300 and row i / 300, for opaque pixels whose high
        // nibbles match the product colour. Their leftmost and rightmost columns give the width
        // and centre of the drawn percent text.
        for (int i = 0; i < 300 * 20; i++) { // the text band above the bar
            int p = b.getPixel(i % 300, i / 300);
            if (Color.alpha(p) > 128 && (p & 0xF0F0F0) == 0x1090F0) { left = Math.min(left, i % 300); right = Math.max(right, i % 300); }
        }
        assertTrue(right - left > 14);           // "25%" is drawn ...
        assertEquals(x, (left + right) / 2f, 3); // ... centred on the marker
    }

    @Test
    public void avatarsLoadCircledShowTheLogoOnErrorAndTakeTheUsersColour() throws Exception {
        // A 40×40 solid red PNG written to a temporary file gives a known centre colour after
        // loading.
        File png = File.createTempFile("avatar", ".png");
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(png)) { red.compress(Bitmap.CompressFormat.PNG, 100, out); }
        RoundImageView avatar = avatar(png.getPath());
        Bitmap b = draw(avatar, 40, 40);
        assertEquals(Color.RED, b.getPixel(20, 20));
        assertEquals(0, Color.alpha(b.getPixel(1, 1))); // cropped to a circle
        // A missing file shows the error image, whose centre is 0xFFBDBDBD.
        assertEquals(0xFFBDBDBD, draw(avatar("/no/such.png"), 40, 40).getPixel(20, 20));
        // For a null url, the helper skips polling and no drawable is set.
        assertNull(avatar(null).getDrawable());

        // Without an image, only the circle background is drawn.
        avatar.setImageDrawable(null);
        int first = circle(avatar, "1001");
        assertNotEquals(first, circle(avatar, "2002"));
        assertEquals(first, circle(avatar, "1001")); // one user, one colour
    }

    /**
     * Returns the centre colour only when the corner pixel is fully transparent, that is when a
     * circle was drawn; otherwise it returns 0.
     */
    private static int circle(RoundImageView avatar, String userNumber) {
        DatabindingUtils.setCircleBackgroundByUserNumber(avatar, userNumber);
        Bitmap b = draw(avatar, 40, 40);
        return b.getPixel(1, 1) == 0 ? b.getPixel(20, 20) : 0; // a circle
    }

    /**
     * Lays the view out at 40×40 before loading, then polls up to 200 times at 25 ms, about 5 s,
     * idling the main looper until the image is set.
     */
    private RoundImageView avatar(String url) throws InterruptedException {
        RoundImageView v = new RoundImageView(ui);
        v.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        v.layout(0, 0, 40, 40);
        DatabindingUtils.loadImg(v, url);
        for (int i = 0; url != null && v.getDrawable() == null && i < 200; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        return v;
    }

    /**
     * Draws at the view's current layout, without measuring it, into a bitmap of the given size.
     */
    private static Bitmap draw(View v, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }
}
