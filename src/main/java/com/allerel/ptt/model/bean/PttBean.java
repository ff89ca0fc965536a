/*
 * Describes a link-based article item with a content type, a position index and a page number, and
 * passes it through Parcel on top of ArticleContentBase. The content type stays HOT unless a bean
 * is rebuilt from a Parcel, because no setter or Builder step assigns it. writeToParcel and
 * CREATOR share a matched layout: the type code is written twice, CREATOR skips the first copy and
 * the constructor reads the second.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.enums.Status;

public class PttBean extends ArticleContentBase {

    /**
     * Assigned only here and in the Parcel constructor, and getArticleContentType returns it as
     * is.
     */
    private Status articleContentType = Status.HOT;

    private String link;

    private int index = 0;

    private int page = 0;

    public PttBean() {

    }

    protected PttBean(Parcel in) {
        articleContentType = Status.fromCode(in.readInt());
        link = in.readString();
        index = in.readInt();
        page = in.readInt();
    }

    public static final Parcelable.Creator<PttBean> CREATOR = new Parcelable.Creator<PttBean>() {
        @Override
        public PttBean createFromParcel(Parcel in) {
            // Consumes the first of the two type codes written by writeToParcel, so the
            // constructor starts at the second one. Dropping either the extra write or this read
            // would shift link, index and page.
            in.readInt();
            return new PttBean(in);
        }

        @Override
        public PttBean[] newArray(int size) {
            return new PttBean[size];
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.articleContentType.getCode());
        dest.writeInt(this.articleContentType.getCode());
        dest.writeString(link);
        dest.writeInt(index);
        dest.writeInt(page);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds beans whose content type stays at the HOT default, since only link, index and page
     * can be set here.
     */
    public static class Builder {
        private String link;
        private int index;
        private int page;

        private Builder() {
            index = 0;
            page = 0;
        }

        public static Builder aPttBean() {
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
            return aPttBean().withLink(link).withIndex(index).withPage(page);
        }

        public PttBean build() {
            PttBean pttBean = new PttBean();
            pttBean.setLink(link);
            pttBean.setIndex(index);
            pttBean.setPage(page);
            return pttBean;
        }
    }
}
