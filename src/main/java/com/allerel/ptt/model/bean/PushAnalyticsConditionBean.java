/*
 * Stores one push-analysis filter setting: a SortOrder type, a condition string with optional
 * regex and delimiter handling, a position index, and an invalid-format flag with a message. It
 * crosses Android components through Parcel, can be made with a Builder, and clone copies it by
 * feeding every field back through that Builder. The Parcel layout does not follow field order:
 * type is written last as its code and read last through SortOrder.fromCode, so the constructor
 * and writeToParcel must change together.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.enums.SortOrder;

public class PushAnalyticsConditionBean implements Parcelable {

    /**
     * Defaults to SortOrder.code0. writeToParcel calls getCode on it, so a null set through
     * setType or withType throws NullPointerException when the bean is parceled.
     */
    private SortOrder type = SortOrder.code0;

    private boolean regexEnabled = false;

    private boolean delimiterEnabled = false;

    /**
     * Strings start empty rather than null; the setters still accept null, and Parcel's
     * writeString and readString carry a null through unchanged.
     */
    private String condition = "";

    private String delimiter = "";

    private int index = 0;

    private boolean invalidFormat = false;

    private String message = "";

    public PushAnalyticsConditionBean() {

    }

    public SortOrder getType() {
        return type;
    }

    public void setType(SortOrder type) {
        this.type = type;
    }

    public boolean isRegexEnabled() {
        return regexEnabled;
    }

    public void setRegexEnabled(boolean regexEnabled) {
        this.regexEnabled = regexEnabled;
    }

    public boolean isDelimiterEnabled() {
        return delimiterEnabled;
    }

    public void setDelimiterEnabled(boolean delimiterEnabled) {
        this.delimiterEnabled = delimiterEnabled;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public boolean isInvalidFormat() {
        return invalidFormat;
    }

    public void setInvalidFormat(boolean invalidFormat) {
        this.invalidFormat = invalidFormat;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Reads the three booleans as bytes, where any nonzero value is true, with the strings and
     * index in between and the type last; the order mirrors writeToParcel exactly.
     */
    protected PushAnalyticsConditionBean(Parcel in) {
        regexEnabled = in.readByte() != 0;
        delimiterEnabled = in.readByte() != 0;
        condition = in.readString();
        delimiter = in.readString();
        index = in.readInt();
        invalidFormat = in.readByte() != 0;
        message = in.readString();
        type = SortOrder.fromCode(in.readInt());
    }

    public static final Creator<PushAnalyticsConditionBean> CREATOR = new Creator<PushAnalyticsConditionBean>() {
        @Override
        public PushAnalyticsConditionBean createFromParcel(Parcel in) {
            return new PushAnalyticsConditionBean(in);
        }

        @Override
        public PushAnalyticsConditionBean[] newArray(int size) {
            return new PushAnalyticsConditionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Makes a new bean through the Builder rather than Object.clone, so the class needs no
     * Cloneable and no CloneNotSupportedException can arise. The strings and enum value are shared
     * by reference, while the copy's own fields can be reassigned without touching the source.
     */
    @Override
    public PushAnalyticsConditionBean clone() {
        return Builder.aPushAnalyticsConditionBean()
                .withType(this.type)
                .withRegexEnabled(this.regexEnabled)
                .withDelimiterEnabled(this.delimiterEnabled)
                .withCondition(this.condition)
                .withDelimiter(this.delimiter)
                .withIndex(this.index)
                .withInvalidFormat(this.invalidFormat)
                .withMessage(this.message)
                .build();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (regexEnabled ? 1 : 0));
        dest.writeByte((byte) (delimiterEnabled ? 1 : 0));
        dest.writeString(condition);
        dest.writeString(delimiter);
        dest.writeInt(index);
        dest.writeByte((byte) (invalidFormat ? 1 : 0));
        dest.writeString(message);
        // Stores the enum as its integer code rather than its name, so the mapping between codes
        // and constants in SortOrder must stay stable between write and read.
        dest.writeInt(type.getCode());
    }

    /**
     * Its defaults match the bean's own field defaults, so build() with no with-calls gives the
     * same state as new PushAnalyticsConditionBean().
     */
    public static final class Builder {
        private SortOrder type = SortOrder.code0;
        private boolean regexEnabled = false;
        private boolean delimiterEnabled = false;
        private String condition = "";
        private String delimiter = "";
        private int index = 0;
        private boolean invalidFormat = false;
        private String message = "";

        private Builder() {

        }

        public static Builder aPushAnalyticsConditionBean() {
            return new Builder();
        }

        public Builder withType(SortOrder type) {
            this.type = type;
            return this;
        }

        public Builder withRegexEnabled(boolean regexEnabled) {
            this.regexEnabled = regexEnabled;
            return this;
        }

        public Builder withDelimiterEnabled(boolean delimiterEnabled) {
            this.delimiterEnabled = delimiterEnabled;
            return this;
        }

        public Builder withCondition(String condition) {
            this.condition = condition;
            return this;
        }

        public Builder withDelimiter(String delimiter) {
            this.delimiter = delimiter;
            return this;
        }

        public Builder withIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder withInvalidFormat(boolean invalidFormat) {
            this.invalidFormat = invalidFormat;
            return this;
        }

        public Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Each call creates a separate bean, which clone relies on to return an instance distinct
         * from its source.
         */
        public PushAnalyticsConditionBean build() {
            PushAnalyticsConditionBean pushAnalyticsConditionBean = new PushAnalyticsConditionBean();
            pushAnalyticsConditionBean.setType(type);
            pushAnalyticsConditionBean.setRegexEnabled(regexEnabled);
            pushAnalyticsConditionBean.setDelimiterEnabled(delimiterEnabled);
            pushAnalyticsConditionBean.setCondition(condition);
            pushAnalyticsConditionBean.setDelimiter(delimiter);
            pushAnalyticsConditionBean.setIndex(index);
            pushAnalyticsConditionBean.setInvalidFormat(invalidFormat);
            pushAnalyticsConditionBean.setMessage(message);
            return pushAnalyticsConditionBean;
        }
    }
}
