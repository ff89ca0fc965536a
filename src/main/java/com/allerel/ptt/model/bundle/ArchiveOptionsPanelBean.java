/*
 * Keeps three display flags and an optional archive reference, and writes them to an Android
 * Parcel as three bytes followed by the nested object, reading them back in the same order.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.ArchiveBean;
import com.allerel.ptt.model.bean.ArticleBean;

public class ArchiveOptionsPanelBean implements Parcelable {

    public boolean sortDesc = false;
    public boolean showUnread = false;
    /**
     * This flag is private, yet it is still carried as the third flag byte, so removing it means
     * dropping that byte from both the writer and the reader.
     */
    private boolean showOnlyMine = false;
    public ArchiveBean archive = null;

    public ArchiveOptionsPanelBean() {
        // Default constructor
    }

    protected ArchiveOptionsPanelBean(Parcel in) {
        sortDesc = in.readByte() != 0;
        showUnread = in.readByte() != 0;
        showOnlyMine = in.readByte() != 0;
        archive = in.readParcelable(ArticleBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (sortDesc ? 1 : 0));
        dest.writeByte((byte) (showUnread ? 1 : 0));
        dest.writeByte((byte) (showOnlyMine ? 1 : 0));
        // A null archive is allowed, because writeParcelable records a null marker and
        // readParcelable returns null for it.
        dest.writeParcelable(archive, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArchiveOptionsPanelBean> CREATOR = new Creator<ArchiveOptionsPanelBean>() {
        @Override
        public ArchiveOptionsPanelBean createFromParcel(Parcel in) {
            return new ArchiveOptionsPanelBean(in);
        }

        @Override
        public ArchiveOptionsPanelBean[] newArray(int size) {
            return new ArchiveOptionsPanelBean[size];
        }
    };
}
