/*
 * Keeps the on/off options of a mail panel and an optional article. It writes them to a Parcel as
 * three flag bytes followed by the article, and the Parcel constructor reads the same sequence
 * back, so the two must stay in step.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.ArticleBean;

public class MailOptionsPanelBean implements Parcelable {
    
    public boolean isSignatureOn = false;
    public boolean isQuoteOn = false;
    public boolean isKeepCopy = false;
    /**
     * Null by default: writeParcelable records a null marker and readParcelable returns null, so
     * an absent article stays absent after a round trip.
     */
    public ArticleBean article = null;
    
    public MailOptionsPanelBean() {
    }
    
    protected MailOptionsPanelBean(Parcel in) {
        isSignatureOn = in.readByte() != 0;
        isQuoteOn = in.readByte() != 0;
        isKeepCopy = in.readByte() != 0;
        article = in.readParcelable(ArticleBean.class.getClassLoader());
    }
    
    public static final Creator<MailOptionsPanelBean> CREATOR = new Creator<MailOptionsPanelBean>() {
        @Override
        public MailOptionsPanelBean createFromParcel(Parcel in) {
            return new MailOptionsPanelBean(in);
        }
        
        @Override
        public MailOptionsPanelBean[] newArray(int size) {
            return new MailOptionsPanelBean[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSignatureOn ? 1 : 0));
        dest.writeByte((byte) (isQuoteOn ? 1 : 0));
        dest.writeByte((byte) (isKeepCopy ? 1 : 0));
        dest.writeParcelable(article, flags);
    }
}
