/*
 * Holds one board name string, defaulting to empty, and parcels it. writeToParcel and the Parcel
 * constructor each handle just that one string.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryBoardControllerAttrBean implements Parcelable {

    public QueryBoardControllerAttrBean() {
        boardName = "";
    }

    protected QueryBoardControllerAttrBean(Parcel in) {
        // A name written as null comes back as null, unlike the empty-string default set by the
        // no-argument constructor.
        boardName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(boardName);
    }

    public static final Creator<QueryBoardControllerAttrBean> CREATOR = new Creator<QueryBoardControllerAttrBean>() {
        @Override
        public QueryBoardControllerAttrBean createFromParcel(Parcel in) {
            return new QueryBoardControllerAttrBean(in);
        }

        @Override
        public QueryBoardControllerAttrBean[] newArray(int size) {
            return new QueryBoardControllerAttrBean[size];
        }
    };

    public String boardName;
}
