/*
 * Carries an article's aid, link, a string value and an optional ArticleBean across Android
 * components as a Parcelable. The Parcel constructor reads aid, link, value and the nested bean in
 * the order writeToParcel writes them. A Builder sets all four in one chain, and build copies them
 * onto a new bean through the setters.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleDataBean implements Parcelable {

    public static final Creator<ArticleDataBean> CREATOR = new Creator<ArticleDataBean>() {
        @Override
        public ArticleDataBean createFromParcel(Parcel source) {
            return new ArticleDataBean(source);
        }

        @Override
        public ArticleDataBean[] newArray(int size) {
            return new ArticleDataBean[size];
        }
    };

    private String value;
    private String aid;
    private String link;
    /**
     * Null until set; writeParcelable and readParcelable carry a null through the round trip, so a
     * rebuilt bean may hold null here too.
     */
    private ArticleBean articleBean = null;

    public ArticleDataBean() {
    }

    /**
     * The read order is aid, link, value, articleBean, unlike the field declarations. It has to
     * match writeToParcel exactly or values land in the wrong fields.
     */
    protected ArticleDataBean(Parcel in) {
        this.aid = in.readString();
        this.link = in.readString();
        this.value = in.readString();
        // The class loader of ArticleBean is passed so the nested Parcelable's class can be
        // resolved when it is read back.
        this.articleBean = in.readParcelable(ArticleBean.class.getClassLoader());
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public ArticleBean getArticleBean() {
        return articleBean;
    }

    public void setArticleBean(ArticleBean articleBean) {
        this.articleBean = articleBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aid);
        dest.writeString(this.link);
        dest.writeString(this.value);
        dest.writeParcelable(this.articleBean, flags);
    }

    public static class Builder {
        private String aid;
        private String link;
        private String value;
        private ArticleBean articleBean = null;

        private Builder() {
        }

        public static Builder anArticleDataBean() {
            return new Builder();
        }

        public Builder withAid(String aid) {
            this.aid = aid;
            return this;
        }

        public Builder withLink(String link) {
            this.link = link;
            return this;
        }

        public Builder withValue(String value) {
            this.value = value;
            return this;
        }

        public Builder withArticleBean(ArticleBean articleBean) {
            this.articleBean = articleBean;
            return this;
        }

        /**
         * Copies the four current values into a new Builder; the ArticleBean object is shared, not
         * copied.
         */
        public Builder but() {
            return anArticleDataBean().withAid(aid).withLink(link).withValue(value).withArticleBean(articleBean);
        }

        public ArticleDataBean build() {
            ArticleDataBean articleDataBean = new ArticleDataBean();
            articleDataBean.setAid(aid);
            articleDataBean.setLink(link);
            articleDataBean.setValue(value);
            articleDataBean.setArticleBean(articleBean);
            return articleDataBean;
        }
    }
}
