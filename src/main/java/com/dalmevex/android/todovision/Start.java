/*
 * Launcher activity that reads the app info from VideoSDK and builds a menu with one row per child
 * of every group. It then shows the first child's RSS or Facebook fragment in content_frame. Each
 * menu row carries its GroupChild as a tag, so onClick sends a tap to select, which swaps or
 * refreshes the fragment and re-marks the menu. The activity is also the Facebook listener: a
 * successful login goes through publish permission to a backend login on a pool thread, and the
 * reply arrives in onLoginResponse. Without app info only the splash shows, and the groups and
 * connector fields stay null.
 */
package com.dalmevex.android.todovision;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bfm.model.AppInfo;
import com.bfm.model.Group;
import com.bfm.model.GroupChild;
import com.bfm.model.UserApiResponse;
import com.bfm.model.UserRegisterRequest;
import com.bfm.sdk.VideoSDK;
import com.bfm.twitter.TwitterApplication;
import com.dalmevex.android.todovision.fragments.FacebookFragment;
import com.dalmevex.android.todovision.fragments.RSSFragment;
import com.dalmevex.common.AndroidUtils;
import com.dalmevex.common.FaceBook.FacebookListner;
import com.dalmevex.common.FaceBook.FacebookSingleton;

import org.json.JSONObject;

import java.util.List;

/**
 * The launcher: a menu of the app info's channels over the selected channel's fragment. Without app
 * info the splash shows.
 */
public class Start extends DalmeVexActivity implements FacebookListner, VideoSDK.LoginListener {

    public AppInfo appInfo;
    public List<Group> groups;
    /**
     * The channel whose fragment is shown; updateMenu compares each row's tag with it by identity.
     */
    public GroupChild selectedGroupChild;
    public FacebookSingleton facebookConnector;
    public TwitterApplication twitterApplication;
    private View menu;
    private ViewGroup menuList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        menu = findViewById(R.id.menu);
        menuList = (ViewGroup) findViewById(R.id.container_home);
        // A null app info stops setup here, before groups, Facebook or Twitter are touched.
        appInfo = VideoSDK.getInstance(this).getAppInfo();
        if (appInfo == null) {
            showSplash();
            return;
        }
        groups = appInfo.getGroups();
        // The default listener, so a login started from RSSDetail or ShareDialog is followed up here.
        facebookConnector = FacebookSingleton.getInstance(R.string.app_id, this);
        facebookConnector.setFacebookListner(this);
        twitterApplication = TwitterApplication.getInstance(this, appInfo.getTwitterShareInfo().getKey(),
                appInfo.getTwitterShareInfo().getSecret());
        // The rows must exist before select runs, since select calls updateMenu to mark the chosen
        // row among them.
        resetMenu();
        // Opens the first child in group order, skipping groups with no children. For example,
        // groups [A with none, B with x and y] select x; if no group has children, content_frame
        // stays empty.
        for (Group group : groups) {
            if (!group.getChildren().isEmpty()) {
                select(group.getChildren().get(0));
                break;
            }
        }
    }

    /**
     * Shows the channel's fragment; a fragment of that kind already shown is reused.
     */
    private void select(GroupChild child) {
        selectedGroupChild = child;
        // Whatever fragment content_frame holds now decides between reusing it and replacing it.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // A type other than RSS or FACEBOOK still changes the selection and the menu marking, but
        // it leaves the current fragment in place.
        if ("RSS".equals(child.getType())) {
            if (shown instanceof RSSFragment) {
                ((RSSFragment) shown).clean();
                ((RSSFragment) shown).refresh();
            } else {
                show(new RSSFragment());
            }
        } else if ("FACEBOOK".equals(child.getType())) {
            if (shown instanceof FacebookFragment) {
                ((FacebookFragment) shown).clean();
                ((FacebookFragment) shown).refresh();
            } else {
                show(new FacebookFragment());
            }
        }
        updateMenu();
        // Choosing a channel closes the menu as well.
        menu.setVisibility(View.GONE);
    }

    private void show(Fragment fragment) {
        // replace removes any fragment already in content_frame; commit is scheduled, not
        // immediate, so findFragmentById does not see the new fragment straight after.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        // The GroupChild tags here come from the rows built in resetMenu; a tap on any view
        // without one is ignored.
        if (v.getTag() instanceof GroupChild) {
            select((GroupChild) v.getTag());
        }
    }

    public void toggle() {
        // Any state other than VISIBLE, whether GONE or INVISIBLE, becomes VISIBLE.
        menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void showSplash() {
        findViewById(R.id.content_frame).setVisibility(View.GONE);
        findViewById(R.id.splash).setVisibility(View.VISIBLE);
    }

    /**
     * Marks the selected channel's row.
     */
    public void updateMenu() {
        for (int i = 0; i < menuList.getChildCount(); i++) {
            View row = menuList.getChildAt(i);
            // Identity match: a row is selected only when its tag is the very object held in
            // selectedGroupChild. While the selection is null, no row is selected.
            row.setSelected(row.getTag() == selectedGroupChild);
            // The background follows the flag set on the line above: light grey for the selected
            // row, transparent for the others.
            row.setBackgroundColor(row.isSelected() ? Color.LTGRAY : Color.TRANSPARENT);
        }
    }

    /**
     * Rebuilds the menu from the groups and closes it.
     */
    public void resetMenu() {
        // Rows are rebuilt from scratch, so a second call, such as the one after a successful
        // backend login, leaves no duplicates.
        menuList.removeAllViews();
        for (Group group : groups) {
            // One row per child across all groups in order, with no row for a group itself. For
            // example, groups with 2 and 3 children give 5 rows.
            for (GroupChild child : group.getChildren()) {
                TextView row = new TextView(this);
                row.setText(child.getName());
                row.setTextSize(18);
                row.setPadding(24, 24, 24, 24);
                row.setTag(child);
                row.setOnClickListener(this);
                menuList.addView(row);
            }
        }
        // The old rows, including the selected one, were removed, so the selection has to be
        // marked again on the new rows.
        updateMenu();
        menu.setVisibility(View.GONE);
    }

    @Override
    public void onSuccesslogin() {
        // Steps after a Facebook login. First, publish permission is requested if it is missing.
        // With permission held, the app logs in to the backend unless the app info disables login.
        // With login disabled, only a success toast is shown.
        if (!facebookConnector.hasPublishPermission()) {
            facebookConnector.getPublishPermission(this);
        } else if (!appInfo.isLoginDisabled()) {
            loginTaskLoader();
        } else {
            AndroidUtils.showNotification("Login Successful", this);
        }
    }

    /**
     * Reads the Facebook profile off the main thread, then logs in to the backend with it.
     */
    public void loginTaskLoader() {
        // Any exception in this block, including a failed profile read, ends in the generic
        // warning. AndroidUtils posts its toast through runOnUiThread, so it can be called from
        // this pool thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    JSONObject me = facebookConnector.getInfo();
                    // optString turns each missing profile field into an empty string instead of
                    // throwing, so a partial profile still reaches the backend login.
                    VideoSDK.getInstance(Start.this).login(Start.this, UserRegisterRequest.buildForFacebook(
                            me.optString("email"), me.optString("gender"), me.optString("first_name"),
                            me.optString("last_name"), me.optString("id"), facebookConnector.getFacebook().getAccessToken(),
                            me.optString("location"), me.optString("username")));
                } catch (Exception e) {
                    AndroidUtils.showNotificationWarning("Something went wrong, please try again", Start.this);
                }
            }
        });
    }

    @Override
    public void onLoginResponse(com.bfm.api.Error error, UserApiResponse loginResponse) {
        // An error maps to code 0, which falls through to the generic warning, and loginResponse
        // is then not read. Otherwise the response code picks the message: 10014 is a success and
        // rebuilds the menu, 10020 gives the blocked message, and 42 gives the generic one.
        int code = error == null ? loginResponse.getResponseCode() : 0;
        if (code == 10001 || code == 10004 || code == 10014) {
            AndroidUtils.showNotification("Login Successful", this);
            resetMenu();
        } else if (code == 10005) {
            AndroidUtils.showNotificationWarning("Invalid email or password, please try again", this);
        } else if (code == 10015 || code == 10020) {
            AndroidUtils.showNotificationWarning(
                    "Your account has been de-activated or blocked. Please contact the administrator", this);
        } else {
            AndroidUtils.showNotificationWarning("Something went wrong, please try again", this);
        }
    }
}
