/*
 * Holds an image item of article content: its link, its position by index and page, its owner, and
 * two flags that default to auto-preview off and blocker on. It is made through the Builder or
 * restored from a Parcel. writeToParcel writes the IMAGE type code twice. CREATOR drops the first
 * copy before the Parcel constructor reads the second, so the two sides must keep one field order.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.enums.Status;

public class ImageBean extends ArticleContentBase {
    /**
     * Skips the first of the two type codes, so the constructor starts reading at the second.
     */
    public static final Parcelable.Creator<ImageBean> CREATOR = new Parcelable.Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel source) {
            source.readInt();
            return new ImageBean(source);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };
    /**
     * Always IMAGE for built instances; only the Parcel constructor sets it, from a stored code.
     */
    private Status articleContentType = Status.IMAGE;
    private String link;
    private int index = 0;
    private boolean autoPreviewImages = false;
    private int page = 0;
    /**
     * Defaults to empty rather than null, both here and in the Builder.
     */
    private String owner = "";
    private boolean enableBlocker = true;

    public ImageBean() {
    }

    /**
     * Reads in the order writeToParcel writes after its first type code. autoPreviewImages sits
     * between index and page, and each boolean is one byte where non-zero means true.
     */
    protected ImageBean(Parcel in) {
        this.articleContentType = Status.fromCode(in.readInt());
        this.link = in.readString();
        this.index = in.readInt();
        this.autoPreviewImages = in.readByte() != 0;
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
    public boolean isAutoPreviewImages() {
        return autoPreviewImages;
    }

    @Override
    public void setAutoPreviewImages(boolean autoPreviewImages) {
        this.autoPreviewImages = autoPreviewImages;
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
    public void writeToParcel(Parcel dest, int flags) {
        // Written twice to match CREATOR, which throws the first copy away.
        dest.writeInt(this.articleContentType.getCode());
        dest.writeInt(this.articleContentType.getCode());
        dest.writeString(this.link);
        dest.writeInt(this.index);
        dest.writeByte(this.autoPreviewImages ? (byte) 1 : (byte) 0);
        dest.writeInt(this.page);
        dest.writeString(this.owner);
        dest.writeByte(this.enableBlocker ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The defaults mirror the bean's field defaults, so a build with no with-calls matches a bean
     * made by the no-argument constructor.
     */
    public static class Builder {
        private String link;
        private int index = 0;
        private boolean autoPreviewImages = false;
        private int page = 0;
        private String owner = "";
        private boolean enableBlocker = true;


        private Builder() {
        }

        public static Builder anImageBean() {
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

        public Builder withAutoPreviewImages(boolean autoPreviewImages) {
            this.autoPreviewImages = autoPreviewImages;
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
         * Returns a new builder holding this builder's current values, so one template can yield
         * several beans that differ in a few fields. For example,
         * template.but().withIndex(3).build() leaves the index in template unchanged.
         */
        public Builder but() {
            return anImageBean().withLink(link).withIndex(index)
                    .withAutoPreviewImages(autoPreviewImages)
                    .withPage(page).withOwner(owner).withEnableBlocker(enableBlocker);
        }

        /**
         * Copies each value through the bean's setters. The builder keeps its values, so it can be
         * reused or branched with but after build.
         */
        public ImageBean build() {
            ImageBean imageBean = new ImageBean();
            imageBean.setLink(link);
            imageBean.setIndex(index);
            imageBean.setAutoPreviewImages(autoPreviewImages);
            imageBean.setPage(page);
            imageBean.setOwner(owner);
            imageBean.setEnableBlocker(enableBlocker);
            return imageBean;
        }
    }
}
