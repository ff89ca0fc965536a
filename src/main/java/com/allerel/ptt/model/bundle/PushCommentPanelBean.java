/*
 * Carries the state of a comment-entry panel: several flags, a type code, text, an author, counts
 * and an int of extra flags, all primitives or strings. The default constructor zeroes or empties
 * every field. writeToParcel and the Parcel constructor share one fixed field order, with each
 * boolean stored as a single byte.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class PushCommentPanelBean implements Parcelable {

    /**
     * Strings default to empty rather than null, so a fresh instance needs no null checks on
     * content or author.
     */
    public PushCommentPanelBean() {
        pushEnabled = false;
        pushOnly = false;
        pushType = 0;
        content = "";
        author = "";
        pushCount = 0;
        maxLength = 0;
        isAnonymous = false;
        isEdited = false;
        isSent = false;
        extraFlags = 0;
    }

    /**
     * Reads must follow writeToParcel exactly. For example, swapping the reads of pushCount and
     * maxLength would silently exchange their values, since both are ints and the parcel carries
     * no field names.
     */
    protected PushCommentPanelBean(Parcel in) {
        pushEnabled = in.readByte() != 0;
        pushOnly = in.readByte() != 0;
        // pushType and extraFlags are copied as raw ints, and no value is checked on either side
        // of the round trip.
        pushType = in.readInt();
        content = in.readString();
        author = in.readString();
        pushCount = in.readInt();
        maxLength = in.readInt();
        isAnonymous = in.readByte() != 0;
        isEdited = in.readByte() != 0;
        isSent = in.readByte() != 0;
        extraFlags = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (pushEnabled ? 1 : 0));
        dest.writeByte((byte) (pushOnly ? 1 : 0));
        dest.writeInt(pushType);
        dest.writeString(content);
        dest.writeString(author);
        dest.writeInt(pushCount);
        dest.writeInt(maxLength);
        dest.writeByte((byte) (isAnonymous ? 1 : 0));
        dest.writeByte((byte) (isEdited ? 1 : 0));
        dest.writeByte((byte) (isSent ? 1 : 0));
        dest.writeInt(extraFlags);
    }

    public static final Creator<PushCommentPanelBean> CREATOR = new Creator<PushCommentPanelBean>() {
        @Override
        public PushCommentPanelBean createFromParcel(Parcel in) {
            return new PushCommentPanelBean(in);
        }

        @Override
        public PushCommentPanelBean[] newArray(int size) {
            return new PushCommentPanelBean[size];
        }
    };

    public boolean pushEnabled;
    public boolean pushOnly;
    public int pushType;
    public String content;
    public String author;
    public int pushCount;
    public int maxLength;
    public boolean isAnonymous;
    public boolean isEdited;
    public boolean isSent;
    public int extraFlags;
}
