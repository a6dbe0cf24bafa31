/*
 * Shows each dialog type on a Robolectric activity and reads its window attributes. BottomDialog
 * and RightDialog are checked for gravity and flags. CommonDialog2 is checked for a size taken as
 * a share of the default display, and for a wrap-content height when asked for or when the share
 * would exceed the screen.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;
    private int screenWidth;
    private int screenHeight;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Screen size from the default display, used to work out the expected CommonDialog2 size.
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    @Test
    public void bottomDialogShowsItsContentAtTheBottomOverADimmedScreen() {
        BottomDialog dialog = new BottomDialog(activity);
        dialog.setContentView(android.R.layout.simple_list_item_1);
        ((TextView) dialog.findViewById(android.R.id.text1)).setText("bottom");
        dialog.show();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        assertTrue(dialog.isShowing());
        // Bottom edge, spread across the full width.
        assertEquals(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, lp.gravity);
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        assertTrue(dialog.findViewById(android.R.id.text1).isShown());
    }

    @Test
    public void rightDialogSitsAtTheRightEdgeInFullScreen() {
        RightDialog dialog = new RightDialog(activity);
        dialog.show();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        assertEquals(Gravity.RIGHT, lp.gravity);
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void commonDialogTakesItsShareOfTheScreen() {
        CommonDialog2 dialog = new CommonDialog2(activity).setWidthRatio(0.5f).setHeightRatio(0.25f)
                .inflateContent(android.R.layout.simple_list_item_1);
        dialog.show();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The int cast truncates the product. For a screen 480 px high the 0.25 share is 120 px,
        // and for one 470 px high it is 117.
        assertEquals((int) (screenWidth * 0.5f), lp.width);
        assertEquals((int) (screenHeight * 0.25f), lp.height);
        assertTrue(dialog.findViewById(android.R.id.text1).isShown());
    }

    @Test
    public void commonDialogWrapsItsContentWhenAskedOrWhenTheShareIsTooTall() {
        // No content is inflated; enableWrapHeight alone sets the height to WRAP_CONTENT.
        CommonDialog2 wrapped = new CommonDialog2(activity).enableWrapHeight();
        wrapped.show();
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, wrapped.getWindow().getAttributes().height);

        // A ratio of 2 asks for twice the screen height, so the dialog is expected to fall back to
        // wrapping its content.
        CommonDialog2 tooTall = new CommonDialog2(activity).setHeightRatio(2f);
        tooTall.show();
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, tooTall.getWindow().getAttributes().height);
    }
}
