/*
 * Represents a content item whose type is fixed at Status.YOUTUBE, carrying a link plus index and
 * page positions, and can be written to a Parcel. writeToParcel emits the type code twice, and
 * CREATOR discards the first copy before the Parcel constructor reads the rest.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.enums.Status;

public class YouTubeBean extends ArticleContentBase {
    /**
     * No setter or Builder method changes this field, so it stays YOUTUBE except when the Parcel
     * constructor restores it through Status.fromCode.
     */
    private Status articleContentType = Status.YOUTUBE;
    private String link;
    private int index = 0;
    private int page = 0;

    public YouTubeBean() {
    }

    protected YouTubeBean(Parcel in) {
        articleContentType = Status.fromCode(in.readInt());
        link = in.readString();
        index = in.readInt();
        page = in.readInt();
    }

    public static final Parcelable.Creator<YouTubeBean> CREATOR = new Parcelable.Creator<YouTubeBean>() {
        @Override
        public YouTubeBean createFromParcel(Parcel in) {
            // Consumes and discards the first of the two type codes written by writeToParcel,
            // leaving the Parcel positioned at the second copy that the constructor reads.
            in.readInt();
            return new YouTubeBean(in);
        }

        @Override
        public YouTubeBean[] newArray(int size) {
            return new YouTubeBean[size];
        }
    };

    @Override
    public Status getArticleContentType() {
        return articleContentType;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Both copies are needed by the read side: CREATOR skips the first and the constructor
        // decodes the second. Removing either write would shift every later read, so link would be
        // read from an int slot.
        parcel.writeInt(articleContentType.getCode());
        parcel.writeInt(articleContentType.getCode());
        parcel.writeString(link);
        parcel.writeInt(index);
        parcel.writeInt(page);
    }

    public static class Builder {
        private String link;
        private int index = 0;
        private int page = 0;

        private Builder() {
        }

        public static Builder anYouTubeBean() {
            return new Builder();
        }

        public Builder withLink(String link) {
            this.link = link;
            return this;
        }

        public Builder withIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder withPage(int page) {
            this.page = page;
            return this;
        }

        public Builder but() {
            return anYouTubeBean().withLink(link).withIndex(index).withPage(page);
        }

        /**
         * Sets only link, index and page; the type field keeps its YOUTUBE default.
         */
        public YouTubeBean build() {
            YouTubeBean youTubeBean = new YouTubeBean();
            youTubeBean.setLink(link);
            youTubeBean.setIndex(index);
            youTubeBean.setPage(page);
            return youTubeBean;
        }
    }
}
