/*
 * Holds a numbered, named category with two independent flags, checked and ignored, and carries it
 * across Android components through Parcel. A Builder offers a fluent way to assemble one.
 * writeToParcel and the Parcel constructor must agree on the order serial, name, checked, ignored,
 * since Parcel stores values by position. Both flags start false only through Java's boolean
 * default.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PostArticleCategoryBean implements Parcelable {

    private int serial;

    private String name;

    private boolean checked;

    private boolean ignored;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.serial);
        parcel.writeString(this.name);
        // Each boolean goes out as one byte, 1 or 0; checked is written before ignored, and the
        // constructor reads them back in that order.
        parcel.writeByte((byte) (this.checked ? 1 : 0));
        parcel.writeByte((byte) (this.ignored ? 1 : 0));
    }

    public PostArticleCategoryBean() {

    }

    /**
     * CREATOR calls this to rebuild a bean from bytes written by writeToParcel, so a new field
     * must be added at the same position in both methods.
     */
    protected PostArticleCategoryBean(Parcel in) {
        serial = in.readInt();
        name = in.readString();
        checked = in.readByte() != 0;
        ignored = in.readByte() != 0;
    }

    public static final Creator<PostArticleCategoryBean> CREATOR = new Creator<PostArticleCategoryBean>() {
        @Override
        public PostArticleCategoryBean createFromParcel(Parcel in) {
            return new PostArticleCategoryBean(in);
        }

        @Override
        public PostArticleCategoryBean[] newArray(int size) {
            return new PostArticleCategoryBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder {
        private int serial;
        private String name;
        private boolean checked;
        private boolean ignored;

        private Builder() {

        }

        public static Builder aPostArticleCategoryBean() {
            return new Builder();
        }

        public Builder withChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Builder withSerial(int serial) {
            this.serial = serial;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withIgnored(boolean ignored) {
            this.ignored = ignored;
            return this;
        }

        /**
         * Returns a new builder holding the same four values, so variants can be made from a
         * shared base without altering it.
         */
        public Builder but() {
            return aPostArticleCategoryBean().withChecked(checked).withSerial(serial).withName(name).withIgnored(ignored);
        }

        /**
         * Copies the builder's values through the setters into a new bean, so later changes to the
         * builder do not reach beans already built.
         */
        public PostArticleCategoryBean build() {
            PostArticleCategoryBean postArticleCategoryBean = new PostArticleCategoryBean();
            postArticleCategoryBean.setChecked(checked);
            postArticleCategoryBean.setSerial(serial);
            postArticleCategoryBean.setName(name);
            postArticleCategoryBean.setIgnored(ignored);
            return postArticleCategoryBean;
        }
    }
}
