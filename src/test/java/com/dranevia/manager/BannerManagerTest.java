/*
 * Drives the banner view manager from ViewsPackage on a Robolectric activity. Data is applied as a
 * React prop, and the main looper clock is advanced to turn pages. Events sent to JS are caught by
 * an RCTEventEmitter registered on the context, which records them as strings.
 */
package com.dranevia.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dranevia.R;
import com.dranevia.ViewsPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.zhpan.bannerview.BannerViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerManagerTest {
    private static final String DATA = "[{\"title\":\"A\"},{\"title\":\"B\"},{\"title\":\"C\"}]";

    private final List<String> events = new ArrayList<>();
    private BannerManager manager;
    private BannerViewPager banner;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext app = new ReactApplicationContext(activity);
        // Records each event as tag, name and map, e.g. "7 topClickPosition {position=1}", so
        // assertions compare plain strings.
        app.setJSModule(RCTEventEmitter.class, (tag, name, event) -> events.add(tag + " " + name + " " + event));
        for (ViewManager m : new ViewsPackage().createViewManagers(app)) {
            if (m.getName().equals("RCTBannerManager")) {
                manager = (BannerManager) m;
            }
        }
        // Tag 7 is the view tag that appears at the start of every recorded event.
        banner = manager.createView(7, new ThemedReactContext(app, activity));
        activity.setContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        setData(DATA);
    }

    @Test
    public void showsTheDataTurnsEvery3sAndSendsATapToJs() {
        assertEquals("A", shownTitle());
        // Three seconds of looper time turn the banner from page A to page B.
        run(3000);
        assertEquals("B", shownTitle());
        shownPage().performClick();
        // The tap on page B reports position 1, its index in DATA.
        assertEquals(Collections.singletonList("7 topClickPosition {position=1}"), events);
        assertEquals("{topClickPosition={phasedRegistrationNames={bubbled=onItemClick}}}",
                String.valueOf(manager.getExportedCustomBubblingEventTypeConstants()));
    }

    @Test
    public void theSameDataIsAppliedOnceAndNullKeepsTheItems() {
        run(3000);
        // Setting identical data again keeps page B, and null keeps the items. Different data,
        // even plain strings, restarts at the first item, and DATA afterwards counts as new again
        // and shows A.
        setData(DATA);
        assertEquals("B", shownTitle());
        setData(null);
        assertEquals("B", shownTitle());
        setData("[\"X\",\"Y\"]");
        assertEquals("X", shownTitle());
        setData(DATA);
        assertEquals("A", shownTitle());
    }

    /**
     * Applies the data prop through updateProperties, then runs main looper work that is already
     * due.
     */
    private void setData(String data) {
        manager.updateProperties(banner, Collections.singletonMap("data", data));
        run(0);
    }

    private View shownPage() {
        // ViewPager2's first child is its inner RecyclerView, whose layout manager finds the view
        // bound at the pager's current item.
        ViewPager2 pager = (ViewPager2) banner.getChildAt(0);
        return ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(pager.getCurrentItem());
    }

    private String shownTitle() {
        return ((TextView) shownPage().findViewById(R.id.banner_title)).getText().toString();
    }

    private static void run(long ms) {
        // Advances the paused main looper's clock by ms and runs the tasks that fall due; 0 runs
        // only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
