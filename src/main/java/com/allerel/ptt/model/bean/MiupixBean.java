/*
 * Describes one article content entry with the fixed type Status.MIUPIX, holding a link,
 * thumbnail, owner, index and page, and two display flags. It passes this data between Android
 * components as a Parcelable. writeToParcel writes the type code twice; createFromParcel discards
 * the first copy, and the protected constructor reads the second and then the rest in write order.
 * The getters override ArticleContentBase members. The Builder's defaults mirror the field
 * defaults, and it copies values onto a new instance through the Lombok-generated setters.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.enums.Status;

import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
public class MiupixBean extends ArticleContentBase {

    /**
     * No setter; only the Parcel constructor reassigns it, from the code it reads.
     */
    private Status articleContentType = Status.MIUPIX;
    @Setter
    private String link;

    @Setter
    private int index = 0;

    /**
     * 是否自動預覽圖片
     */
    @Setter
    private boolean autoPreviewImages = false;

    /**
     * thumbnail and owner default to empty strings rather than null. withThumbnail(null),
     * withOwner(null) or a parcel that carried null can still leave them null.
     */
    @Setter
    private String thumbnail = "";

    @Setter
    private int page = 0;

    @Setter
    private String owner = "";

    /**
     * 本文是否啟用遮罩
     */
    @Setter
    private boolean enableBlocker = true;

    /**
     * After the first type code has been skipped, reads eight values in write order: type code,
     * link, index, autoPreviewImages byte, thumbnail, page, owner, enableBlocker byte. A non-zero
     * byte means true.
     */
    protected MiupixBean(Parcel in) {
        articleContentType = Status.fromCode(in.readInt());
        link = in.readString();
        index = in.readInt();
        autoPreviewImages = in.readByte() != 0;
        thumbnail = in.readString();
        page = in.readInt();
        owner = in.readString();
        enableBlocker = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MiupixBean> CREATOR = new Parcelable.Creator<MiupixBean>() {
        @Override
        public MiupixBean createFromParcel(Parcel in) {
            // Drops the first of the two type codes so the constructor starts at the second.
            in.readInt();
            return new MiupixBean(in);
        }

        @Override
        public MiupixBean[] newArray(int size) {
            return new MiupixBean[size];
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
    public int getPage() {
        return page;
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override
    public boolean isAutoPreviewImages() {
        return autoPreviewImages;
    }

    @Override
    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public boolean isEnableBlocker() {
        return enableBlocker;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(articleContentType.getCode());
        dest.writeInt(articleContentType.getCode());
        dest.writeString(link);
        dest.writeInt(index);
        // Flags travel as single bytes, 1 or 0, to match the != 0 test on the read side.
        dest.writeByte((byte) (autoPreviewImages ? 1 : 0));
        dest.writeString(thumbnail);
        dest.writeInt(page);
        dest.writeString(owner);
        dest.writeByte((byte) (enableBlocker ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder {
        private String link;
        private int index = 0;
        private boolean autoPreviewImages = false;
        private String thumbnail = "";
        private int page = 0;
        private String owner = "";
        private boolean enableBlocker = true;

        private Builder() {}

        public static Builder aMiupixBean() {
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
         * Forks a builder carrying each current value, including the empty-string and true
         * defaults, so a variant can be made without changing this builder.
         */
        public Builder but() {
            return aMiupixBean().withLink(link).withIndex(index).withAutoPreviewImages(autoPreviewImages).withThumbnail(thumbnail).withPage(page).withOwner(owner).withEnableBlocker(enableBlocker);
        }

        /**
         * A builder used without any with* call produces the same state as the no-arg constructor,
         * since both start from the same defaults; link stays null unless set.
         */
        public MiupixBean build() {
            MiupixBean miupixBean = new MiupixBean();
            miupixBean.setLink(link);
            miupixBean.setIndex(index);
            miupixBean.setAutoPreviewImages(autoPreviewImages);
            miupixBean.setThumbnail(thumbnail);
            miupixBean.setPage(page);
            miupixBean.setOwner(owner);
            miupixBean.setEnableBlocker(enableBlocker);
            return miupixBean;
        }
    }
}
