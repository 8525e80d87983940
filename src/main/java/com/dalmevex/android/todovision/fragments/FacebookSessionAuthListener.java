/*
 * Waits for a Facebook login and then repeats the action the user tried on a social post, so the
 * fragment can carry it out without asking again.
 */
package com.dalmevex.android.todovision.fragments;

import com.bfm.model.social.Social;
import com.dalmevex.common.FaceBook.SessionEvents;

public class FacebookSessionAuthListener implements SessionEvents.AuthListener {

    Social social;
    FacebookFragment fragment;
    FacebookFragment.FacebookAction action;
    FacebookSessionAuthListener instance;
    
    /**
     * Keeps the post, the fragment that performs the action and the action to repeat once the
     * login succeeds.
     */
    public FacebookSessionAuthListener(Social social, FacebookFragment fragment, FacebookFragment.FacebookAction action) {
        this.social = social;
        this.fragment = fragment;
        this.action = action;
        this.instance = this;
    }
    
    @Override
    public void onAuthSucceed() {
        // Each action calls the matching FacebookFragment method with the stored post; share then
        // falls into default, which does nothing more.
        switch (action) {
            case likePost:
                fragment.like(social);
                break;
            case unlikePost:
                fragment.unlike(social);
                break;
            case comment:
                fragment.showCommentsDialog(social);
                break;
            case share:
                fragment.share(social);
            default:
                break;
        }
    }

    @Override
    public void onAuthFail(String error) {
        
    }

}
