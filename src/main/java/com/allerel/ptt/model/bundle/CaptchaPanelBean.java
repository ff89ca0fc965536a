/*
 * Holds captcha panel state: three display flags, a text and a hint string, and two grids, one of
 * strings and one of AnsiFont values. The flags go into the parcel as bytes, the strings with
 * writeString and each grid as a single serializable object, and the reading constructor follows
 * the same order.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.AnsiFont;

public class CaptchaPanelBean implements Parcelable {
    public boolean showInput = false;
    public boolean showImage = false;
    public boolean isSolved = false;
    public String captchaText;
    public String captchaHint;
    /**
     * A null grid reads back as null. Otherwise the rebuilt panel gets new array objects rather
     * than the originals.
     */
    public String[][] captchaRows;
    public AnsiFont[][] captchaAnsiRows;

    public CaptchaPanelBean() {}

    protected CaptchaPanelBean(Parcel in) {
        showInput = in.readByte() != 0;
        showImage = in.readByte() != 0;
        isSolved = in.readByte() != 0;
        captchaText = in.readString();
        captchaHint = in.readString();
        // Each cast relies on writeToParcel having stored an array of exactly that type in this
        // slot.
        captchaRows = (String[][]) in.readSerializable();
        captchaAnsiRows = (AnsiFont[][]) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (showInput ? 1 : 0));
        dest.writeByte((byte) (showImage ? 1 : 0));
        dest.writeByte((byte) (isSolved ? 1 : 0));
        dest.writeString(captchaText);
        dest.writeString(captchaHint);
        // Each two-dimensional array is written as one Java-serialized object, with rows and cells
        // kept together.
        dest.writeSerializable(captchaRows);
        dest.writeSerializable(captchaAnsiRows);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CaptchaPanelBean> CREATOR = new Creator<CaptchaPanelBean>() {
        @Override
        public CaptchaPanelBean createFromParcel(Parcel in) {
            return new CaptchaPanelBean(in);
        }

        @Override
        public CaptchaPanelBean[] newArray(int size) {
            return new CaptchaPanelBean[size];
        }
    };
}
