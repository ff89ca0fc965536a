/*
 * Holds an image item of article content that also carries a thumbnail, alongside its link, its
 * index and page, its owner, and flags for auto-preview and the blocker. It is made through the
 * Builder or restored from a Parcel. writeToParcel writes the IMAGEUR type code twice. CREATOR
 * discards the first copy so the Parcel constructor starts at the second. The field order written
 * and read must match exactly; thumbnail sits between the auto-preview byte and page.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.enums.Status;

public class ImageurBean extends ArticleContentBase {

    /**
     * Consumes the first type code so the constructor's own readInt gets the second one.
     */
    public static final Parcelable.Creator<ImageurBean> CREATOR = new Parcelable.Creator<ImageurBean>() {
        @Override
        public ImageurBean createFromParcel(Parcel source) {
            source.readInt();
            return new ImageurBean(source);
        }

        @Override
        public ImageurBean[] newArray(int size) {
            return new ImageurBean[size];
        }
    };

    /**
     * Always IMAGEUR for built instances; only a Parcel can set it, from a stored code.
     */
    private Status articleContentType = Status.IMAGEUR;
    private String link;
    private int index = 0;
    private boolean autoPreviewImages = false;
    /**
     * Defaults to empty rather than null here and in the Builder, so a bean without a thumbnail
     * still parcels a non-null string.
     */
    private String thumbnail = "";
    private int page = 0;
    private String owner = "";
    private boolean enableBlocker = true;

    public ImageurBean() {
    }

    /**
     * Mirrors writeToParcel after its first type code: link, index, the auto-preview byte,
     * thumbnail, page, owner and the blocker byte. Any reordering on one side corrupts every later
     * field.
     */
    protected ImageurBean(Parcel in) {
        this.articleContentType = Status.fromCode(in.readInt());
        this.link = in.readString();
        this.index = in.readInt();
        this.autoPreviewImages = in.readByte() != 0;
        this.thumbnail = in.readString();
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
    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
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
        // The duplicate type code is the one CREATOR discards before constructing.
        dest.writeInt(this.articleContentType.getCode());
        dest.writeInt(this.articleContentType.getCode());
        dest.writeString(this.link);
        dest.writeInt(this.index);
        dest.writeByte(this.autoPreviewImages ? (byte) 1 : (byte) 0);
        dest.writeString(this.thumbnail);
        dest.writeInt(this.page);
        dest.writeString(this.owner);
        dest.writeByte(this.enableBlocker ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defaults match the bean's own, so unset values build the same bean as the no-argument
     * constructor.
     */
    public static class Builder {
        private String link;
        private int index = 0;
        private boolean autoPreviewImages = false;
        private String thumbnail = "";
        private int page = 0;
        private String owner = "";
        private boolean enableBlocker = true;

        private Builder() {
        }

        public static Builder anImageurBean() {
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

        public Builder withThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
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
         * Starts a fresh builder preloaded with every current value, so a variant such as
         * base.but().withThumbnail(t) leaves base untouched.
         */
        public Builder but() {
            return anImageurBean().withLink(link).withIndex(index).withAutoPreviewImages(autoPreviewImages)
                    .withThumbnail(thumbnail).withPage(page).withOwner(owner).withEnableBlocker(enableBlocker);
        }

        /**
         * Values reach the bean through its setters, and the builder keeps them afterward, so
         * repeated build calls give separate beans with equal fields.
         */
        public ImageurBean build() {
            ImageurBean imageurBean = new ImageurBean();
            imageurBean.setLink(link);
            imageurBean.setIndex(index);
            imageurBean.setAutoPreviewImages(autoPreviewImages);
            imageurBean.setThumbnail(thumbnail);
            imageurBean.setPage(page);
            imageurBean.setOwner(owner);
            imageurBean.setEnableBlocker(enableBlocker);
            return imageurBean;
        }
    }
}
