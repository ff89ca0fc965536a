/*
 * Plain data holder pairing a username with a board, a keywords string and a deleted marker; the
 * strings stay null and the marker false until set. It extends JsonBase, and the final Builder
 * fills a new instance through the public setters.
 */
package com.allerel.ptt.model.bean;

public class FollowUserFilterBean extends JsonBase {
    private String username;
    private String board;
    private String keywords;
    /**
     * Defaults to false, so a bean reads as not deleted unless it is set otherwise.
     */
    private boolean deleted;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Has no copy method; each with call overwrites one field, and build can be called repeatedly
     * to make separate beans with the same values.
     */
    public static final class Builder {
        private String username;
        private String board;
        private String keywords;
        private boolean deleted;

        private Builder() {
        }

        public static Builder aFollowUserFilterBean() {
            return new Builder();
        }

        public final Builder withUsername(String username) {
            this.username = username;
            return this;
        }

        public final Builder withBoard(String board) {
            this.board = board;
            return this;
        }

        public final Builder withKeywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public final Builder withDeleted(boolean deleted) {
            this.deleted = deleted;
            return this;
        }

        public final FollowUserFilterBean build() {
            FollowUserFilterBean followUserFilterBean = new FollowUserFilterBean();
            followUserFilterBean.setUsername(username);
            followUserFilterBean.setBoard(board);
            followUserFilterBean.setKeywords(keywords);
            followUserFilterBean.setDeleted(deleted);
            return followUserFilterBean;
        }
    }
}
