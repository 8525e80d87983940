// Stand-in for the com.bfm SDK (not served anywhere): a Gson model of the backend's data.
package com.bfm.model.social;

import java.util.List;

public class Social {

    public static class Stats {
        private int likes;
        private int comments;

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public int getComments() {
            return comments;
        }

        public void setComments(int comments) {
            this.comments = comments;
        }
    }

    public static class User {
        private String user;
        private String profile_thumbnail;

        public String getUser() {
            return user;
        }

        public String getProfile_thumbnail() {
            return profile_thumbnail;
        }
    }

    private String id;
    private MediaType subType;
    private String url;
    private String description;
    private String createdAt;
    private boolean liked;
    private Stats stats;
    private User user;
    private List<SocialMedia> media;
    private String handle;
    private String headerTitle;

    public String getId() {
        return id;
    }

    public MediaType getSubType() {
        return subType;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public Stats getStats() {
        return stats;
    }

    public User getUser() {
        return user;
    }

    public List<SocialMedia> getMedia() {
        return media;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }
}
