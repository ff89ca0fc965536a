/*
 * Holds the texts, visibility switches and view mode of a content page and passes them through a
 * Parcel: nine strings, three one-byte flags, then the mode as an int code. The mode is stored
 * through ViewMode.getCode and restored through ViewMode.fromCode, so those two methods must map
 * codes to the same constants for a round trip to return the original mode.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.enums.ViewMode;

public class ContentPageControllerAttrBean implements Parcelable {
    public String titleText = "";
    public String subtitleText = "";
    public String authorText = "";
    public String dateText = "";
    public String bodyText = "";
    public String urlText = "";
    public String imageUrl = "";
    public String pushText = "";
    public String replyText = "";
    public boolean showAuthor = true;
    public boolean showDate = true;
    public boolean showImages = true;
    /**
     * Starts as ViewMode.DEFAULT; only its int code enters the parcel.
     */
    public ViewMode pageMode = ViewMode.DEFAULT;

    public ContentPageControllerAttrBean() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Swapping two readString calls
     * would not fail, but each text would land in the wrong field.
     */
    protected ContentPageControllerAttrBean(Parcel in) {
        this.titleText = in.readString();
        this.subtitleText = in.readString();
        this.authorText = in.readString();
        this.dateText = in.readString();
        this.bodyText = in.readString();
        this.urlText = in.readString();
        this.imageUrl = in.readString();
        this.pushText = in.readString();
        this.replyText = in.readString();

        this.showAuthor = in.readByte() != 0;
        this.showDate = in.readByte() != 0;
        this.showImages = in.readByte() != 0;

        // This int is the one written by pageMode.getCode(); ViewMode.fromCode decides which
        // constant comes back.
        this.pageMode = ViewMode.fromCode(in.readInt());
    }

    public static final Parcelable.Creator<ContentPageControllerAttrBean> CREATOR = new Parcelable.Creator<ContentPageControllerAttrBean>() {
        @Override
        public ContentPageControllerAttrBean createFromParcel(Parcel source) {
            return new ContentPageControllerAttrBean(source);
        }

        @Override
        public ContentPageControllerAttrBean[] newArray(int size) {
            return new ContentPageControllerAttrBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written first, in declaration order. writeString accepts null, and
        // readString returns that null unchanged.
        dest.writeString(this.titleText);
        dest.writeString(this.subtitleText);
        dest.writeString(this.authorText);
        dest.writeString(this.dateText);
        dest.writeString(this.bodyText);
        dest.writeString(this.urlText);
        dest.writeString(this.imageUrl);
        dest.writeString(this.pushText);
        dest.writeString(this.replyText);

        dest.writeByte(this.showAuthor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showDate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showImages ? (byte) 1 : (byte) 0);

        dest.writeInt(this.pageMode.getCode());
    }
}
