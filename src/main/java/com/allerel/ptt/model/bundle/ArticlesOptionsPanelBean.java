/*
 * Holds the articles options panel state, which is a set of display toggles, a keyword and one
 * ArticleBean. The Parcel constructor and writeToParcel handle these as six flag bytes, one string
 * and one nested parcelable, in a fixed order the two must share.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.ArticleBean;

public class ArticlesOptionsPanelBean implements Parcelable {
    public boolean showTitles;
    public boolean showAuthors;
    private boolean isLoaded;
    public String keyword;
    public boolean showDates;
    public boolean showPushes;

    public boolean showSigns;
    public ArticleBean article;

    /**
     * Every toggle starts false. keyword starts as an empty string rather than null, and article
     * starts as null.
     */
    public ArticlesOptionsPanelBean() {
        this.showTitles = false;
        this.showAuthors = false;
        this.isLoaded = false;
        this.keyword = "";
        this.showDates = false;
        this.showPushes = false;
        this.showSigns = false;
        this.article = null;
    }

    /**
     * The private isLoaded flag travels in the parcel between showAuthors and keyword, so it has
     * to stay in that slot on both sides.
     */
    protected ArticlesOptionsPanelBean(Parcel in) {
        showTitles = in.readByte() != 0;
        showAuthors = in.readByte() != 0;
        isLoaded = in.readByte() != 0;
        keyword = in.readString();
        showDates = in.readByte() != 0;
        showPushes = in.readByte() != 0;
        showSigns = in.readByte() != 0;
        article = in.readParcelable(ArticleBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (showTitles ? 1 : 0));
        dest.writeByte((byte) (showAuthors ? 1 : 0));
        dest.writeByte((byte) (isLoaded ? 1 : 0));
        dest.writeString(keyword);
        dest.writeByte((byte) (showDates ? 1 : 0));
        dest.writeByte((byte) (showPushes ? 1 : 0));
        dest.writeByte((byte) (showSigns ? 1 : 0));
        // A null article is written as a null marker, and readParcelable turns it back into null.
        dest.writeParcelable(article, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticlesOptionsPanelBean> CREATOR = new Creator<ArticlesOptionsPanelBean>() {
        @Override
        public ArticlesOptionsPanelBean createFromParcel(Parcel in) {
            return new ArticlesOptionsPanelBean(in);
        }

        @Override
        public ArticlesOptionsPanelBean[] newArray(int size) {
            return new ArticlesOptionsPanelBean[size];
        }
    };
}
