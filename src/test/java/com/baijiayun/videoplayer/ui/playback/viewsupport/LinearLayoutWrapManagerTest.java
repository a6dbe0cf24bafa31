/*
 * Checks that LinearLayoutWrapManager can lay out a RecyclerView whose adapter shrank without a
 * matching notify, where a plain LinearLayoutManager throws IndexOutOfBoundsException. Both
 * managers go through the same listIn and layOutAfterUnnotifiedShrink steps. Those steps share the
 * items list, so the list has to be emptied between the two runs.
 */
package com.baijiayun.videoplayer.ui.playback.viewsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LinearLayoutWrapManagerTest {

    /**
     * Backs every adapter that listIn makes. The adapter reads it live, so any edit here changes
     * getItemCount at once, whether or not it was notified.
     */
    private final List<String> items = new ArrayList<>();

    private RecyclerView listIn(Activity activity, RecyclerView.LayoutManager manager) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        activity.setContentView(list);
        return list;
    }

    /** The list shrank without a notify, then an item change is laid out. */
    private void layOutAfterUnnotifiedShrink(RecyclerView list) {
        for (int i = 0; i < 20; i++) {
            items.add("item " + i);
        }
        // With all 20 items known to the list, the first layout binds the rows that fit in 800 px.
        list.getAdapter().notifyDataSetChanged();
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        // Leaves 3 items while the list still counts 20. The only notice is a change at position
        // 2, so the next layout runs against the stale count.
        items.subList(3, 20).clear();
        list.getAdapter().notifyItemChanged(2);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
    }

    @Test
    public void survivesLayoutOfDataChangedWithoutNotify() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            layOutAfterUnnotifiedShrink(listIn(activity, new LinearLayoutManager(activity)));
            // fail sits inside the try. If no exception comes, its AssertionError escapes the
            // catch and the test fails.
            fail("the plain manager throws here");
        } catch (IndexOutOfBoundsException expected) {
        }
        // The first run left 3 items behind. Clearing them makes the second run grow to 20 and
        // shrink to 3 in the same way.
        items.clear();
        RecyclerView list = listIn(activity, new LinearLayoutWrapManager(activity));
        layOutAfterUnnotifiedShrink(list);
        assertEquals(RecyclerView.VERTICAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
    }
}
