/*
 * Carries the data of a lottery screen: a board title, rules and sub-rules text, price, total, an
 * ownCoins count and a map of numbered items. It passes this data between Android components as a
 * Parcelable. The map is flattened as its entry count followed by key/value pairs, and the Parcel
 * constructor rebuilds it in the same order. The nested Builder gathers values with chained with*
 * calls, build() copies them onto a new instance, and but() forks a builder with the same values.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class LotteryBean implements Parcelable {

    private String boardTitle;
    private String rules;
    private String subRules;
    private int price;
    private int total;
    private int ownCoins;
    /**
     * The map is stored as given, not copied, so changes the caller makes after setItems or
     * withItems show through this bean.
     */
    private Map<Integer, String> items;

    public String getBoardTitle() {
        return boardTitle;
    }

    public void setBoardTitle(String boardTitle) {
        this.boardTitle = boardTitle;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getSubRules() {
        return subRules;
    }

    public void setSubRules(String subRules) {
        this.subRules = subRules;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getOwnCoins() {
        return ownCoins;
    }

    public void setOwnCoins(int ownCoins) {
        this.ownCoins = ownCoins;
    }

    public Map<Integer, String> getItems() {
        return items;
    }

    public void setItems(Map<Integer, String> items) {
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(boardTitle);
        dest.writeString(rules);
        dest.writeString(subRules);
        dest.writeInt(price);
        dest.writeInt(total);
        dest.writeInt(ownCoins);
        // items must be non-null here, since its size is written first. The count tells the reader
        // how many key/value pairs follow.
        dest.writeInt(items.size());
        for (Map.Entry<Integer, String> entry : items.entrySet()) {
            // Keys go through writeValue, which tags the value with its type, so they must be read
            // back with readValue rather than readInt. Values are plain strings.
            dest.writeValue(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected LotteryBean(Parcel in) {
        boardTitle = in.readString();
        rules = in.readString();
        subRules = in.readString();
        price = in.readInt();
        total = in.readInt();
        ownCoins = in.readInt();
        int size = in.readInt();
        // The rebuilt map is always a HashMap sized to the entry count, whatever Map type was
        // parceled, so iteration order from, for example, a LinkedHashMap is not kept. A count of
        // zero yields an empty map, not null.
        items = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            // readValue returns Object; the cast holds because writeToParcel only writes Integer
            // keys.
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            String value = in.readString();
            items.put(key, value);
        }
    }

    public static final Parcelable.Creator<LotteryBean> CREATOR = new Parcelable.Creator<LotteryBean>() {
        @Override
        public LotteryBean createFromParcel(Parcel in) {
            return new LotteryBean(in);
        }

        @Override
        public LotteryBean[] newArray(int size) {
            return new LotteryBean[size];
        }
    };

    public static class Builder {
        private String boardTitle;
        private String rules;
        private String subRules;
        private int price;
        private int total;
        private int ownCoins;
        private Map<Integer, String> items;

        private Builder() {}

        public static Builder aLotteryBean() {
            return new Builder();
        }

        public Builder withBoardTitle(String boardTitle) {
            this.boardTitle = boardTitle;
            return this;
        }

        public Builder withRules(String rules) {
            this.rules = rules;
            return this;
        }

        public Builder withSubRules(String subRules) {
            this.subRules = subRules;
            return this;
        }

        public Builder withPrice(int price) {
            this.price = price;
            return this;
        }

        public Builder withTotal(int total) {
            this.total = total;
            return this;
        }

        public Builder withOwnCoins(int ownCoins) {
            this.ownCoins = ownCoins;
            return this;
        }

        public Builder withItems(Map<Integer, String> items) {
            this.items = items;
            return this;
        }

        /**
         * Returns a new builder with the same values. The items map is shared by reference between
         * both builders and every bean they build.
         */
        public Builder but() {
            return aLotteryBean().withBoardTitle(boardTitle).withRules(rules).withSubRules(subRules).withPrice(price).withTotal(total).withOwnCoins(ownCoins).withItems(items);
        }

        public LotteryBean build() {
            LotteryBean lotteryBean = new LotteryBean();
            lotteryBean.setBoardTitle(boardTitle);
            lotteryBean.setRules(rules);
            lotteryBean.setSubRules(subRules);
            lotteryBean.setPrice(price);
            lotteryBean.setTotal(total);
            lotteryBean.setOwnCoins(ownCoins);
            lotteryBean.setItems(items);
            return lotteryBean;
        }
    }
}
