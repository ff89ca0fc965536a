/*
 * Parses a SKU details JSON string with Gson in fromJson and carries the result between Android
 * components as a Parcelable. The two transient flags are skipped by Gson, so they are false right
 * after parsing and are set afterwards with setSubs and setRewarded. They are still written to and
 * read from the Parcel like the other fields, so they survive being passed between components.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * A donate item as the store's SKU details give it (JSON), plus the two flags the donate page sets
 * after reading it.
 */
public class DonateItemBean implements Parcelable {
    private String productId = "";
    private String type = "";
    private String title = "";
    private String description = "";
    private String price = "";
    /**
     * Maps the JSON key price_amount_micros onto this field; the other fields are matched to JSON
     * keys by their own names.
     */
    @SerializedName("price_amount_micros")
    private long priceAmountMicros;
    private transient boolean subs = false;
    private transient boolean rewarded = false;

    public DonateItemBean() {
    }

    /**
     * Reads the fields in exactly the order that writeToParcel writes them. Adding or reordering a
     * field in one place but not the other shifts every later value. Each boolean comes back from
     * one byte, and any non-zero byte means true.
     */
    protected DonateItemBean(Parcel in) {
        productId = in.readString();
        type = in.readString();
        title = in.readString();
        description = in.readString();
        price = in.readString();
        priceAmountMicros = in.readLong();
        subs = in.readByte() != 0;
        rewarded = in.readByte() != 0;
    }

    /**
     * Gson throws JsonSyntaxException on malformed text; keys absent from the JSON keep the
     * defaults set by the no-argument constructor, such as "" for the strings.
     */
    public static DonateItemBean fromJson(String json) {
        return new Gson().fromJson(json, DonateItemBean.class);
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public boolean isSubs() {
        return subs;
    }

    public void setSubs(boolean subs) {
        this.subs = subs;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public static final Creator<DonateItemBean> CREATOR = new Creator<DonateItemBean>() {
        @Override
        public DonateItemBean createFromParcel(Parcel source) {
            return new DonateItemBean(source);
        }

        @Override
        public DonateItemBean[] newArray(int size) {
            return new DonateItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeLong(priceAmountMicros);
        dest.writeByte(subs ? (byte) 1 : (byte) 0);
        dest.writeByte(rewarded ? (byte) 1 : (byte) 0);
    }
}
