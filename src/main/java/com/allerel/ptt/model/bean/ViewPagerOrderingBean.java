/*
 * Holds an id, a name and a hide flag for one entry and can be passed through a Parcel. The nested
 * Builder assembles it, and the Parcel constructor restores it.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ViewPagerOrderingBean implements Parcelable {
    private String id;
    private String name;
    /**
     * Defaults to false in both the bean and the Builder, so only an explicit withHide(true) or
     * setHide(true) turns it on.
     */
    private boolean hide = false;

    public ViewPagerOrderingBean() {
    }

    /**
     * Reads id and name as strings, which come back null if null was written, then reads the flag
     * as a byte where nonzero means true. The order must match writeToParcel.
     */
    protected ViewPagerOrderingBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        hide = in.readByte() != 0;
    }

    public static final Creator<ViewPagerOrderingBean> CREATOR = new Creator<ViewPagerOrderingBean>() {
        @Override
        public ViewPagerOrderingBean createFromParcel(Parcel in) {
            return new ViewPagerOrderingBean(in);
        }

        @Override
        public ViewPagerOrderingBean[] newArray(int size) {
            return new ViewPagerOrderingBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    /**
     * No file descriptors are written, so the content mask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeByte((byte) (hide ? 1 : 0));
    }


    public static final class Builder {
        private String id;
        private String name;
        private boolean hide = false;

        private Builder() {
        }

        public static Builder aViewPagerOrderingBean() {
            return new Builder();
        }

        public final Builder withId(String id) {
            this.id = id;
            return this;
        }

        public final Builder withName(String name) {
            this.name = name;
            return this;
        }

        public final Builder withHide(boolean hide) {
            this.hide = hide;
            return this;
        }

        public final ViewPagerOrderingBean build() {
            ViewPagerOrderingBean viewPagerOrderingBean = new ViewPagerOrderingBean();
            viewPagerOrderingBean.setId(id);
            viewPagerOrderingBean.setName(name);
            viewPagerOrderingBean.setHide(hide);
            return viewPagerOrderingBean;
        }
    }
}
