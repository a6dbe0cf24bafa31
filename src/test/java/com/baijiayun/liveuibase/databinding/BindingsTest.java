/*
 * Checks the generated view and data bindings of this package under Robolectric. Every binding
 * class in the build output must inflate with its final view fields filled; layouts must bind to
 * their generated Impl classes; a variable set again must rebind on the main looper; and bound
 * items must route clicks to their view models. The hands-up tests build HandsUpViewModel on a
 * LiveRoom whose speak queue is a dynamic proxy that serves the applicants list and a
 * PublishSubject and records agree and disagree calls. The error page test hosts ErrorFragment in
 * CameraHost, which records dismissErrorDlg.
 */
package com.baijiayun.liveuibase.databinding;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.widget.*;

import androidx.databinding.*;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.*;
import com.baijiayun.livecore.models.*;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.ascamera.AsCameraListener;
import com.baijiayun.liveuibase.ascamera.error.*;
import com.baijiayun.liveuibase.error.*;
import com.baijiayun.liveuibase.handsuplist.HandsUpViewModel;

import io.reactivex.subjects.PublishSubject;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.lang.reflect.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    private FragmentActivity ui;
    private LayoutInflater inflater;
    /**
     * applicants is what the proxy returns for getApplyList; calls records each agree or disagree
     * call with its first argument.
     */
    private final List<Object> applicants = new ArrayList<>(), calls = new ArrayList<>();
    /**
     * Returned for every getObservableOf… method; emitting on it tells the view model the list
     * changed.
     */
    private final PublishSubject<Object> applied = PublishSubject.create();
    /**
     * The user's name is an 11-digit number, which the items show with its middle four digits
     * masked.
     */
    private final LPUserModel sam = new LPUserModel("s1", "13812345678", LPConstants.LPUserType.Student);

    @Before
    public void setUp() {
        ui = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set before the inflater is taken, so inflated layouts resolve against it.
        ui.setTheme(R.style.BJYBaseLiveTheme);
        inflater = LayoutInflater.from(ui);
    }

    @Test
    public void everyBindingInflatesAndFindsItsViews() throws Exception {
        int count = 0;
        // Lists the compiled classes in the build output, relative to the working directory;
        // BindingImpl classes end in "BindingImpl.class" and are skipped.
        for (String file : new File("target/classes/com/baijiayun/liveuibase/databinding").list()) {
            if (!file.endsWith("Binding.class")) continue;
            Class<?> type = Class.forName(getClass().getPackage().getName() + "." + file.replace(".class", ""));
            ViewBinding b;
            try {
                // The static one-argument inflate is looked up first; a binding without it must be
                // inflated into a parent.
                b = (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            } catch (NoSuchMethodException e) { // a merge layout inflates into its parent
                b = (ViewBinding) type.getMethod("inflate", LayoutInflater.class, ViewGroup.class).invoke(null, inflater, new FrameLayout(ui));
            }
            // getFields gives the public fields; each final one must be non-null unless the regex
            // marks it as a divider in an Answering or Detail binding.
            for (Field f : type.getFields()) {
                String name = type.getSimpleName() + "." + f.getName(); // @Nullable: the answerer windows' dividers
                if (Modifier.isFinal(f.getModifiers()) && !name.matches(".*(Answering|Detail)Binding.*Divider")) assertNotNull(name, f.get(b));
            }
            count++;
        }
        // Adding or removing a layout that gets a binding class changes this count.
        assertEquals(35, count);
    }

    @Test
    public void userItemsShowTheMaskedNameAndHandsUpRoutesDisagreeAndAgree() {
        applicants.add(sam);
        BjyPadItemHandsupBinding b = BjyPadItemHandsupBinding.inflate(inflater);
        b.setHandsupViewModel(handsUp());
        b.setViewmodel(sam);
        BjyPadLayoutItemOnlineUserBinding online = BjyPadLayoutItemOnlineUserBinding.inflate(inflater);
        online.setUser(sam);
        // Runs the bindings queued by the setters so the views hold their values.
        shadowOf(getMainLooper()).idle();
        // The row is the parent of iv: child 1 shows the name and child 3 is the agree control.
        ViewGroup row = (ViewGroup) b.iv.getParent();
        assertEquals("138****5678", text(row.getChildAt(1)));
        assertEquals("138****5678", text(online.itemOnlineUserName));
        b.tvDisagree.performClick();
        row.getChildAt(3).performClick();
        // Disagree comes before agree because of the click order above; both carry the user's
        // first constructor argument.
        assertEquals(Arrays.asList("disagreeSpeakApply s1", "agreeSpeakApply s1"), calls);
    }

    @Test
    public void cameraErrorPageShowsTheReasonHidesWhatIsUnsetAndRoutesTheButtons() {
        CameraHost host = Robolectric.buildActivity(CameraHost.class).setup().get();
        // Initialised before the fragment is added, with the error type, the reason text and the
        // positive button text.
        new ViewModelProvider(host).get(ErrorViewModel.class).init(ErrorFragment.ErrorType.ERROR_HANDLE_NOTHING, "Camera lost", "Close");
        ErrorFragment page = new ErrorFragment();
        // commitNow adds the fragment at once, so its view exists for DataBindingUtil.getBinding.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(getMainLooper()).idle();
        UibaseFragmentErrorBinding b = DataBindingUtil.getBinding(page.requireView());
        assertEquals("Camera lost Close", text(b.fragmentErrorReason) + " " + text(b.baseErrorFragmentPositiveBtn));
        // No negative text was given, so that button is hidden.
        assertEquals(View.GONE, b.baseErrorFragmentNegativeBtn.getVisibility());
        b.baseErrorFragmentPositiveBtn.performClick();
        assertEquals(Collections.singletonList("dismissErrorDlg"), host.calls);
        // performClick still fires on the hidden button, and its handler finishes the host.
        b.baseErrorFragmentNegativeBtn.performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void bindFindsTheBindingByTheLayoutTag() {
        for (int layout : new int[]{R.layout.bjy_pad_item_handsup, R.layout.bjy_pad_layout_item_online_user,
                R.layout.fragment_handsup_list, R.layout.fragment_pad_error, R.layout.item_pad_chat, R.layout.uibase_fragment_error}) {
            View root = inflater.inflate(layout, null);
            ViewDataBinding b = DataBindingUtil.bind(root);
            // Each underscore-separated word is capitalised and joined, so uibase_fragment_error
            // becomes UibaseFragmentError.
            String type = ""; // bjy_pad_item_handsup: BjyPadItemHandsupBindingImpl
            for (String w : ui.getResources().getResourceEntryName(layout).split("_")) type += Character.toUpperCase(w.charAt(0)) + w.substring(1);
            assertEquals(type + "BindingImpl", b.getClass().getSimpleName());
            // Binding an already bound root returns the same binding object.
            assertSame(b, DataBindingUtil.bind(root));
        }
    }

    @Test
    public void aVariableSetAgainRebindsItsViews() {
        FragmentPadErrorBinding b = FragmentPadErrorBinding.inflate(inflater);
        b.setCheckUnique(true);
        b.setErrorModel(new ErrorFragmentModel("Lost", "", false));
        // executePendingBindings applies the first values at once.
        b.executePendingBindings();
        b.setCheckUnique(false);
        // Setting checkUnique again only schedules a rebind, so the old text stays until the main
        // looper runs.
        assertEquals("Lost", text(b.liveBaseDialogMainDisplay)); // until the main looper runs
        shadowOf(getMainLooper()).idle();
        assertEquals("Another teacher is already in the room. Enter room", text(b.liveBaseDialogMainDisplay) + " " + text(b.liveBaseDialogPositiveRed));
    }

    @Test
    public void handsUpCountFollowsTheLiveList() {
        FragmentHandsupListBinding b = FragmentHandsupListBinding.inflate(inflater);
        b.setViewmodel(handsUp());
        b.executePendingBindings();
        // The count starts at the empty applicants list.
        assertEquals("Hands up (0)", text(b.tv));
        applicants.add(sam);
        // After sam joins the list, an emission on applied makes the count read again, giving 1
        // once the looper runs.
        applied.onNext(new LPMediaModel());
        shadowOf(getMainLooper()).idle();
        assertEquals("Hands up (1)", text(b.tv));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** On a room whose speak queue holds the applicants and notes its answers in calls. */
    private HandsUpViewModel handsUp() {
        // Proxy answers only through this handler: names ending in "eeSpeakApply" (agree and
        // disagree) are recorded, getApplyList returns applicants, getObservableOf… returns
        // applied, and any other method answers null.
        SpeakQueueVM queue = (SpeakQueueVM) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SpeakQueueVM.class}, (p, m, a) -> {
            String name = m.getName();
            if (name.endsWith("eeSpeakApply")) calls.add(name + " " + a[0]);
            return name.equals("getApplyList") ? applicants : name.startsWith("getObservableOf") ? applied : null;
        });
        // An anonymous LiveRoom built without a second argument returns the proxy as its speak
        // queue.
        return new HandsUpViewModel(new LiveRoom(ui, null) {
            @Override
            public SpeakQueueVM getSpeakQueueVM() {
                return queue;
            }
        });
    }

    /** The assist camera's activity, as its error page sees it. */
    public static class CameraHost extends FragmentActivity implements AsCameraListener {
        /**
         * Records dismissErrorDlg so the test can check where the positive button goes.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * The other listener methods do nothing or return fixed values; only dismissErrorDlg is
         * observed.
         */
        public void reEnterRoom(boolean checkUnique, boolean isReEnter) {
        }

        public boolean isReconnect() {
            return false;
        }

        public void dismissErrorDlg() {
            calls.add("dismissErrorDlg");
        }

        public void showError(LPError error) {
        }

        public boolean getShowTechSupport() {
            return false;
        }

        public void setShowTechSupport(boolean showTechSupport) {
        }

        public String getErrorSuggestion() {
            return null;
        }
    }
}
