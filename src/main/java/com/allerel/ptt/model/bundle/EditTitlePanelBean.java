/*
 * Stores the title panel's state and round-trips it through a Parcel in one fixed order: pinned
 * and locked flags, title and subtitle strings, and an optional source article.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.ArticleBean;

public class EditTitlePanelBean implements Parcelable {

    public boolean isPinned = false;

    public boolean isLocked = false;

    public String titleText = "";

    public String subtitleText = "";

    /**
     * May stay null; writeParcelable records a null marker and readParcelable then returns null,
     * so a missing article survives a round trip.
     */
    public ArticleBean sourceArticle = null;

    public EditTitlePanelBean() {}

    /**
     * Reads the two flag bytes, then the two strings, then the article, mirroring the order in
     * writeToParcel.
     */
    protected EditTitlePanelBean(Parcel in) {
        isPinned = in.readByte() != 0;
        isLocked = in.readByte() != 0;
        titleText = in.readString();
        subtitleText = in.readString();
        sourceArticle = in.readParcelable(ArticleBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isPinned ? 1 : 0));
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeString(titleText);
        dest.writeString(subtitleText);
        dest.writeParcelable(sourceArticle, flags);
    }

    public static final Creator<EditTitlePanelBean> CREATOR = new Creator<EditTitlePanelBean>() {
        @Override
        public EditTitlePanelBean createFromParcel(Parcel in) {
            return new EditTitlePanelBean(in);
        }

        @Override
        public EditTitlePanelBean[] newArray(int size) {
            return new EditTitlePanelBean[size];
        }
    };
}
