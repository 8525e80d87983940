/*
 * Serves as the base for the app's fragments. onCreateView binds the hosting Start activity, the
 * application and UserPrefs, then lets the subclass build its view through initFragment.
 * Subclasses must assign mView and set hasHeader there, because onCreateView returns mView and
 * wires the header toggle only when hasHeader is true. onClick handles the toggle itself and
 * passes every other id to onClickFragment.
 */
package com.dalmevex.android.todovision.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevex.android.todovision.DalmeVexApplication;
import com.dalmevex.android.todovision.R;
import com.dalmevex.android.todovision.Start;
import com.dalmevex.common.AndroidUtils;

public abstract class GenericFragment extends Fragment implements View.OnClickListener {
    
    /**
     * Set in onCreateView by casting getActivity(), so these fragments must be hosted by Start.
     */
    protected Start baseActivity = null;
    /**
     * Becomes true on extra-large screens and is never set back to false in this class.
     */
    boolean xLarge;
    protected boolean hasHeader = false;
    protected DalmeVexApplication dalmeVexApplication = null;
    protected SharedPreferences prefs = null;
    protected View mView;
    public DisplayMetrics displaymetrics = new DisplayMetrics();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    }
    
    /**
     * Runs after baseActivity, the application and prefs are set, so the implementation may use
     * them.
     */
    public abstract void initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    public abstract void onClickFragment(View v);
    public abstract void refresh();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseActivity = (Start)getActivity();
        dalmeVexApplication = (DalmeVexApplication)getActivity().getApplication();
        if (AndroidUtils.isXtralarge(baseActivity)) {
            xLarge = true;
        }
        prefs = getActivity().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
        initFragment(inflater, container, savedInstanceState);
        if (hasHeader) {
            findViewByIdOnClick(R.id.header_toggle);
        }
        return mView;
    }

    /**
     * Unlike findViewByIdOnClick, this does not check mView, so call it only after initFragment
     * has set it.
     */
    public View findViewById(int id) {
        return mView.findViewById(id);
    }

    /**
     * Returns null and wires nothing when mView is unset or the id is not in it.
     */
    public View findViewByIdOnClick(int id) {
        View v = null;
        if (mView != null) {
            v = mView.findViewById(id);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
        return v;
    }

    /**
     * Falls back to "none" when UserPrefs holds no id.
     */
    protected String getID() {
        return prefs.getString("id", "none");
    }
    
    protected void showDialog(int id) {
        getActivity().showDialog(id);
    }
    
    protected void dismissDialog(int id) {
        getActivity().dismissDialog(id);
    }
    
    /**
     * Applies colors from the Android UI map in appInfo to the header, list, menu and settings
     * views, and does nothing when appInfo is null. The header_text value colors both the title
     * and the toggle drawable.
     */
    protected void loadColors() {
        if (baseActivity.appInfo != null) {
            AndroidUtils.setBackgroud(baseActivity.appInfo.getAndroidUI().get("header_background"), findViewById(R.id.header));
            AndroidUtils.setBackgroud(baseActivity.appInfo.getAndroidUI().get("video_list_background"), findViewById(R.id.container));
            AndroidUtils.setBackgroud(baseActivity.appInfo.getAndroidUI().get("menu_background"), findViewById(R.id.container_home));
            AndroidUtils.setBackgroud(baseActivity.appInfo.getAndroidUI().get("settings_background"), findViewById(R.id.settings_container));
            AndroidUtils.setTextColor(baseActivity.appInfo.getAndroidUI().get("header_text"), (TextView)findViewById(R.id.header_title));
            AndroidUtils.setDrawableBackground(baseActivity.appInfo.getAndroidUI().get("header_text"), getResources().getDrawable(R.drawable.toggle_menu));
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_toggle:
                baseActivity.toggle();
                break;
        default:
            onClickFragment(v);
            break;
        }
    }

}
