/*
 * Keeps the state of a push options panel and parcels it. That state is several flags, a title and
 * content string, and an optional PushBean. The optional bean is written behind a one-byte
 * presence marker so that null can round-trip, and the Parcel constructor checks that marker
 * before reading any bean data.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.PushBean;

public class PushOptionsPanelBean implements Parcelable {

    public PushOptionsPanelBean() {
        autoPush = false;
        showPush = false;
        pushEnabled = false;
        pushTitle = "";
        pushContent = "";
        isSilent = false;
        isPinned = false;
        isRepeated = false;
        // pushBean is null by default, so a fresh instance writes only the 0 marker for it.
        pushBean = null;
    }

    protected PushOptionsPanelBean(Parcel in) {
        autoPush = in.readByte() != 0;
        showPush = in.readByte() != 0;
        pushEnabled = in.readByte() != 0;
        pushTitle = in.readString();
        pushContent = in.readString();
        isSilent = in.readByte() != 0;
        isPinned = in.readByte() != 0;
        isRepeated = in.readByte() != 0;
        // A nonzero marker means the bean's fields follow. With 0, nothing follows and pushBean
        // keeps Java's default of null.
        if (in.readByte() != 0) {
            // The bean is rebuilt through ArticleContentBase.CREATOR and cast to PushBean. The
            // cast throws ClassCastException if that creator returns any other type.
            pushBean = (PushBean) ArticleContentBase.CREATOR.createFromParcel(in);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (autoPush ? 1 : 0));
        dest.writeByte((byte) (showPush ? 1 : 0));
        dest.writeByte((byte) (pushEnabled ? 1 : 0));
        dest.writeString(pushTitle);
        dest.writeString(pushContent);
        dest.writeByte((byte) (isSilent ? 1 : 0));
        dest.writeByte((byte) (isPinned ? 1 : 0));
        dest.writeByte((byte) (isRepeated ? 1 : 0));
        // The marker byte comes first so the reader knows whether bean data follows. Unlike
        // writeParcelable, no class name is stored, only the bean's own fields.
        if (pushBean == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            pushBean.writeToParcel(dest, flags);
        }
    }

    public static final Creator<PushOptionsPanelBean> CREATOR = new Creator<PushOptionsPanelBean>() {
        @Override
        public PushOptionsPanelBean createFromParcel(Parcel in) {
            return new PushOptionsPanelBean(in);
        }

        @Override
        public PushOptionsPanelBean[] newArray(int size) {
            return new PushOptionsPanelBean[size];
        }
    };

    public boolean autoPush;
    public boolean showPush;
    public boolean pushEnabled;
    public String pushTitle;
    public String pushContent;
    public boolean isSilent;
    public boolean isPinned;
    public boolean isRepeated;
    public PushBean pushBean;
}
