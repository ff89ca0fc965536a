/*
 * Holds a link item of article content: the link and an optional thumbnail, its index and page,
 * its owner, and flags for auto-preview, whether it is an image, and the blocker. It is made
 * through the Builder or restored from a Parcel. writeToParcel writes the LINK type code twice,
 * and CREATOR drops the first copy before the Parcel constructor reads the rest in the same order.
 * needReload is neither parcelled nor built, so it starts false on every new or restored bean.
 * reverseNeedReload is the only way to change it.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.enums.Status;

public class LinkBean extends ArticleContentBase {

    /**
     * Discards the first of the two LINK type codes so the constructor reads the second.
     */
    public static final Parcelable.Creator<LinkBean> CREATOR = new Parcelable.Creator<LinkBean>() {
        @Override
        public LinkBean createFromParcel(Parcel source) {
            source.readInt();
            return new LinkBean(source);
        }

        @Override
        public LinkBean[] newArray(int size) {
            return new LinkBean[size];
        }
    };

    /**
     * Always LINK for built instances; only a Parcel can set it, from a stored code.
     */
    private Status articleContentType = Status.LINK;
    private String link;
    private String thumbnail = "";
    private int index = 0;
    private boolean autoPreviewImages = false;
    private boolean image = false;
    private int page = 0;
    private String owner = "";
    private boolean enableBlocker = true;
    /**
     * Toggled only by reverseNeedReload. It is not written to the Parcel or set by the Builder, so
     * a restored or built bean starts at false.
     */
    private boolean needReload = false;

    public LinkBean() {
    }

    /**
     * Reads link, thumbnail, index, the auto-preview byte, the image byte, page, owner and the
     * blocker byte in the order writeToParcel writes them, with no slot for needReload.
     */
    protected LinkBean(Parcel in) {
        this.articleContentType = Status.fromCode(in.readInt());
        this.link = in.readString();
        this.thumbnail = in.readString();
        this.index = in.readInt();
        this.autoPreviewImages = in.readByte() != 0;
        this.image = in.readByte() != 0;
        this.page = in.readInt();
        this.owner = in.readString();
        this.enableBlocker = in.readByte() != 0;
    }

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
    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public boolean isAutoPreviewImages() {
        return autoPreviewImages;
    }

    @Override
    public void setAutoPreviewImages(boolean autoPreviewImages) {
        this.autoPreviewImages = autoPreviewImages;
    }

    public boolean isImage() {
        return image;
    }

    @Override
    public void setImage(boolean image) {
        this.image = image;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    @Override
    public boolean isEnableBlocker() {
        return enableBlocker;
    }

    public void setEnableBlocker(boolean enableBlocker) {
        this.enableBlocker = enableBlocker;
    }

    @Override
    public boolean needReload() {
        return needReload;
    }

    /**
     * Flips the value rather than setting it, so two calls restore the original. A caller that
     * needs a specific state has to read needReload first.
     */
    @Override
    public void reverseNeedReload() {
        this.needReload = !this.needReload;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first of these two identical writes is the one CREATOR throws away.
        dest.writeInt(this.articleContentType.getCode());
        dest.writeInt(this.articleContentType.getCode());
        dest.writeString(this.link);
        dest.writeString(this.thumbnail);
        dest.writeInt(this.index);
        dest.writeByte(this.autoPreviewImages ? (byte) 1 : (byte) 0);
        dest.writeByte(this.image ? (byte) 1 : (byte) 0);
        dest.writeInt(this.page);
        dest.writeString(this.owner);
        dest.writeByte(this.enableBlocker ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Has no needReload field, so every built bean starts with needReload false; all other
     * defaults match the bean's own.
     */
    public static class Builder {
        private String link;
        private String thumbnail = "";
        private int index = 0;
        private boolean autoPreviewImages = false;
        private boolean image = false;
        private int page = 0;
        private String owner = "";
        private boolean enableBlocker = true;

        private Builder() {
        }

        public static Builder aLinkBean() {
            return new Builder();
        }

        public Builder withLink(String link) {
            this.link = link;
            return this;
        }

        public Builder withThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public Builder withIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder withAutoPreviewImages(boolean autoPreviewImages) {
            this.autoPreviewImages = autoPreviewImages;
            return this;
        }

        public Builder withImage(boolean image) {
            this.image = image;
            return this;
        }

        public Builder withPage(int page) {
            this.page = page;
            return this;
        }

        public Builder withOwner(String owner) {
            this.owner = owner;
            return this;
        }

        public Builder withEnableBlocker(boolean enableBlocker) {
            this.enableBlocker = enableBlocker;
            return this;
        }

        /**
         * Returns a fresh builder copying every current value. Changes made through it, as in
         * base.but().withImage(true), leave base as it was.
         */
        public Builder but() {
            return aLinkBean().withLink(link).withThumbnail(thumbnail).withIndex(index).withAutoPreviewImages(autoPreviewImages).withImage(image).withPage(page).withOwner(owner).withEnableBlocker(enableBlocker);
        }

        /**
         * Sets each value through the bean's setters, including setImage and setThumbnail. The
         * builder keeps its values for further builds.
         */
        public LinkBean build() {
            LinkBean linkBean = new LinkBean();
            linkBean.setLink(link);
            linkBean.setThumbnail(thumbnail);
            linkBean.setIndex(index);
            linkBean.setAutoPreviewImages(autoPreviewImages);
            linkBean.setImage(image);
            linkBean.setPage(page);
            linkBean.setOwner(owner);
            linkBean.setEnableBlocker(enableBlocker);
            return linkBean;
        }
    }
}
