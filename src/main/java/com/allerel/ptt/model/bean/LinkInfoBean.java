/*
 * Holds the metadata of one link preview (title, description, thumbnail, MIME type, resolved link
 * and its encoded form, plus not-found and no-image flags) and moves it between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in exactly the
 * same order, because a Parcel is read by position, and the two booleans travel as single bytes.
 * The nested Builder collects values through chained with* calls. build() copies them onto a fresh
 * instance through the setters, so a builder can be reused or forked with but().
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class LinkInfoBean implements Parcelable {

    private String link;
    private String thumbnailUrl;
    private String title;
    private String description;
    private String mime;
    /**
     * notFound can be changed through setNotFound or the builder. noImage is only assigned from a
     * parcel, so it keeps false on beans made by the no-arg constructor or the builder.
     */
    private boolean notFound = false;
    private boolean noImage = false;
    private String realLink;
    private String realLinkEncoded;

    /**
     * Reads the fields in the same order writeToParcel wrote them. A field added on one side must
     * be added at the same position on the other, or every later read shifts onto the wrong data.
     * Bytes become booleans by treating any non-zero value as true.
     */
    protected LinkInfoBean(Parcel in) {
        link = in.readString();
        thumbnailUrl = in.readString();
        title = in.readString();
        description = in.readString();
        mime = in.readString();
        notFound = in.readByte() != 0;
        noImage = in.readByte() != 0;
        realLink = in.readString();
        realLinkEncoded = in.readString();
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public boolean isNotFound() {
        return notFound;
    }

    public void setNotFound(boolean notFound) {
        this.notFound = notFound;
    }

    public String getRealLink() {
        return realLink;
    }

    public void setRealLink(String realLink) {
        this.realLink = realLink;
    }

    public String getRealLinkEncoded() {
        return realLinkEncoded;
    }

    public void setRealLinkEncoded(String realLinkEncoded) {
        this.realLinkEncoded = realLinkEncoded;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(thumbnailUrl);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(mime);
        // Each boolean is stored as one byte, 1 for true and 0 for false, matching the != 0 test
        // in the constructor.
        dest.writeByte((byte) (notFound ? 1 : 0));
        dest.writeByte((byte) (noImage ? 1 : 0));
        dest.writeString(realLink);
        dest.writeString(realLinkEncoded);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so no special content flags apply.
        return 0;
    }

    /**
     * Android rebuilds instances through this static field, which must be named CREATOR.
     * createFromParcel delegates to the protected constructor, and newArray only allocates an
     * array of the requested length filled with nulls.
     */
    public static final Parcelable.Creator<LinkInfoBean> CREATOR = new Parcelable.Creator<LinkInfoBean>() {
        @Override
        public LinkInfoBean createFromParcel(Parcel in) {
            return new LinkInfoBean(in);
        }

        @Override
        public LinkInfoBean[] newArray(int size) {
            return new LinkInfoBean[size];
        }
    };

    public static class Builder {
        private String link;
        private String thumbnailUrl;
        private String title;
        private String description;
        private String mime;
        private boolean notFound = false;
        private String realLink;
        private String realLinkEncoded;

        private Builder() {}

        public static Builder aLinkInfoBean() {
            return new Builder();
        }

        public Builder withLink(String link) {
            this.link = link;
            return this;
        }

        public Builder withThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder withMime(String mime) {
            this.mime = mime;
            return this;
        }

        public Builder withNotFound(boolean notFound) {
            this.notFound = notFound;
            return this;
        }

        public Builder withRealLink(String realLink) {
            this.realLink = realLink;
            return this;
        }

        public Builder withRealLinkEncoded(String realLinkEncoded) {
            this.realLinkEncoded = realLinkEncoded;
            return this;
        }

        /**
         * Starts a new builder preloaded with this builder's current values, so a shared base can
         * be forked and changed without touching the original. Strings are copied as references,
         * which is harmless because they are immutable.
         */
        public Builder but() {
            return aLinkInfoBean().withLink(link).withThumbnailUrl(thumbnailUrl).withTitle(title).withDescription(description).withMime(mime).withNotFound(notFound).withRealLink(realLink).withRealLinkEncoded(realLinkEncoded);
        }

        /**
         * Creates the bean with the no-arg constructor and copies each builder field onto it
         * through the setters. Calling build() twice yields two independent beans with equal
         * values.
         */
        public LinkInfoBean build() {
            LinkInfoBean linkInfoBean = new LinkInfoBean();
            linkInfoBean.setLink(link);
            linkInfoBean.setThumbnailUrl(thumbnailUrl);
            linkInfoBean.setTitle(title);
            linkInfoBean.setDescription(description);
            linkInfoBean.setMime(mime);
            linkInfoBean.setNotFound(notFound);
            linkInfoBean.setRealLink(realLink);
            linkInfoBean.setRealLinkEncoded(realLinkEncoded);
            return linkInfoBean;
        }
    }
}
