/*
 * Checks the first screen against the sample data: Start opens, its list fills, and the test
 * asserts the two-entry menu, the first channel's header and that channel's post titles in order.
 * The reset in setUp runs before each test so that Facebook session, social cache and image loader
 * state left by other tests does not leak in.
 */
package com.dalmevex.android.todovision;

import static com.dalmevex.android.todovision.TestSupport.texts;
import static com.dalmevex.android.todovision.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset(TestSupport.SAMPLE);
    }

    @Test
    public void opensOnTheFirstChannelWithItsPosts() throws Exception {
        final Start start = Robolectric.buildActivity(Start.class).setup().get();
        final ListView list = ((PullToRefreshListView) start.findViewById(R.id.video_listing_list)).getRefreshableView();
        // The assertions read views only after the adapter has more than two entries, since the
        // posts arrive through the main looper.
        waitFor(() -> list.getAdapter().getCount() > 2);

        ViewGroup menu = (ViewGroup) start.findViewById(R.id.container_home);
        assertEquals(2, menu.getChildCount());
        assertEquals("Todo Club", ((TextView) menu.getChildAt(1)).getText().toString());
        assertEquals("Garden News", ((TextView) start.findViewById(R.id.header_title)).getText().toString());
        // texts lays the list out at 480 by 8000 pixels and keeps only rows that contain a title
        // view, so rows without one are not in the compared list.
        assertEquals(Arrays.asList("Planting garlic in winter", "Pruning apple trees", "Seed catalogue season"),
                texts(list, R.id.feed_item_title));
    }
}
