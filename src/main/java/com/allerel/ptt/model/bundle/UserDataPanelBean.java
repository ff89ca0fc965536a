/*
 * Carries the user-data panel through a Parcel: fourteen text fields shown for a user, five flags
 * for the panel's state, the login-count color and a styled card. writeToParcel writes the strings
 * first, then the flags as one byte each, then the int and the card. The Parcel constructor reads
 * them back in that same order, and CREATOR rebuilds the bean from it.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * What the user-data panel shows and its edit state, kept across recreation.
 */
public class UserDataPanelBean implements Parcelable {
    public String username = "";
    public String memoOwner = "";
    public String id = "";
    public String property = "";
    public String loginTimes = "";
    public String posts = "";
    public String status = "";
    public String mails = "";
    public String lastLogin = "";
    public String ip = "";
    public String gomoku = "";
    public String chess = "";
    public String memo = "";
    public String alias = "";
    public boolean refreshing = false;
    public boolean loggedIn = false;
    public boolean fromMenu = false;
    public boolean editingMemo = false;
    public boolean following = false;
    public int loginTimesColor = 7;
    /**
     * A CharSequence rather than a String so that styled spans can be kept; TextUtils writes and
     * reads it together with its spans.
     */
    public CharSequence card = "";

    public UserDataPanelBean() {
    }

    protected UserDataPanelBean(Parcel in) {
        username = in.readString();
        memoOwner = in.readString();
        id = in.readString();
        property = in.readString();
        loginTimes = in.readString();
        posts = in.readString();
        status = in.readString();
        mails = in.readString();
        lastLogin = in.readString();
        ip = in.readString();
        gomoku = in.readString();
        chess = in.readString();
        memo = in.readString();
        alias = in.readString();
        // Each flag travels as one byte, so any nonzero byte reads back as true and 0 as false.
        refreshing = in.readByte() != 0;
        loggedIn = in.readByte() != 0;
        fromMenu = in.readByte() != 0;
        editingMemo = in.readByte() != 0;
        following = in.readByte() != 0;
        loginTimesColor = in.readInt();
        // The card is read with TextUtils.CHAR_SEQUENCE_CREATOR to pair with
        // TextUtils.writeToParcel on the write side, and it is last in both methods.
        card = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
    }

    public static final Creator<UserDataPanelBean> CREATOR = new Creator<UserDataPanelBean>() {
        @Override
        public UserDataPanelBean createFromParcel(Parcel source) {
            return new UserDataPanelBean(source);
        }

        @Override
        public UserDataPanelBean[] newArray(int size) {
            return new UserDataPanelBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(memoOwner);
        dest.writeString(id);
        dest.writeString(property);
        dest.writeString(loginTimes);
        dest.writeString(posts);
        dest.writeString(status);
        dest.writeString(mails);
        dest.writeString(lastLogin);
        dest.writeString(ip);
        dest.writeString(gomoku);
        dest.writeString(chess);
        dest.writeString(memo);
        dest.writeString(alias);
        // Each true flag is written as 1 and each false flag as 0, in the order the constructor's
        // readByte calls expect; moving one line without its matching read swaps flag values.
        dest.writeByte(refreshing ? (byte) 1 : (byte) 0);
        dest.writeByte(loggedIn ? (byte) 1 : (byte) 0);
        dest.writeByte(fromMenu ? (byte) 1 : (byte) 0);
        dest.writeByte(editingMemo ? (byte) 1 : (byte) 0);
        dest.writeByte(following ? (byte) 1 : (byte) 0);
        dest.writeInt(loginTimesColor);
        TextUtils.writeToParcel(card, dest, flags);
    }
}
