/*
 * Represents a sponsor entry in an article's content list, holding an id and an AdSlot. It reports
 * its type as SPONSOR and has no position: getIndex and getPage return 0, and their setters ignore
 * the value given. The AdSlot is not parceled, so a bean rebuilt from a parcel has a null holder.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.enums.Status;
import com.allerel.ptt.model.handler.AdSlot;

public class SponsorBean extends ArticleContentBase {
    protected Status articleContentType = Status.SPONSOR;
    private int sponsorId = 0;
    private AdSlot nativeAdHolder = null;

    @Override
    public Status getArticleContentType() {
        return articleContentType;
    }

    /**
     * Fixed at 0 and unaffected by setIndex, so any ordering by index treats every sponsor bean
     * alike.
     */
    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public void setIndex(int index) {
    }

    @Override
    public int getPage() {
        return 0;
    }

    @Override
    public void setPage(int page) {
    }

    public int getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(int sponsorId) {
        this.sponsorId = sponsorId;
    }

    @Override
    public AdSlot getNativeAdHolder() {
        return nativeAdHolder;
    }

    public void setNativeAdHolder(AdSlot nativeAdHolder) {
        this.nativeAdHolder = nativeAdHolder;
    }

    /**
     * Writes the type code twice, then the sponsor id, then -1. CREATOR drops the first code, and
     * the Parcel constructor reads the second code and the id.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.articleContentType.getCode());
        dest.writeInt(this.articleContentType.getCode());
        dest.writeInt(this.sponsorId);
        dest.writeInt(-1);
    }

    public SponsorBean() {
    }

    /**
     * Restores only the type and id. nativeAdHolder keeps its null default.
     */
    protected SponsorBean(Parcel in) {
        this.articleContentType = Status.fromCode(in.readInt());
        this.sponsorId = in.readInt();
    }

    /**
     * Consumes the leading copy of the type code before the constructor runs, the same layout
     * PushBean uses.
     */
    public static final Parcelable.Creator<SponsorBean> CREATOR = new Parcelable.Creator<SponsorBean>() {
        @Override
        public final SponsorBean createFromParcel(Parcel source) {
            source.readInt();
            return new SponsorBean(source);
        }

        @Override
        public final SponsorBean[] newArray(int size) {
            return new SponsorBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sets only the ad holder, so the sponsorId of a built bean stays at its default of 0 unless
     * setSponsorId is called afterwards.
     */
    public static final class Builder {
        private AdSlot nativeAdHolder = null;

        private Builder() {
        }

        public static Builder aSponsorBean() {
            return new Builder();
        }

        public final Builder withNativeAdHolder(AdSlot nativeAdHolder) {
            this.nativeAdHolder = nativeAdHolder;
            return this;
        }

        public final SponsorBean build() {
            SponsorBean sponsorBean = new SponsorBean();
            sponsorBean.setNativeAdHolder(nativeAdHolder);
            return sponsorBean;
        }
    }
}
