package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the start gives an entry or example: the host activity, the main looper and the steps. */
public class Host {

    private Activity activity;

    /** The runner's plain host activity, created and resumed on first use. */
    public Activity activity() {
        if (activity == null) {
            activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        }
        return activity;
    }

    /** Prints a line of what the example saw. */
    public void say(String line) {
        System.out.println("  " + line);
    }

    /** Says the line and shows it as a line of text in the host activity. */
    public void show(String line) {
        say(line);
        TextView text = new TextView(activity());
        text.setText(line);
        ((HostActivity) activity()).lines.addView(text);
    }

    /** Runs what is due on the main looper. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run for exactly ms, and real time at least as long, running what falls due. */
    public void waitMs(long ms) throws InterruptedException {
        for (long passed = 0; passed < ms; passed += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, ms - passed)));
        }
        idle();
    }

    /** Plays one user step: click:ID, type:ID=TEXT, back, wait:MS. */
    public void play(String step) throws Exception {
        if (step.equals("back")) {
            View top = topRoot();
            long now = SystemClock.uptimeMillis();
            top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        } else if (step.startsWith("wait:")) {
            waitMs(Long.parseLong(step.substring(5)));
        } else if (step.startsWith("click:")) {
            view(step.substring(6)).performClick();
        } else if (step.startsWith("type:")) {
            String[] idAndText = step.substring(5).split("=", 2);
            ((TextView) view(idAndText[0])).setText(idAndText[1]);
        } else {
            throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** The view with this id name (name, or package:name), searched from the top window down. */
    public View view(String idName) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        int colon = idName.indexOf(':');
        if (colon > 0) {
            pkg = idName.substring(0, colon);
            idName = idName.substring(colon + 1);
        }
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", pkg);
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = id == 0 ? null : roots.get(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view with id " + idName);
    }

    /** The texts of the shown text views, window by window from the bottom up. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collectTexts(root, texts);
        }
        return texts;
    }

    private void collectTexts(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The view under root (itself included) whose text is exactly text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Draws every window, bottom up, where its gravity puts it on the screen, into a PNG. */
    public void writePng(File file) throws Exception {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        List<View> roots = roots();
        List<WindowManager.LayoutParams> params = rootParams();
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            WindowManager.LayoutParams lp = params.get(i);
            if (root.getWidth() == 0 || root.getVisibility() != View.VISIBLE) {
                continue;
            }
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
            }
            Rect frame = new Rect();
            int gravity = lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity;
            Gravity.apply(gravity, root.getWidth(), root.getHeight(),
                    new Rect(0, 0, dm.widthPixels, dm.heightPixels), lp.x, lp.y, frame);
            if (frame.width() != root.getWidth() || frame.height() != root.getHeight()) {
                // a FILL gravity stretches the window, as the window manager does
                root.measure(View.MeasureSpec.makeMeasureSpec(frame.width(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(frame.height(), View.MeasureSpec.EXACTLY));
                root.layout(0, 0, frame.width(), frame.height());
            }
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private View topRoot() {
        List<View> roots = roots();
        return roots.get(roots.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private List<View> roots() {
        return new ArrayList<>((List<View>) windowManagerField("mViews"));
    }

    @SuppressWarnings("unchecked")
    private List<WindowManager.LayoutParams> rootParams() {
        return new ArrayList<>((List<WindowManager.LayoutParams>) windowManagerField("mParams"));
    }

    private Object windowManagerField(String name) {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field field = global.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(instance);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
