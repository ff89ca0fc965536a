/*
 * Tracks a coin balance and a running launch-time total, deducting a coin when the total crosses a
 * fixed interval. It can be passed through a Parcel or made with a Builder. addLaunchTime ties the
 * two fields together, while addCoins and setCoins change the balance directly.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PiCoinBean implements Parcelable {

    private int coins = 0;
    private long launchTime = 0;
    /**
     * Equals 180000, and addLaunchTime compares the running total against it in whatever units the
     * caller passes.
     */
    private static final int DEDUCT_INTERVAL = 1000 * 60 * 3;

    public PiCoinBean() {
    }

    /**
     * Reads coins and then launchTime, the same order in which writeToParcel writes them.
     */
    protected PiCoinBean(Parcel in) {
        coins = in.readInt();
        launchTime = in.readLong();
    }

    public static final Creator<PiCoinBean> CREATOR = new Creator<PiCoinBean>() {
        @Override
        public PiCoinBean createFromParcel(Parcel in) {
            return new PiCoinBean(in);
        }

        @Override
        public PiCoinBean[] newArray(int size) {
            return new PiCoinBean[size];
        }
    };

    public long getLaunchTime() {
        return launchTime;
    }

    public void setLaunchTime(long launchTime) {
        this.launchTime = launchTime;
    }

    // Deducts one coin each time the accumulated launch time reaches DEDUCT_INTERVAL.
    public boolean addLaunchTime(long time) {

        this.launchTime += time;
        if (this.launchTime >= DEDUCT_INTERVAL) {
            // The total resets to zero rather than subtracting the interval, so any excess is
            // dropped. With 170000 stored, adding 20000 gives 190000, deducts one coin and leaves
            // 0, losing the extra 10000. One call also deducts at most one coin, however large
            // time is.
            this.launchTime = 0;
            this.coins--;
            return true;
        }
        return false;

    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void addCoins(int coins) {
        this.coins += coins;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(coins);
        dest.writeLong(launchTime);
    }

    public static final class Builder {
        private int coins = 0;
        private long launchTime = 0;

        private Builder() {
        }

        public static Builder aPiCoinBean() {
            return new Builder();
        }

        public Builder withCoins(int coins) {
            this.coins = coins;
            return this;
        }

        public Builder withLaunchTime(long launchTime) {
            this.launchTime = launchTime;
            return this;
        }

        public PiCoinBean build() {
            PiCoinBean piCoinBean = new PiCoinBean();
            piCoinBean.setCoins(coins);
            piCoinBean.setLaunchTime(launchTime);
            return piCoinBean;
        }
    }
}
