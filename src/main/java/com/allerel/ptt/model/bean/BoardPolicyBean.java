/*
 * Holds four text parts of a board policy: desc, moderators, limitations and misc. Each is a plain
 * string stored as given, with no parsing. A Builder collects the values, and build copies them
 * onto a new bean through its setters. but starts a second Builder with the same values, so a
 * variant can differ in one field.
 */
package com.allerel.ptt.model.bean;

public class BoardPolicyBean {

    private String desc;
    private String moderators;
    private String limitations;
    private String misc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getModerators() {
        return moderators;
    }

    public void setModerators(String moderators) {
        this.moderators = moderators;
    }

    public String getLimitations() {
        return limitations;
    }

    public void setLimitations(String limitations) {
        this.limitations = limitations;
    }

    public String getMisc() {
        return misc;
    }

    public void setMisc(String misc) {
        this.misc = misc;
    }

    /**
     * Fields start null, so any part that is never set stays null in the built bean.
     */
    public static class Builder {
        private String desc;
        private String moderators;
        private String limitations;
        private String misc;

        private Builder() {
        }

        public static Builder aBoardPolicyBean() {
            return new Builder();
        }

        public Builder withDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder withModerators(String moderators) {
            this.moderators = moderators;
            return this;
        }

        public Builder withLimitations(String limitations) {
            this.limitations = limitations;
            return this;
        }

        public Builder withMisc(String misc) {
            this.misc = misc;
            return this;
        }

        /**
         * Copies all four strings into a fresh Builder; because strings are immutable, the two
         * builders cannot affect each other afterwards.
         */
        public Builder but() {
            return aBoardPolicyBean().withDesc(desc).withModerators(moderators).withLimitations(limitations).withMisc(misc);
        }

        public BoardPolicyBean build() {
            BoardPolicyBean boardPolicyBean = new BoardPolicyBean();
            boardPolicyBean.setDesc(desc);
            boardPolicyBean.setModerators(moderators);
            boardPolicyBean.setLimitations(limitations);
            boardPolicyBean.setMisc(misc);
            return boardPolicyBean;
        }
    }
}
