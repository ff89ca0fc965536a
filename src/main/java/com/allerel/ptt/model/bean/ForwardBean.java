/*
 * Parcelable record holding an int serial, an aid string, a source board, a title, an author and a
 * Switch2 forwardType. writeToParcel writes these six fields in one order, and the protected
 * constructor reads them back in that same order, turning the stored int into a Switch2 through
 * fromCode. The final Builder sets each field through the public setters.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.enums.Switch2;

public class ForwardBean implements Parcelable {
    public static final Creator<ForwardBean> CREATOR = new Creator<ForwardBean>() {
        @Override
        public ForwardBean createFromParcel(Parcel in) {
            return new ForwardBean(in);
        }

        @Override
        public ForwardBean[] newArray(int size) {
            return new ForwardBean[size];
        }
    };
    private int serial;
    private String aid;
    private String fromBoard;
    private String title;
    private String author;
    /**
     * Defaults to Switch2.code0, so writeToParcel has an enum to take a code from when no type was
     * set.
     */
    private Switch2 forwardType = Switch2.code0;

    public ForwardBean() {
    }

    protected ForwardBean(Parcel in) {
        serial = in.readInt();
        // String fields may be null; Parcel writes and reads a null String as null, so unset
        // values survive the round trip.
        aid = in.readString();
        fromBoard = in.readString();
        title = in.readString();
        author = in.readString();
        // The type is read last, matching its position in writeToParcel.
        forwardType = Switch2.fromCode(in.readInt());
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getFromBoard() {
        return fromBoard;
    }

    public void setFromBoard(String fromBoard) {
        this.fromBoard = fromBoard;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Switch2 getForwardType() {
        return forwardType;
    }

    public void setForwardType(Switch2 forwardType) {
        this.forwardType = forwardType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serial);
        dest.writeString(aid);
        dest.writeString(fromBoard);
        dest.writeString(title);
        dest.writeString(author);
        // Stored as its integer code and mapped back with Switch2.fromCode on the read side.
        dest.writeInt(forwardType.getCode());
    }

    public static final class Builder {
        private int serial;
        private String aid;
        private String fromBoard;
        private String title;
        private String author;
        /**
         * Same default as the bean, so a bean built without withForwardType can still be parceled.
         */
        private Switch2 forwardType = Switch2.code0;

        private Builder() {
        }

        public static Builder aForwardBean() {
            return new Builder();
        }

        public final Builder withSerial(int serial) {
            this.serial = serial;
            return this;
        }

        public final Builder withAid(String aid) {
            this.aid = aid;
            return this;
        }

        public final Builder withFromBoard(String fromBoard) {
            this.fromBoard = fromBoard;
            return this;
        }

        public final Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public final Builder withAuthor(String author) {
            this.author = author;
            return this;
        }

        public final Builder withForwardType(Switch2 forwardType) {
            this.forwardType = forwardType;
            return this;
        }

        /**
         * Each call creates a new bean, so one Builder can produce several beans with the same
         * values.
         */
        public final ForwardBean build() {
            ForwardBean forwardBean = new ForwardBean();
            forwardBean.setSerial(serial);
            forwardBean.setAid(aid);
            forwardBean.setFromBoard(fromBoard);
            forwardBean.setTitle(title);
            forwardBean.setAuthor(author);
            forwardBean.setForwardType(forwardType);
            return forwardBean;
        }
    }
}
