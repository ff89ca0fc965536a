/*
 * Carries one displayable item, either a CharSequence of content or an ad slot flagged as sponsor,
 * together with a viewType that selects its presentation. The Builder sets only content, sponsor
 * and nativeAdHolder; viewType is assigned afterwards through setViewType.
 */
package com.allerel.ptt.model.bean;

import com.allerel.ptt.model.handler.AdSlot;

public class AnsiContentBean {
    private CharSequence content;
    private int viewType;
    private boolean sponsor;
    private AdSlot nativeAdHolder;

    public AnsiContentBean() {
        this.content = null;
        this.viewType = 0;
        this.sponsor = false;
        this.nativeAdHolder = null;
    }

    public CharSequence getContent() {
        return content;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public boolean isSponsor() {
        return sponsor;
    }

    public void setSponsor(boolean sponsor) {
        this.sponsor = sponsor;
    }

    public AdSlot getNativeAdHolder() {
        return nativeAdHolder;
    }

    public void setNativeAdHolder(AdSlot nativeAdHolder) {
        this.nativeAdHolder = nativeAdHolder;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Returns the value it just stored, so a caller can assign the type and use it in one
     * expression.
     */
    public int setViewType(int viewType) {
        this.viewType = viewType;
        return viewType;
    }

    /**
     * Every built bean starts with viewType 0 because the Builder has no field for it. The
     * constructor is private and its methods are final, so builders come only from
     * anAnsiContentBean.
     */
    public final static class Builder {
        private CharSequence content;
        private boolean sponsor;
        private AdSlot nativeAdHolder;

        private Builder() {
            content = null;
            sponsor = false;
            nativeAdHolder = null;
        }

        public static Builder anAnsiContentBean() {
            return new Builder();
        }

        public final Builder withContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public final Builder withSponsor(boolean sponsor) {
            this.sponsor = sponsor;
            return this;
        }

        public final Builder withNativeAdHolder(AdSlot nativeAdHolder) {
            this.nativeAdHolder = nativeAdHolder;
            return this;
        }

        /**
         * Content and holder pass through as null when they were never set.
         */
        public final AnsiContentBean build() {
            AnsiContentBean ansiContentBean = new AnsiContentBean();
            ansiContentBean.setContent(content);
            ansiContentBean.setSponsor(sponsor);
            ansiContentBean.setNativeAdHolder(nativeAdHolder);
            return ansiContentBean;
        }
    }
}
