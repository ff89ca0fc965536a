/*
 * Carries a search keyword together with the ArticleField it applies to, and passes it between
 * Android components as a Parcelable. Its parcel layout is the keyword string followed by the
 * field's name string. Builder collects both values, but() clones a builder, and build() copies
 * the values through the setters into a new bean.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.enums.ArticleField;

public class SearchDataBean implements Parcelable {
    private ArticleField searchType;
    private String keyword;

    public ArticleField getSearchType() {
        return searchType;
    }

    public void setSearchType(ArticleField searchType) {
        this.searchType = searchType;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Returns the keyword alone, so a bean shown in a list or log appears as its keyword. The
     * result is null if no keyword was set.
     */
    @Override
    public String toString() {
        return this.keyword;
    }

    /**
     * Writes the keyword first and then the type name, and the Parcel constructor reads them in
     * the same order. searchType must not be null here, or getValue throws NullPointerException.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.keyword);
        dest.writeString(this.searchType.getValue());
    }

    public SearchDataBean() {
    }

    /**
     * Reads the keyword and then the type name, matching writeToParcel. ArticleField.fromName must
     * accept every string that getValue produces.
     */
    protected SearchDataBean(Parcel in) {
        this.keyword = in.readString();
        this.searchType = ArticleField.fromName(in.readString());
    }

    /**
     * Calls the Parcel constructor directly. Unlike PushBean and SponsorBean, it skips no leading
     * int, because writeToParcel writes none.
     */
    public static final Parcelable.Creator<SearchDataBean> CREATOR = new Parcelable.Creator<SearchDataBean>() {
        @Override
        public final SearchDataBean createFromParcel(Parcel source) {
            return new SearchDataBean(source);
        }

        @Override
        public final SearchDataBean[] newArray(int size) {
            return new SearchDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder {
        private ArticleField searchType;
        private String keyword;

        private Builder() {
        }

        public static Builder aSearchDataBean() {
            return new Builder();
        }

        public Builder withSearchType(ArticleField searchType) {
            this.searchType = searchType;
            return this;
        }

        public Builder withKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        /**
         * Returns a new Builder holding the same two values, so a variant can be changed and built
         * without touching this builder.
         */
        public Builder but() {
            return aSearchDataBean().withSearchType(searchType).withKeyword(keyword);
        }

        public SearchDataBean build() {
            SearchDataBean searchDataBean = new SearchDataBean();
            searchDataBean.setSearchType(searchType);
            searchDataBean.setKeyword(keyword);
            return searchDataBean;
        }
    }
}
