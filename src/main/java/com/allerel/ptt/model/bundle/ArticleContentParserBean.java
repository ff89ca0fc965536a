/*
 * Holds twelve values (three flags, three ints and six strings) and copies them through an Android
 * Parcel in declaration order, which both the Parcel constructor and writeToParcel follow.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleContentParserBean implements Parcelable {
    public boolean inQuote = false;
    public int lineCount = 0;
    public int charCount = 0;
    /**
     * line1 through line5 have no initializer and start null, and writeString and readString keep
     * a null as null.
     */
    public String line1;
    public String line2;
    public String line3;
    public String line4;
    public String line5;
    public boolean inSignature = false;
    public int depth = 0;
    public boolean hasLinks = false;
    /**
     * Unlike the five line fields, pending starts as an empty string rather than null.
     */
    public String pending = "";

    public ArticleContentParserBean() {
        // Default constructor
    }

    /**
     * Reads bytes, ints and strings in the same sequence writeToParcel writes them, so one field
     * out of place shifts every read after it.
     */
    protected ArticleContentParserBean(Parcel in) {
        inQuote = in.readByte() != 0;
        lineCount = in.readInt();
        charCount = in.readInt();
        line1 = in.readString();
        line2 = in.readString();
        line3 = in.readString();
        line4 = in.readString();
        line5 = in.readString();
        inSignature = in.readByte() != 0;
        depth = in.readInt();
        hasLinks = in.readByte() != 0;
        pending = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (inQuote ? 1 : 0));
        dest.writeInt(lineCount);
        dest.writeInt(charCount);
        dest.writeString(line1);
        dest.writeString(line2);
        dest.writeString(line3);
        dest.writeString(line4);
        dest.writeString(line5);
        dest.writeByte((byte) (inSignature ? 1 : 0));
        dest.writeInt(depth);
        dest.writeByte((byte) (hasLinks ? 1 : 0));
        dest.writeString(pending);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this public static CREATOR to rebuild instances; newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<ArticleContentParserBean> CREATOR = new Creator<ArticleContentParserBean>() {
        @Override
        public ArticleContentParserBean createFromParcel(Parcel in) {
            return new ArticleContentParserBean(in);
        }

        @Override
        public ArticleContentParserBean[] newArray(int size) {
            return new ArticleContentParserBean[size];
        }
    };
}
