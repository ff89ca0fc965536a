/*
 * Holds board policy panel state, which is two permission flags followed by five text fields. All
 * of it is parcelled as two bytes then five strings, in the order declared.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class BoardPolicyPanelBean implements Parcelable {
    public boolean allowPosting = false;
    public boolean allowPushes = false;
    /**
     * Unlike the string defaults in the other panel beans, these five strings start as null, and
     * writeString and readString carry null through.
     */
    public String policyTitle;
    public String policyRules;
    public String policyNotice;
    public String policyOwner;
    public String policyUpdated;

    public BoardPolicyPanelBean() {}

    protected BoardPolicyPanelBean(Parcel in) {
        allowPosting = in.readByte() != 0;
        allowPushes = in.readByte() != 0;
        policyTitle = in.readString();
        policyRules = in.readString();
        policyNotice = in.readString();
        policyOwner = in.readString();
        policyUpdated = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each permission flag is written as 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte((byte) (allowPosting ? 1 : 0));
        dest.writeByte((byte) (allowPushes ? 1 : 0));
        dest.writeString(policyTitle);
        dest.writeString(policyRules);
        dest.writeString(policyNotice);
        dest.writeString(policyOwner);
        dest.writeString(policyUpdated);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BoardPolicyPanelBean> CREATOR = new Creator<BoardPolicyPanelBean>() {
        @Override
        public BoardPolicyPanelBean createFromParcel(Parcel in) {
            return new BoardPolicyPanelBean(in);
        }

        @Override
        public BoardPolicyPanelBean[] newArray(int size) {
            return new BoardPolicyPanelBean[size];
        }
    };
}
