/*
 * Holds an author's profile as text: id, property, login and post counts, status, mails, last
 * login and ip, gomoku and chess fields, a styled card, and a colour number for the login count.
 * Every value is a plain string except card, which is a SpannableString, and loginTimesColor,
 * which is an int. Nothing is validated or converted here, so callers store already formatted
 * text. A final Builder collects each field and build copies them onto a new bean. Unlike the
 * article beans, this class is not Parcelable.
 */
package com.allerel.ptt.model.bean;

import android.text.SpannableString;

public class AuthorDataBean {

    private String id;
    private String property;
    /**
     * Counts such as loginTimes, posts and mails are kept as strings, so any formatting done
     * upstream is preserved, and arithmetic would need parsing first.
     */
    private String loginTimes;
    private String posts;
    private String status;
    private String mails;

    /**
     * lastLogin and ip are kept as received strings; no date or address parsing happens in this
     * class.
     */
    private String lastLogin;
    private String ip;

    private String gomoku;
    private String chess;

    /**
     * A SpannableString can carry styling spans along with its text; the bean stores the reference
     * it is given.
     */
    private SpannableString card;
    /**
     * Defaults to 7 here and in the Builder, so a bean made with new and one built without
     * withLoginTimesColor start with the same value.
     */
    private int loginTimesColor = 7;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getLoginTimes() {
        return loginTimes;
    }

    public void setLoginTimes(String loginTimes) {
        this.loginTimes = loginTimes;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMails() {
        return mails;
    }

    public void setMails(String mails) {
        this.mails = mails;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getGomoku() {
        return gomoku;
    }

    public void setGomoku(String gomoku) {
        this.gomoku = gomoku;
    }

    public String getChess() {
        return chess;
    }

    public void setChess(String chess) {
        this.chess = chess;
    }

    public int getLoginTimesColor() {
        return loginTimesColor;
    }

    public void setLoginTimesColor(int loginTimesColor) {
        this.loginTimesColor = loginTimesColor;
    }

    public SpannableString getCard() {
        return card;
    }

    public void setCard(SpannableString card) {
        this.card = card;
    }

    /**
     * Declared final with final methods, so the chain cannot be overridden; each with method
     * stores one value and returns this.
     */
    public static final class Builder {
        private String id;
        private String property;
        private String loginTimes;
        private String posts;
        private String status;
        private String mails;
        private String lastLogin;
        private String ip;
        private String gomoku;
        private String chess;
        private SpannableString card;
        private int loginTimesColor = 7;

        private Builder() {
        }

        public static Builder anAuthorDataBean() {
            return new Builder();
        }

        public final Builder withId(String id) {
            this.id = id;
            return this;
        }

        public final Builder withProperty(String property) {
            this.property = property;
            return this;
        }

        public final Builder withLoginTimes(String loginTimes) {
            this.loginTimes = loginTimes;
            return this;
        }

        public final Builder withPosts(String posts) {
            this.posts = posts;
            return this;
        }

        public final Builder withStatus(String status) {
            this.status = status;
            return this;
        }

        public final Builder withMails(String mails) {
            this.mails = mails;
            return this;
        }

        public final Builder withLastLogin(String lastLogin) {
            this.lastLogin = lastLogin;
            return this;
        }

        public final Builder withIp(String ip) {
            this.ip = ip;
            return this;
        }

        public final Builder withGomoku(String gomoku) {
            this.gomoku = gomoku;
            return this;
        }

        public final Builder withChess(String chess) {
            this.chess = chess;
            return this;
        }

        public final Builder withLoginTimesColor(int loginTimesColor) {
            this.loginTimesColor = loginTimesColor;
            return this;
        }

        public final Builder withCard(SpannableString card) {
            this.card = card;
            return this;
        }

        /**
         * Copies each stored value through its setter, except loginTimesColor, which is assigned
         * to the field directly with the same effect. An unset string stays null, and the colour
         * stays 7.
         */
        public final AuthorDataBean build() {
            AuthorDataBean authorDataBean = new AuthorDataBean();
            authorDataBean.setId(id);
            authorDataBean.setProperty(property);
            authorDataBean.setLoginTimes(loginTimes);
            authorDataBean.setPosts(posts);
            authorDataBean.setStatus(status);
            authorDataBean.setMails(mails);
            authorDataBean.setLastLogin(lastLogin);
            authorDataBean.setIp(ip);
            authorDataBean.setGomoku(gomoku);
            authorDataBean.setChess(chess);
            authorDataBean.setCard(card);
            authorDataBean.loginTimesColor = this.loginTimesColor;
            return authorDataBean;
        }
    }
}
