/*
 * Prints, rather than asserts, what Start shows once its list has loaded: each menu entry's text,
 * the header title and every row title, each on its own labelled line. Unlike the tests, it does
 * not call TestSupport.reset, so it leaves static state as it finds it.
 */
package com.dalmevex.android.todovision;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens Start on the backend data (setting videosdk.content, the sample by default) and
 * prints what the screen shows. Run by name: mvn -q test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        // A videosdk.content given on the command line is kept, and the run falls back to the
        // sample file only when that property is absent.
        System.setProperty("videosdk.content", System.getProperty("videosdk.content", TestSupport.SAMPLE));
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        final ListView list = ((PullToRefreshListView) start.findViewById(R.id.video_listing_list)).getRefreshableView();
        // Idles the main looper until the adapter holds more than two entries, failing after ten
        // seconds, so the reads below never see an unfilled list.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 2);
        ViewGroup menu = (ViewGroup) start.findViewById(R.id.container_home);
        for (int i = 0; i < menu.getChildCount(); i++) {
            System.out.println("menu:    " + ((TextView) menu.getChildAt(i)).getText());
        }
        System.out.println("header:  " + ((TextView) start.findViewById(R.id.header_title)).getText());
        // texts measures and lays out the list first, so the rows exist as child views; only rows
        // with a title view are printed.
        for (String title : TestSupport.texts(list, R.id.feed_item_title)) {
            System.out.println("row:     " + title);
        }
    }
}
