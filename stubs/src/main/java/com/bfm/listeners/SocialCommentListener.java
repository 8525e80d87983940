// Stand-in for the com.bfm SDK (not served anywhere): called back on the main thread with a reply.
package com.bfm.listeners;

import com.bfm.api.Error;
import com.bfm.model.social.SocialCommentsResponse;

public interface SocialCommentListener {
    void onResponse(Error error, SocialCommentsResponse response);
}
