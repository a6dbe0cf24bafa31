/*
 * Drives the refresh view manager from ViewsPackage on a Robolectric activity. It applies pull
 * gestures from ReactViews.pull, the FINISH_LOADING and SCROLL_TO_TOP commands, and the enable
 * props to the SmartRefreshLayout. It then checks the state the layout ends in and the onRefresh
 * and onLoadMore events recorded through an RCTEventEmitter on the context. Each gesture and
 * command is followed by a second of looper time so that delayed work runs.
 */
package com.dranevia.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevia.ViewsPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.examples.ReactViews;

@RunWith(RobolectricTestRunner.class)
public class RefreshManagerTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private RefreshManager manager;
    private SmartRefreshLayout layout;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext app = new ReactApplicationContext(activity);
        app.setJSModule(RCTEventEmitter.class, (tag, name, event) -> events.add(tag + " " + name + " " + event));
        for (ViewManager m : new ViewsPackage().createViewManagers(app)) {
            if (m.getName().equals(RefreshManager.REACT_CLASS)) {
                manager = (RefreshManager) m;
            }
        }
        layout = manager.createView(9, new ThemedReactContext(app, activity));
        // Gives the layout content to pull before it is laid out at 600 px high.
        manager.addViews(layout, Collections.singletonList(new TextView(activity)));
        activity.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        run(0);
    }

    @Test
    public void pullingDownSendsOnRefreshAndFinishLoadingEndsIt() {
        // A positive distance is expected to start a refresh, and a negative one, as in push, to
        // load more.
        ReactViews.pull(layout, 400);
        run(1000);
        assertEquals(Collections.singletonList("9 onRefresh {}"), events);
        assertEquals(RefreshState.Refreshing, layout.getState());
        // FINISH_LOADING ends a refresh as well as a load, returning the state to None.
        finishLoading(true);
        assertEquals(RefreshState.None, layout.getState());
        java.util.Map<String, Object> exported = manager.getExportedCustomDirectEventTypeConstants();
        assertEquals("{registrationName=onRefresh}", String.valueOf(exported.get("onRefresh")));
        assertEquals("{registrationName=onLoadMore}", String.valueOf(exported.get("onLoadMore")));
    }

    @Test
    public void finishLoadingSetsWhetherMoreCanLoad() {
        push();
        assertEquals(Collections.singletonList("9 onLoadMore {}"), events);
        finishLoading(true);
        assertEquals(RefreshState.None, layout.getState());
        // After finishLoading(true), another push loads again and gives the second event.
        push();
        assertEquals(2, events.size());
        finishLoading(false);
        assertEquals(RefreshState.None, layout.getState());
        // After finishLoading(false), a push sends nothing, so the argument tells whether more can
        // load.
        push();
        assertEquals(2, events.size());
    }

    @Test
    public void propsTurnRefreshAndLoadMoreOffAndANullPropGivesTheDefault() {
        manager.updateProperties(layout, props("enableRefresh", false, "enableLoadMore", false));
        ReactViews.pull(layout, 400);
        run(1000);
        push();
        assertEquals(Collections.emptyList(), events);
        // Null values reset both props and refresh comes back on. events is still empty from the
        // disabled gestures, so one onRefresh is all it then holds.
        manager.updateProperties(layout, props("enableRefresh", null, "enableLoadMore", null));
        ReactViews.pull(layout, 400);
        run(1000);
        assertEquals(Collections.singletonList("9 onRefresh {}"), events);
    }

    @Test
    public void eachChildReplacesTheContent() {
        View first = new TextView(activity);
        View second = new TextView(activity);
        // Each added child replaces the one before it, so of the setUp TextView, first and second,
        // only second stays attached.
        manager.addViews(layout, Arrays.asList(first, second));
        assertNull(first.getParent());
        assertSame(layout, second.getParent());
    }

    @Test
    public void aCommandWithoutArgumentsOnlyReachesSuper() {
        push();
        // SCROLL_TO_TOP with an empty array and with null arguments both leave the load in
        // progress, still Loading after a second.
        manager.receiveCommand(layout, "SCROLL_TO_TOP", JavaOnlyArray.of());
        manager.receiveCommand(layout, "SCROLL_TO_TOP", null);
        run(1000);
        assertEquals(RefreshState.Loading, layout.getState());
    }

    private void push() {
        ReactViews.pull(layout, -400);
        run(1000);
    }

    private void finishLoading(boolean more) {
        manager.receiveCommand(layout, "FINISH_LOADING", JavaOnlyArray.of(more));
        run(1000);
    }

    /**
     * Uses a HashMap because props carries null values, which Map.of would reject.
     */
    private static java.util.Map<String, Object> props(String k1, Object v1, String k2, Object v2) {
        java.util.Map<String, Object> props = new java.util.HashMap<>();
        props.put(k1, v1);
        props.put(k2, v2);
        return props;
    }

    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
