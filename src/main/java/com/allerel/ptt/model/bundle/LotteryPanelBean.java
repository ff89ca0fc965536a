/*
 * Holds a panel's state flags, its lottery and its item list so the whole panel can travel through
 * a Parcel. writeToParcel writes four flag bytes, then the lottery, then the item list. The Parcel
 * constructor reads them back in exactly that order, so both sides must change together.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.LotteryBean;

import java.util.ArrayList;
import java.util.List;

public class LotteryPanelBean implements Parcelable {
    
    public boolean isSelected = false;
    public boolean isEnabled = false;
    public boolean isLoaded = false;
    public boolean isChecked = false;
    
    public LotteryBean lottery;
    public List<LotteryItemHolderBean> items = new ArrayList<>();
    
    public LotteryPanelBean() {
    }
    
    /**
     * Each flag takes one byte, and any non-zero byte reads as true; writeToParcel only writes 1
     * or 0, so every flag round-trips.
     */
    protected LotteryPanelBean(Parcel in) {
        isSelected = in.readByte() != 0;
        isEnabled = in.readByte() != 0;
        isLoaded = in.readByte() != 0;
        isChecked = in.readByte() != 0;
        lottery = in.readParcelable(LotteryBean.class.getClassLoader());
        // If writeTypedList was given a null list, this returns null rather than an empty list.
        items = in.createTypedArrayList(LotteryItemHolderBean.CREATOR);
    }
    
    /**
     * The framework calls this to rebuild instances and typed arrays; createFromParcel simply
     * hands the parcel to the protected constructor.
     */
    public static final Creator<LotteryPanelBean> CREATOR = new Creator<LotteryPanelBean>() {
        @Override
        public LotteryPanelBean createFromParcel(Parcel in) {
            return new LotteryPanelBean(in);
        }
        
        @Override
        public LotteryPanelBean[] newArray(int size) {
            return new LotteryPanelBean[size];
        }
    };
    
    @Override
    public int describeContents() {
        // Zero means no content flags are set, since nothing here writes a file descriptor.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeByte((byte) (isLoaded ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeParcelable(lottery, flags);
        dest.writeTypedList(items);
    }
}
