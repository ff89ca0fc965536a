/*
 * Carries a flag, an optional data bean and a title through an Android Parcel. Both directions use
 * the order flag, nested bean, string, which differs from the order in which the fields are
 * declared.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.ArticleDataBean;

public class ArticleDataPanelBean implements Parcelable {
    /**
     * May be null: writeParcelable writes a null marker for it and readParcelable returns null,
     * using ArticleDataBean's class loader to resolve the class.
     */
    public ArticleDataBean articleData;
    public String title;
    public boolean visible = false;

    public ArticleDataPanelBean() {
        // Default constructor
    }

    protected ArticleDataPanelBean(Parcel in) {
        visible = in.readByte() != 0;
        articleData = in.readParcelable(ArticleDataBean.class.getClassLoader());
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeParcelable(articleData, flags);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticleDataPanelBean> CREATOR = new Creator<ArticleDataPanelBean>() {
        @Override
        public ArticleDataPanelBean createFromParcel(Parcel in) {
            return new ArticleDataPanelBean(in);
        }

        @Override
        public ArticleDataPanelBean[] newArray(int size) {
            return new ArticleDataPanelBean[size];
        }
    };
}
