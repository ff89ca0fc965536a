/*
 * Holds activity-wide flags and four timestamps so they can be saved to and restored from a
 * Parcel. writeToParcel writes five flag bytes, four longs and a final flag byte, and the Parcel
 * constructor reads the same layout. The longs are matched by position only, so reordering two
 * timestamps on one side would swap their values without any error.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class PTTActivityAttrBean implements Parcelable {
    
    public boolean isFirstLaunch = false;
    public boolean isNightMode = false;
    
    public boolean isConnected = false;
    
    public boolean isSoundOn = false;
    public boolean isVibrateOn = false;
    
    public long startTime = 0;
    public long lastUpdateTime = 0;
    public long lastSyncTime = 0;
    /**
     * Private but parceled like the other timestamps, so its value is kept across a round trip.
     */
    private long lastReadTime = 0;
    
    public boolean isInBackground = false;
    
    public PTTActivityAttrBean() {
    }
    
    protected PTTActivityAttrBean(Parcel in) {
        isFirstLaunch = in.readByte() != 0;
        isNightMode = in.readByte() != 0;
        isConnected = in.readByte() != 0;
        isSoundOn = in.readByte() != 0;
        isVibrateOn = in.readByte() != 0;
        startTime = in.readLong();
        lastUpdateTime = in.readLong();
        lastSyncTime = in.readLong();
        lastReadTime = in.readLong();
        // Read last because writeToParcel writes it last, after the four timestamps.
        isInBackground = in.readByte() != 0;
    }
    
    public static final Creator<PTTActivityAttrBean> CREATOR = new Creator<PTTActivityAttrBean>() {
        @Override
        public PTTActivityAttrBean createFromParcel(Parcel in) {
            return new PTTActivityAttrBean(in);
        }
        
        @Override
        public PTTActivityAttrBean[] newArray(int size) {
            return new PTTActivityAttrBean[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isFirstLaunch ? 1 : 0));
        dest.writeByte((byte) (isNightMode ? 1 : 0));
        dest.writeByte((byte) (isConnected ? 1 : 0));
        dest.writeByte((byte) (isSoundOn ? 1 : 0));
        dest.writeByte((byte) (isVibrateOn ? 1 : 0));
        dest.writeLong(startTime);
        dest.writeLong(lastUpdateTime);
        dest.writeLong(lastSyncTime);
        dest.writeLong(lastReadTime);
        dest.writeByte((byte) (isInBackground ? 1 : 0));
    }
}
