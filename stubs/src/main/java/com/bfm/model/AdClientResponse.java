// Stand-in for the com.bfm SDK (not served anywhere): a Gson model of the backend's data.
package com.bfm.model;

public class AdClientResponse {

    public static class Banner {
        private Status status;
        private String id;

        public Status getStatus() {
            return status;
        }

        public String getId() {
            return id;
        }
    }

    private Status adStatus;
    private Banner banner;

    public Status getAdStatus() {
        return adStatus;
    }

    public Banner getBanner() {
        return banner;
    }
}
