/*
 * Holds a numbered name with a checked flag, moves it between Android components through Parcel,
 * and offers a fluent Builder as a second way to make one. The Parcel constructor and
 * writeToParcel must handle serial, name and checked in the same order, because Parcel reads
 * values back by position.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NameBean implements Parcelable {

    private int serial;

    private String name;

    /**
     * Starts unchecked, and the no-argument constructor and the Builder both leave it false unless
     * it is set.
     */
    private boolean checked = false;

    public NameBean() {

    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    protected NameBean(Parcel in) {
        serial = in.readInt();
        name = in.readString();
        // The flag travels as a byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        checked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serial);
        dest.writeString(name);
        dest.writeByte((byte) (checked ? 1 : 0));
    }


    public static final Creator<NameBean> CREATOR = new Creator<NameBean>() {
        @Override
        public NameBean createFromParcel(Parcel in) {
            return new NameBean(in);
        }

        @Override
        public NameBean[] newArray(int size) {
            return new NameBean[size];
        }
    };

    public static class Builder {
        private int serial;
        private String name;
        private boolean checked = false;

        private Builder() {

        }

        public static Builder aNameBean() {
            return new Builder();
        }

        public Builder withSerial(int serial) {
            this.serial = serial;
            return this;
        }


        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        /**
         * Copies this builder's current values into a new builder, so one base can yield variants:
         * change only withName on the copy and the original keeps its name.
         */
        public Builder but() {
            return aNameBean().withSerial(serial).withName(name).withChecked(checked);
        }

        /**
         * Each call makes a new NameBean, so one builder can produce several separate beans.
         */
        public NameBean build() {
            NameBean nameBean = new NameBean();
            nameBean.setSerial(serial);
            nameBean.setName(name);
            nameBean.setChecked(checked);
            return nameBean;
        }
    }
}
