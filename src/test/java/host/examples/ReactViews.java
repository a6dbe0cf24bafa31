/*
 * Drives two React Native view managers from Java, taking the part JS would play. start collects
 * the managers from ViewsPackage and creates a banner and a refresh layout under fixed tags. It
 * then feeds both views props and children through their managers and attaches them to the host
 * activity's first content layout before replaying a fixed sequence of steps. The RCTEventEmitter
 * registered on the application context receives whatever the views emit and prints it, labelled
 * by tag. step relies on the view fields that start sets, so start must run first; pull turns a
 * drag into touch events, and run lets time pass on the looper.
 */
package host.examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dranevia.ViewsPackage;
import com.dranevia.manager.BannerManager;
import com.dranevia.manager.RefreshManager;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhpan.bannerview.BannerViewPager;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Example;
import host.Host;

/**
 * Example: {@code ./start ReactViews [tap | pull | push | finish:true|false]...} does React Native's
 * part for the app's package: creates its managers and their views (a banner, a pull-to-refresh
 * list), sets their props and sends their commands as JS would, and prints the events they emit to
 * JS. It plays data, a tap, the 3 s loop, load more, FINISH_LOADING [false], load more (none), refresh;
 * steps go on from there.
 */
public class ReactViews implements Example {
    /**
     * The emitter labels events by tag: any tag other than BANNER_TAG is printed as "refresh".
     */
    static final int BANNER_TAG = 11;
    static final int REFRESH_TAG = 21;
    static final String DATA = "[{\"title\":\"Spring course\"},{\"title\":\"Live tonight\"},{\"title\":\"New teachers\"}]";

    private BannerManager bannerManager;
    private RefreshManager refreshManager;
    private BannerViewPager banner;
    private SmartRefreshLayout refresh;

    @Override
    public void start(Host host) throws Exception {
        Activity activity = host.activity();
        ReactApplicationContext app = new ReactApplicationContext(activity.getApplicationContext());
        // Registered before any view exists, so events sent during creation or the first layout
        // are already printed.
        app.setJSModule(RCTEventEmitter.class, (tag, name, event) ->
                host.show("JS got " + name + " " + event + " from " + (tag == BANNER_TAG ? "banner" : "refresh")));
        ThemedReactContext context = new ThemedReactContext(app, activity);

        // Each manager is picked out by its class; any other manager is only listed with its
        // exported events.
        for (ViewManager manager : new ViewsPackage().createViewManagers(app)) {
            host.say("manager " + manager.getName() + " exports " + exported(manager));
            if (manager instanceof BannerManager) {
                bannerManager = (BannerManager) manager;
            } else if (manager instanceof RefreshManager) {
                refreshManager = (RefreshManager) manager;
            }
        }
        banner = bannerManager.createView(BANNER_TAG, context);
        refresh = refreshManager.createView(REFRESH_TAG, context);
        Map<String, Object> props = new HashMap<>();
        props.put("enableRefresh", true);
        props.put("enableLoadMore", true);
        // Numbers from JS reach the bridge as doubles, so the colour goes in as a double, just as
        // a JS prop would.
        props.put("primaryColor", (double) 0xFF3F7FBF);
        refreshManager.updateProperties(refresh, props);
        TextView list = new TextView(activity);
        list.setText("Lessons: pull down to refresh, up to load more");
        list.setPadding(24, 24, 24, 24);
        refreshManager.addViews(refresh, Collections.singletonList(list));

        // The activity's content view holds one LinearLayout; the banner and the list go in at
        // indexes 0 and 1, above its existing children.
        LinearLayout lines = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        lines.addView(banner, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 140)));
        lines.addView(refresh, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 150)));
        bannerManager.updateProperties(banner, Collections.singletonMap("data", DATA));
        host.idle();
        host.say("banner shows item " + banner.getCurrentItem());
        step(host, "tap");
        run(3000);
        host.say("after 3 s the banner shows item " + banner.getCurrentItem());
        step(host, "push");
        step(host, "finish:false");
        step(host, "push");
        step(host, "pull");
    }

    @Override
    public boolean step(Host host, String step) throws Exception {
        if (step.equals("tap")) {
            host.say("tap on the banner");
            // Reaches the page through the pager's internals: the ViewPager2 is the banner's first
            // child, its RecyclerView is the pager's first child, and the click goes to the page
            // at the current item.
            ViewPager2 pager = (ViewPager2) banner.getChildAt(0);
            RecyclerView pages = (RecyclerView) pager.getChildAt(0);
            pages.getLayoutManager().findViewByPosition(pager.getCurrentItem()).performClick();
        } else if (step.equals("pull") || step.equals("push")) {
            host.say(step.equals("pull") ? "pull the list down" : "push the list up");
            // Drags 400 px down for pull and 400 px up for push; run(1000) then lets the refresh
            // or load animation and its callbacks finish before the state is read.
            pull(refresh, step.equals("pull") ? 400 : -400);
            run(1000);
            host.say("the list is " + refresh.getState());
        } else if (step.startsWith("finish:")) {
            // "finish:" is 7 characters, so "finish:false" leaves "false"; Boolean.parseBoolean
            // treats anything but "true", in any case, as false.
            boolean more = Boolean.parseBoolean(step.substring(7));
            host.say("JS sends FINISH_LOADING [" + more + "]");
            refreshManager.receiveCommand(refresh, "FINISH_LOADING", JavaOnlyArray.of(more));
            run(1000);
            host.say("the list is " + refresh.getState());
        } else {
            // An unknown step returns false, so the host can treat it as not handled.
            return false;
        }
        return true;
    }

    /** Drags a finger dy pixels down (up if negative) over the view's middle, as a user does. */
    public static void pull(View view, int dy) {
        // Every event uses the down time as the gesture's start; the moves follow 16 ms apart.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // There are ten even moves: with dy 400, y goes to centre+40, +80 … +400 at 16 … 160
            // ms, and the up lands at +400 at 176 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Lets ms pass on the main looper's clock, running what falls due (animations, the loop). */
    private static void run(long ms) {
        // On the paused main looper, nothing that is due runs until idleFor moves the clock
        // forward and runs the tasks in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String exported(ViewManager manager) {
        Map<String, Object> bubbling = manager.getExportedCustomBubblingEventTypeConstants();
        Map<String, Object> direct = manager.getExportedCustomDirectEventTypeConstants();
        // Either map may be null. With both null the result is empty; with only the direct map it
        // starts with "direct".
        return (bubbling != null ? "bubbling " + bubbling + " " : "") + (direct != null ? "direct " + direct : "");
    }

    private static int dp(Activity activity, int dp) {
        // Converts dp to pixels with the display density and truncates; at density 2, 140 dp gives
        // 280 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }
}
