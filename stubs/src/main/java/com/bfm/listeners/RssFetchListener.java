// Stand-in for the com.bfm SDK (not served anywhere): called back on the main thread with a reply.
package com.bfm.listeners;

import com.bfm.model.RSSListingResponse;

public interface RssFetchListener {
    void onFetch(RSSListingResponse response);
}
