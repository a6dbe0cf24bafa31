/*
 * Checks RxUtils.clicks, which emits the clicked view's id and drops its listener when disposed,
 * RxUtils.dispose on a disposed or null Disposable, Precondition.checkNotNull with and without a
 * message, and the chat time format from DatabindingUtils.
 */
package com.baijiayun.liveuibase.utils;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

/** Click streams, disposal, preconditions and the chat time format. */
@RunWith(RobolectricTestRunner.class)
public class RxUtilsTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own view.
     */
    private final View view = new View(RuntimeEnvironment.getApplication());

    @Test
    public void clicksEmitTheViewIdUntilDisposed() {
        view.setId(42);
        List<Integer> ids = new ArrayList<>();
        Disposable clicks = RxUtils.clicks(view).subscribe(ids::add);
        view.performClick();
        RxUtils.dispose(clicks);
        view.performClick();
        assertEquals(List.of(42), ids);
        // Disposing removes the click listener from the view, not just the subscriber.
        assertFalse(view.hasOnClickListeners());
        // Disposing twice, or disposing null, must not throw.
        RxUtils.dispose(clicks);
        RxUtils.dispose(null);
    }

    @Test
    public void clicksRefuseANullViewAndOtherThreads() throws Exception {
        assertEquals("view == null",
                assertThrows(NullPointerException.class, () -> RxUtils.clicks(null)).getMessage());
        // Subscribing off the main thread ends the stream with IllegalStateException. await
        // returns true once it has terminated within 5 s.
        TestObserver<Integer> off = RxUtils.clicks(view).subscribeOn(Schedulers.newThread()).test();
        assertTrue(off.await(5, TimeUnit.SECONDS));
        off.assertError(IllegalStateException.class);
    }

    @Test
    public void preconditionPassesValuesAndNamesTheNull() {
        assertSame(view, Precondition.checkNotNull(view));
        assertEquals("room == null", assertThrows(NullPointerException.class,
                () -> Precondition.checkNotNull(null, "room == null")).getMessage());
        // A null message yields the text "null".
        assertEquals("null", assertThrows(NullPointerException.class,
                () -> Precondition.checkNotNull(null, null)).getMessage());
    }

    @Test
    public void chatTimeIsTwentyFourHourClock() {
        // Uses today's date in the default zone; only the hour and minute are fixed, so 13:05
        // shows a 24-hour clock with zero-padded minutes.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 13);
        c.set(Calendar.MINUTE, 5);
        assertEquals("13:05", DatabindingUtils.Companion.formatTime(c.getTimeInMillis()));
    }
}
