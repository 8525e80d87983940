// Small working replacement for the pull-to-refresh library (not served): a ListView that refreshes on a pull.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Layout attributes are ignored here, so list settings given in XML never reach this
        // ListView; the library builds its list from them.
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPull() {
        ListView list = refreshableView;
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    public void addHeaderView(View view) {
        refreshableView.addHeaderView(view);
    }

    public void addFooterView(View view) {
        refreshableView.addFooterView(view);
    }

    public boolean removeFooterView(View view) {
        return refreshableView.removeFooterView(view);
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        refreshableView.setOnScrollListener(listener);
    }

    public void dividerHeight(int height) {
        refreshableView.setDividerHeight(height);
    }
}
