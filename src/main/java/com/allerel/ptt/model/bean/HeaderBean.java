/*
 * Holds an article's header line (title, author, date) as one Parcelable item of article content.
 * It also derives a short author initial, a display date and epoch millis when the author and date
 * are set. Instances come from the Builder, whose build passes each value through the setters so
 * those derivations run, or from a Parcel. writeToParcel writes the type code twice.
 * CREATOR.createFromParcel consumes the first copy and the Parcel constructor reads the second, so
 * both sides must keep the same field order. The date formatter is not parcelled; the field
 * initializer fetches it again for every instance, including restored ones.
 */
package com.allerel.ptt.model.bean;

import app.util.DateFields;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.enums.Status;
import com.allerel.ptt.model.handler.DateFormatter;

import org.apache.commons.lang3.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class HeaderBean extends ArticleContentBase {

    /**
     * Discards the leading int before constructing. That int is the first of the two type codes
     * writeToParcel writes, so skipping this read would shift every following field by one.
     */
    public static final Parcelable.Creator<HeaderBean> CREATOR = new Parcelable.Creator<HeaderBean>() {
        @Override
        public HeaderBean createFromParcel(Parcel source) {
            source.readInt();
            return new HeaderBean(source);
        }

        @Override
        public HeaderBean[] newArray(int size) {
            return new HeaderBean[size];
        }
    };

    /**
     * Formatter holder used only by setDate: its defaultFormat parses the raw text, and its
     * fullFormat or shortFormat produces the display text.
     */
    private DateFormatter simpleDateFormat = DateFormatter.getInstance();

    /**
     * Always HEADER for built instances; only the Parcel constructor sets it, from a stored code.
     */
    private Status articleContentType = Status.HEADER;
    private String title;
    private String author;
    /**
     * Set only by setAuthor or restored from a Parcel; there is no direct setter, so it cannot
     * drift from author except through parcelling.
     */
    private String authorCapital;
    private String date;
    private String displayDate;
    private int index = 0;
    private int page = 0;
    private boolean highlight = false;
    private boolean editMode = false;
    private boolean restoreFromCache = false;
    /**
     * Epoch millis of the parsed date. It stays 0 whenever setDate cannot parse, so 0 means there
     * is no parsed time.
     */
    private long parsedMillis = 0;

    public HeaderBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them after its first type code. Each
     * boolean travels as one byte, and any non-zero byte means true.
     */
    protected HeaderBean(Parcel in) {
        this.articleContentType = Status.fromCode(in.readInt());
        this.title = in.readString();
        this.author = in.readString();
        this.authorCapital = in.readString();
        this.date = in.readString();
        this.displayDate = in.readString();
        this.index = in.readInt();
        this.page = in.readInt();
        this.highlight = in.readByte() != 0;
        this.editMode = in.readByte() != 0;
        this.restoreFromCache = in.readByte() != 0;
        this.parsedMillis = in.readLong();
    }

    @Override
    public Status getArticleContentType() {
        return articleContentType;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    /**
     * Keeps the raw name and derives a one- or two-letter initial from its ASCII letters and
     * digits only. For example "john_doe" strips to "johndoe", takes "jo" and becomes "Jo"; "x!"
     * leaves "x" and becomes "X". Null, or a name with no ASCII letters or digits, gives "U".
     */
    public void setAuthor(final String author) {
        this.author = author;
        String noneWord = "[^a-zA-Z0-9]";
        String tmp;

        // The null check comes first, so replaceAll never runs on null. The assignment inside the
        // condition keeps the stripped text in tmp for the branches below.
        if (author != null && !(tmp = this.author.replaceAll(noneWord, "")).isEmpty()) {
            // With two or more characters the first two are lowercased and then capitalized, so
            // "ABC" becomes "Ab".
            if(tmp.length() > 1) {
                tmp = tmp.substring(0,2);
                this.authorCapital = StringUtils.capitalize(tmp.toLowerCase());
            } else {
                tmp = tmp.substring(0,1);
                this.authorCapital = tmp.toUpperCase();
            }
        } else {
            this.authorCapital = "U";
        }
    }

    public String getAuthorCapital() {
        return this.authorCapital;
    }

    @Override
    public String getDate() {
        return date;
    }

    /**
     * Derives displayDate and parsedMillis from the raw text, and date must not be null because
     * isEmpty is called on it. Text shorter than 10 characters, or text the default format cannot
     * parse, is shown as it is with parsedMillis 0. Otherwise the parsed time is formatted with
     * the full format when its year differs from the current year, and with the short format when
     * the years match.
     */
    public void setDate(String date) {
        this.date = date;
        if (!date.isEmpty()) {
            if (date.length() >= 10) {
                DateFormat sourceFormat = simpleDateFormat.defaultFormat;
                // The current time is read on each call, so the same date text can give the short
                // form in one year and the full form after the year changes.
                Date current = new Date();

                try {
                    Date target = sourceFormat.parse(date);
                    boolean differentYear = DateFields.getYear(current) != DateFields.getYear(target);
                    // if not same year
                    DateFormat targetFormat = differentYear ? simpleDateFormat.fullFormat :
                            simpleDateFormat.shortFormat;

                    this.displayDate = targetFormat.format(target);
                    this.parsedMillis = target.getTime();
                } catch (ParseException | IllegalArgumentException e) {
                    this.displayDate = date;
                    this.parsedMillis = 0;
                }
            } else {
                this.displayDate = date;
                this.parsedMillis = 0;
            }
        } else {
            this.displayDate = date;
            this.parsedMillis = 0;
        }
    }

    @Override
    public String getDisplayDate() {
        return displayDate;
    }

    /**
     * Overwrites the value setDate derived, so the call order decides which value stays.
     */
    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    @Override
    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isRestoreFromCache() {
        return restoreFromCache;
    }

    public void setRestoreFromCache(boolean restoreFromCache) {
        this.restoreFromCache = restoreFromCache;
    }

    public long getParsedMillis() {
        return parsedMillis;
    }

    /**
     * Replaces the value setDate derived; nothing here keeps it in step with date.
     */
    public void setParsedMillis(long parsedMillis) {
        this.parsedMillis = parsedMillis;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(articleContentType.getCode());
        dest.writeInt(articleContentType.getCode());
        dest.writeString(this.title);
        dest.writeString(this.author);
        dest.writeString(this.authorCapital);
        dest.writeString(this.date);
        dest.writeString(this.displayDate);
        dest.writeInt(this.index);
        dest.writeInt(this.page);
        dest.writeByte(this.highlight ? (byte) 1 : (byte) 0);
        dest.writeByte(this.editMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.restoreFromCache ? (byte) 1 : (byte) 0);
        dest.writeLong(this.parsedMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Collects values and builds a HeaderBean through its setters, so setAuthor and setDate still
     * derive their fields. Its private constructor means a builder comes only from aHeaderBean.
     */
    public static final class Builder {
        private String title;
        private String author;
        private String date;
        private String displayDate;
        private int index = 0;
        private int page = 0;
        private boolean highlight = false;
        private boolean editMode = false;
        private boolean restoreFromCache = false;

        private Builder() {
        }

        public static Builder aHeaderBean() {
            return new Builder();
        }

        public final Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public final Builder withAuthor(String author) {
            this.author = author;
            return this;
        }

        public final Builder withDate(String date) {
            this.date = date;
            return this;
        }

        public final Builder withDisplayDate(String displayDate) {
            this.displayDate = displayDate;
            return this;
        }

        public final Builder withIndex(int index) {
            this.index = index;
            return this;
        }

        public final Builder withPage(int page) {
            this.page = page;
            return this;
        }

        public final Builder withHighlight(boolean highlight) {
            this.highlight = highlight;
            return this;
        }

        public final Builder withEditMode(boolean editMode) {
            this.editMode = editMode;
            return this;
        }

        public final Builder withRestoreFromCache(boolean restoreFromCache) {
            this.restoreFromCache = restoreFromCache;
            return this;
        }

        /**
         * setDate runs before setDisplayDate, so the builder's displayDate replaces the one
         * setDate derived. withDate must have been given a non-null value, because setDate calls
         * isEmpty on it.
         */
        public final HeaderBean build() {
            HeaderBean headerBean = new HeaderBean();
            headerBean.setTitle(title);
            headerBean.setAuthor(author);
            headerBean.setDate(date);
            headerBean.setDisplayDate(displayDate);
            headerBean.setIndex(index);
            headerBean.setPage(page);
            headerBean.setHighlight(highlight);
            headerBean.setEditMode(editMode);
            headerBean.setRestoreFromCache(restoreFromCache);
            return headerBean;
        }
    }
}
