/*
 * Keeps a small set of editor panel settings and moves them through a Parcel: visibility,
 * expansion, locking, a color index, font size and alignment. writeToParcel and the Parcel
 * constructor share one fixed order.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class EditArticlePanelBean implements Parcelable {
    public boolean isVisible = false;

    public boolean isExpanded = false;

    /**
     * Starts at -1 rather than 0, which lies outside the range of any non-negative index.
     */
    public int fontColorIndex = -1;

    public boolean isLocked = false;

    public int fontSize = 0;

    public int alignment = 0;

    // 預設無參數建構子
    public EditArticlePanelBean() {}

    /**
     * Reads back in write order: the visibility and expansion bytes, the color index, the locked
     * byte, then the font size and alignment ints.
     */
    protected EditArticlePanelBean(Parcel in) {
        isVisible = in.readByte() != 0;
        isExpanded = in.readByte() != 0;
        fontColorIndex = in.readInt();
        isLocked = in.readByte() != 0;
        fontSize = in.readInt();
        alignment = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isVisible ? 1 : 0));
        dest.writeByte((byte) (isExpanded ? 1 : 0));
        dest.writeInt(fontColorIndex);
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeInt(fontSize);
        dest.writeInt(alignment);
    }

    public static final Creator<EditArticlePanelBean> CREATOR = new Creator<EditArticlePanelBean>() {
        @Override
        public EditArticlePanelBean createFromParcel(Parcel in) {
            return new EditArticlePanelBean(in);
        }

        @Override
        public EditArticlePanelBean[] newArray(int size) {
            return new EditArticlePanelBean[size];
        }
    };
}
