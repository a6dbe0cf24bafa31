/*
 * Exercises the drawing option popups and the floating chat adapter on rooms entered through the
 * base class's enter, inside a themed AppCompatActivity whose content is an empty FrameLayout. The
 * popup test clicks rows in each window and checks the RouterViewModel LiveData they write to. The
 * chat test has a teacher send messages and watches a student's adapter, which keeps a bounded
 * number of items and drops revoked and expired ones. A TestScheduler installed only while the
 * adapter subscribes drives its timed expiry checks.
 */
package com.baijiayun.liveuibase.chat;

import static org.junit.Assert.*;

import android.graphics.drawable.Drawable;
import android.text.*;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.*;

import com.baijiayun.livecore.RoomTestBase;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.ppt.popupwindow.*;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.chat.*;
import com.baijiayun.liveuibase.widgets.toolbar.BaseGraphMenuWindow.Shape;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;
import com.google.gson.JsonParser;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.*;
import java.util.concurrent.TimeUnit;

/** Chat pieces (job 9) and drawing popups (job 11) on a room of the stand-in server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatPiecesAndDrawPopupsTest extends RoomTestBase {
    private AppCompatActivity ui;
    /**
     * Fresh for each test; views under test are added here.
     */
    private FrameLayout root;

    @Before
    public void showActivity() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so views created afterwards resolve their attributes from
        // it.
        c.get().setTheme(R.style.BJYBaseLiveTheme);
        ui = c.setup().get();
        ui.setContentView(root = new FrameLayout(ui));
    }

    /**
     * ViewModelProvider scoped to ui returns the same RouterViewModel on every call within one
     * activity, and this call hands it the given room.
     */
    private RouterViewModel router(LiveRoom liveRoom) {
        RouterViewModel r = new ViewModelProvider(ui).get(RouterViewModel.class);
        r.setLiveRoom(liveRoom);
        return r;
    }

    /**
     * Clicks the child at index in the row with rowId inside the popup's content view, then checks
     * that the click marked it selected.
     */
    private static void pick(PopupWindow window, int rowId, int index) {
        View item = ((ViewGroup) window.getContentView().findViewById(rowId)).getChildAt(index);
        item.performClick();
        assertTrue(item.isSelected());
    }

    @Test
    public void drawingPopupsPushTheirPicksIntoTheRouter() {
        RouterViewModel r = router(enter("T1", "Tina"));
        View anchor = new View(ui);
        // A 40 by 40 view at the bottom of the root gives the popups an attached anchor to show
        // against.
        root.addView(anchor, new FrameLayout.LayoutParams(40, 40, Gravity.BOTTOM));
        settle();

        DrawGraphPopupWindow graph = new DrawGraphPopupWindow(ui, r);
        assertEquals(Shape.Line, r.getDrawGraphChange().getValue().shape); // the default
        graph.show(anchor);
        // Each pick writes straight to the router: shape row index 3 gives RectSolid, and width
        // row index 3 gives width 8.
        pick(graph, R.id.uibase_draw_shape_row, 3);
        assertEquals(Shape.RectSolid, r.getDrawGraphChange().getValue().shape);
        pick(graph, R.id.uibase_draw_color_row, 2);
        assertEquals(0xFFFF4D4F, r.getDrawColorChange().getValue().color);
        pick(graph, R.id.uibase_draw_width_row, 3);
        assertEquals(8, r.getDrawWidthChange().getValue().width);

        DrawWidthPopupWindow pen = new DrawWidthPopupWindow(true, ui, r);
        pen.show(anchor);
        pick(pen, R.id.uibase_draw_width_row, 1);
        // A pick in the plain width row leaves isMarker false; a pick at index 1 in the marker row
        // then gives a marker of width 4.
        assertFalse(r.getDrawWidthChange().getValue().isMarker);
        pick(pen, R.id.uibase_draw_marker_row, 1);
        WidthSelectData w = r.getDrawWidthChange().getValue();
        assertTrue(w.isMarker && w.width == 4);

        DrawWordPopupWindow word = new DrawWordPopupWindow(ui, r);
        word.show(anchor);
        pick(word, R.id.uibase_draw_text_size_row, 2);
        // Text size row index 2 gives size 20.
        assertEquals(Integer.valueOf(20), r.getDrawTextSizeChange().getValue());
    }

    /** A room screen's floating chat: 2 messages at most, each for a minute. */
    static class Floating extends FloatChatMessageCommonAdapter {
        Floating(AppCompatActivity ui, LiveRoom room) { super(ui, room); }
        public Drawable setItemBackground() { return null; }
        public int setDisplayTime() { return 60_000; }
        public boolean isLineBreakAfterName() { return false; }
        public int maxChatCount() { return 2; }
        /**
         * Each item is a bare TextView, so the test reads a message's text straight from the
         * RecyclerView's children; setTextView does nothing.
         */
        public TextViewHolder createTextViewHolder(ViewGroup p) {
            return new TextViewHolder(new TextView(getContext())) {
                public TextView getTextView() { return (TextView) itemView; }
                public void setTextView(TextView v) { }
            };
        }
        /**
         * No image holder is given; only text messages are sent in this test.
         */
        public ImageViewHolder createImageViewHolder(ViewGroup p) { return null; }
    }

    @Test
    public void floatingChatKeepsTheLastNDropsExpiredAndRevokedShowsEmoji() {
        // Registers the expression key smile, so "[smile]" in a message is drawn as an image span.
        room.expressions.add(JsonParser.parseString("{key: smile, name: Smile, url: 'http://127.0.0.1:1/s.png'}"));
        ChatVM t = enter("T1", "Tina").getChatVM();
        LiveRoom student = enter("S1", "Sam");
        Floating adapter = new Floating(ui, student);
        RecyclerView list = new RecyclerView(ui);
        list.setLayoutManager(new LinearLayoutManager(ui));
        list.setAdapter(adapter);
        root.addView(list);
        // The fake scheduler is in place only while subscribe runs, so the timed work the adapter
        // sets up there runs on ticks, and later Rx work uses the default scheduler.
        TestScheduler ticks = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> ticks);
        adapter.subscribe();
        RxJavaPlugins.setComputationSchedulerHandler(null);

        t.sendMessage("one");
        t.sendMessage("two");
        t.sendMessage("hi [smile]");
        // Wait until the student has received all three messages.
        await(() -> student.getChatVM().getMessageCount() == 3);
        settle();
        // maxChatCount of 2 keeps the newest two, so "one" is gone.
        assertEquals(2, adapter.getItemCount()); // "one" left
        // Name and text are joined without a line break, as isLineBreakAfterName is false.
        assertEquals("Tina:two", ((TextView) list.getChildAt(0)).getText().toString());
        TextView emoji = (TextView) list.getChildAt(1);
        assertEquals("Tina:hi [smile]", emoji.getText().toString());
        // Range 0 to 15 covers all of "Tina:hi [smile]" (5 + 3 + 7 characters), and exactly one
        // CenterImageSpan replaces the key.
        assertEquals(1, ((Spanned) emoji.getText()).getSpans(0, 15, CenterImageSpan.class).length);

        // Revoking the third message takes it out of the adapter.
        t.requestMsgRevoke(t.getMessage(2).getId(), null);
        await(() -> adapter.getItemCount() == 1);
        ticks.advanceTimeBy(1, TimeUnit.SECONDS);
        settle();
        // One tick passes while the remaining message is still inside its 60_000 ms display time,
        // so it stays.
        assertEquals(1, adapter.getItemCount()); // not yet a minute old
        // Backdates the message by exactly the display time, so the next tick finds it expired and
        // drops it.
        student.getChatVM().getMessage(1).getTime().setTime(System.currentTimeMillis() - 60_000);
        ticks.advanceTimeBy(1, TimeUnit.SECONDS);
        settle();
        assertEquals(0, adapter.getItemCount());
        // Ends the subscription made above.
        adapter.unSubscribe();
    }
}
