/*
 * Parcels three search-scope flags as single bytes followed by the search text as one string, and
 * reads them back in that same order.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜尋文章面板的狀態Bean
 * 用於儲存和還原ArticlesFragment中searchPanel的內容
 */
public class ArticlesSearchPanelBean implements Parcelable {
    public boolean searchTitle = false;
    public boolean searchAuthor = false;
    public boolean searchPush = false;
    /**
     * Starts as an empty string on a new instance. After parcelling it holds whatever was written,
     * including null.
     */
    public String searchText = "";

    public ArticlesSearchPanelBean() {}

    protected ArticlesSearchPanelBean(Parcel in) {
        searchTitle = in.readByte() != 0;
        searchAuthor = in.readByte() != 0;
        searchPush = in.readByte() != 0;
        searchText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as 1 or 0, and the reader maps any nonzero byte to true.
        dest.writeByte((byte) (searchTitle ? 1 : 0));
        dest.writeByte((byte) (searchAuthor ? 1 : 0));
        dest.writeByte((byte) (searchPush ? 1 : 0));
        dest.writeString(searchText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticlesSearchPanelBean> CREATOR = new Creator<ArticlesSearchPanelBean>() {
        @Override
        public ArticlesSearchPanelBean createFromParcel(Parcel in) {
            return new ArticlesSearchPanelBean(in);
        }

        @Override
        public ArticlesSearchPanelBean[] newArray(int size) {
            return new ArticlesSearchPanelBean[size];
        }
    };
}
