/*
 * Holds one article-list row: the raw fields of a listed article, the display strings built from
 * them, and a set of view-state flags. The Builder gathers the raw values and calls the setters.
 * Its build then calls generateDisplayValues, which composes the title line, the date-and-author
 * line, the lowercase author and the serial label. writeToParcel and the Parcel constructor carry
 * an instance across Android parcels, writing and reading fields in one fixed shared order. The
 * enums travel by their values and are rebuilt through fromValue.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.enums.ArticleType;
import com.allerel.ptt.model.enums.ReplyMode;
import com.allerel.ptt.model.enums.ViewMode2;
import com.allerel.ptt.model.handler.AdSlot;

import java.util.Date;

/**
 * Mutable and not synchronized. Callers that change title, category, date, author, online state or
 * the header after building must call generateDisplayValues again, or the display strings keep
 * their old text.
 */
public class ArticleBean implements Parcelable {

    /**
     * Pieces joined by generateDisplayValues and generateDisplaySerialNumber. The spaces inside
     * them are part of the output, as in "Re: " and "] ".
     */
    private final static String BLANK = " ";
    private final static String DASH = " - ";
    private final static String LEFT_BRACKETS = "[";
    private final static String RIGHT_BRACKETS = "] ";
    private final static String ONLINE_MARK = " #";
    private final static String LOCK_HEADER = "Lk: ";
    private final static String FORWARD_HEADER = "Fw: ";
    private final static String REPLY_HEADER = "Re: ";

    /**
     * Neither field is written by writeToParcel, so an instance rebuilt from a parcel has both
     * back at 0.
     */
    private int viewType = 0;
    private int blackWhiteListVersion = 0;

    /**
     * Returns the value it stores, so the caller can assign and use the value in one expression.
     */
    public int setViewType(int depth) {
        this.viewType = depth;
        return depth;
    }

    public int getViewType() {
        return viewType;
    }

    public int getBlackWhiteListVersion() {
        return blackWhiteListVersion;
    }

    public void setBlackWhiteListVersion(int blackWhiteListVersion) {
        this.blackWhiteListVersion = blackWhiteListVersion;
    }

    private int serialNumber;
    private String aid;
    private String boardTitle;
    private String title;
    private String status;
    private String pushes;
    private String category;
    private String author;
    /**
     * Derived by generateDisplayValues as author.toLowerCase(), so it is replaced whenever that
     * method runs.
     */
    private String lowercaseAuthor;
    private String date;
    /**
     * The three display strings are derived output. generateDisplayValues fills the first two and
     * generateDisplaySerialNumber fills the third; their setters are overwritten on the next
     * regeneration.
     */
    private String displayTitle;
    private String displayAuthorDate;
    private String displaySerialNumber;
    private boolean online;
    private boolean read;
    private boolean changed;
    private boolean replied;
    private boolean locked;

    private boolean connected = false;
    private boolean selected = false;
    private boolean mail = false;
    private boolean pushed = false;
    private boolean owned = false;
    private boolean checked = false;
    private boolean pointer = false;
    private boolean aidLink = false;
    private boolean deleted = false;
    private boolean blocked = false;
    private boolean filtered = false;

    /**
     * Defaults to the moment the instance is created. It is the only field the Parcel constructor
     * can set to null, when the stored long is -1.
     */
    private Date createdDate = new Date();

    private ArticleType articleType;
    private ReplyMode articleHeader;
    private ViewMode2 pushLevel;
    private int alwaysTopSerial = 0;

    /**
     * Not written to the parcel, so after unparceling sponsor is false and nativeAdHolder is null.
     */
    private boolean sponsor = false;
    private AdSlot nativeAdHolder = null;

    public ArticleBean() { }

    // Getters and setters
    public int getSerialNumber() {
        return serialNumber;
    }

    /**
     * The serial label is rebuilt at once. That rebuild does nothing until both articleType and
     * status are set, so set those first or call generateDisplayValues afterwards.
     */
    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
        generateDisplaySerialNumber();
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getBoardTitle() {
        return boardTitle;
    }

    public void setBoardTitle(String boardTitle) {
        this.boardTitle = boardTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPushes() {
        return pushes;
    }

    public void setPushes(String pushes) {
        this.pushes = pushes;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLowercaseAuthor() {
        return lowercaseAuthor;
    }

    /**
     * Any value set here is replaced the next time generateDisplayValues runs.
     */
    public void setLowercaseAuthor(String lowercaseAuthor) {
        this.lowercaseAuthor = lowercaseAuthor;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDisplaySerialNumber() {
        return displaySerialNumber;
    }

    /**
     * Overwritten whenever setSerialNumber or generateDisplayValues regenerates the label, as long
     * as articleType and status are non-null at that moment.
     */
    public void setDisplaySerialNumber(String displaySerialNumber) {
        this.displaySerialNumber = displaySerialNumber;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public String getDisplayAuthorDate() {
        return displayAuthorDate;
    }

    public void setDisplayAuthorDate(String displayAuthorDate) {
        this.displayAuthorDate = displayAuthorDate;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isMail() {
        return mail;
    }

    public void setMail(boolean mail) {
        this.mail = mail;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public ArticleType getArticleType() {
        return articleType;
    }

    public void setArticleType(ArticleType articleType) {
        this.articleType = articleType;
    }

    public ReplyMode getArticleHeader() {
        return articleHeader;
    }

    public void setArticleHeader(ReplyMode articleHeader) {
        this.articleHeader = articleHeader;
    }

    public boolean isPushed() {
        return pushed;
    }

    public void setPushed(boolean pushed) {
        this.pushed = pushed;
    }

    public boolean isOwned() {
        return owned;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public int getAlwaysTopSerial() {
        return alwaysTopSerial;
    }

    public void setAlwaysTopSerial(int alwaysTopSerial) {
        this.alwaysTopSerial = alwaysTopSerial;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns the held instance itself, so mutating the returned Date changes this bean.
     */
    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * Stores a fresh copy, so later changes to the caller's Date do not reach this bean. A null
     * argument throws NullPointerException on getTime.
     */
    public void setCreatedDate(Date createdDate) {
        this.createdDate = new Date(createdDate.getTime());
    }

    public ViewMode2 getPushLevel() {
        return pushLevel;
    }

    public void setPushLevel(ViewMode2 pushLevel) {
        this.pushLevel = pushLevel;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPointer() {
        return pointer;
    }

    public void setPointer(boolean pointer) {
        this.pointer = pointer;
    }

    public boolean isAidLink() {
        return aidLink;
    }

    public void setAidLink(boolean aidLink) {
        this.aidLink = aidLink;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isSponsor() {
        return sponsor;
    }

    public void setSponsor(boolean sponsor) {
        this.sponsor = sponsor;
    }

    public AdSlot getNativeAdHolder() {
        return nativeAdHolder;
    }

    public void setNativeAdHolder(AdSlot nativeAdHolder) {
        this.nativeAdHolder = nativeAdHolder;
    }

    /**
     * Expects articleHeader, category, author and title to be set; a null articleHeader, category
     * or author throws NullPointerException. Example: header "reply", category "Q", title "hi",
     * date "1/02", author "Abc", online gives displayTitle "Re: [Q] hi", displayAuthorDate "1/02 -
     * Abc #" and lowercaseAuthor "abc".
     */
    public void generateDisplayValues() {
        // The capacities are only initial sizes; longer text makes the builders grow.
        StringBuilder titleSb = new StringBuilder(35);
        String category = getCategory();
        String author = getAuthor();

        StringBuilder authorDateSb = new StringBuilder(25);

        // Only the values "reply", "locked" and "forward" add a prefix. Any other header value
        // leaves the title without one.
        switch (getArticleHeader().getValue()) {
            case "reply": {
                titleSb.append(REPLY_HEADER);
                break;
            }
            case "locked": {
                titleSb.append(LOCK_HEADER);
                break;
            }
            case "forward": {
                titleSb.append(FORWARD_HEADER);
                break;
            }
        }

        // An empty category adds no brackets at all, so the title follows the prefix directly, as
        // in "Re: hi".
        if (!category.isEmpty()) {
            titleSb.append(LEFT_BRACKETS)
                    .append(category)
                    .append(RIGHT_BRACKETS)
                    .append(getTitle());
        }
        else {
            titleSb.append(getTitle());
        }

        // The date always comes first and the author after " - ". A null date appears as the text
        // "null".
        authorDateSb.append(getDate())
                .append(DASH)
                .append(author);

        // The " #" mark is appended only when online is true at the time of this call.
        if (isOnline()) {
            authorDateSb.append(ONLINE_MARK);
        }

        displayTitle = titleSb.toString();
        displayAuthorDate = authorDateSb.toString();
        lowercaseAuthor = author.toLowerCase();

        // Run last so the serial label also reflects the latest status, type and serial number.
        generateDisplaySerialNumber();
    }

    /**
     * Builds the label from status and serial number. Example: status "+" and serial 42 with a
     * type code other than 1 give "+ 42"; with code 1 the label is just "+".
     */
    private void generateDisplaySerialNumber() {
        // If either value is missing, the method returns early and the previous label, possibly
        // null, stays in place.
        if (getArticleType() == null ||
                getStatus() == null) {
            return;
        }

        StringBuilder serialSb = new StringBuilder();

        // Type value 1 shows only the status, without the serial number
        if (getArticleType().getCode() == 1) {
            serialSb.append(getStatus());
        } else {
            serialSb.append(getStatus());
            serialSb.append(BLANK);
            serialSb.append(getSerialNumber());
        }

        displaySerialNumber = serialSb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor read for read. Adding, removing or
     * reordering a field in only one of the two corrupts every field read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.serialNumber);
        dest.writeString(this.aid);
        dest.writeString(this.boardTitle);
        dest.writeString(this.title);
        dest.writeString(this.status);
        dest.writeString(this.pushes);
        dest.writeString(this.category);
        dest.writeString(this.author);
        dest.writeString(this.lowercaseAuthor);
        dest.writeString(this.date);
        dest.writeString(this.displayTitle);
        dest.writeString(this.displayAuthorDate);
        dest.writeString(this.displaySerialNumber);
        // Each boolean is packed as one byte, 1 for true and 0 for false. The constructor treats
        // any nonzero byte as true.
        dest.writeByte(this.online ? (byte) 1 : (byte) 0);
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeByte(this.changed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.replied ? (byte) 1 : (byte) 0);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.connected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mail ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pushed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.owned ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pointer ? (byte) 1 : (byte) 0);
        dest.writeByte(this.aidLink ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.blocked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.filtered ? (byte) 1 : (byte) 0);
        // A null createdDate is written as -1, and the constructor maps -1 back to null.
        dest.writeLong(this.createdDate != null ? this.createdDate.getTime() : -1);
        // The enums are stored by their values and restored through fromValue in the constructor.
        // A null articleType or pushLevel is written as -1, which fromValue turns back into null.
        dest.writeInt(this.articleType != null ? this.articleType.getCode() : -1);
        // Written with no null check, so articleHeader must be set before parceling.
        dest.writeString(this.articleHeader.getValue());
        dest.writeInt(this.pushLevel != null ? this.pushLevel.getCode() : -1);
        dest.writeInt(this.alwaysTopSerial);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. The display strings are
     * restored as stored and are not regenerated here.
     */
    protected ArticleBean(Parcel in) {
        this.serialNumber = in.readInt();
        this.aid = in.readString();
        this.boardTitle = in.readString();
        this.title = in.readString();
        this.status = in.readString();
        this.pushes = in.readString();
        this.category = in.readString();
        this.author = in.readString();
        this.lowercaseAuthor = in.readString();
        this.date = in.readString();
        this.displayTitle = in.readString();
        this.displayAuthorDate = in.readString();
        this.displaySerialNumber = in.readString();
        this.online = in.readByte() != 0;
        this.read = in.readByte() != 0;
        this.changed = in.readByte() != 0;
        this.replied = in.readByte() != 0;
        this.locked = in.readByte() != 0;
        this.connected = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.mail = in.readByte() != 0;
        this.pushed = in.readByte() != 0;
        this.owned = in.readByte() != 0;
        this.checked = in.readByte() != 0;
        this.pointer = in.readByte() != 0;
        this.aidLink = in.readByte() != 0;
        this.deleted = in.readByte() != 0;
        this.blocked = in.readByte() != 0;
        this.filtered = in.readByte() != 0;
        long tmpCreatedDate = in.readLong();
        // -1 is the marker written for a null date, so it becomes null again. Any other value
        // becomes a Date at that millisecond time.
        this.createdDate = tmpCreatedDate == -1 ? null : new Date(tmpCreatedDate);
        this.articleType = ArticleType.fromValue(in.readInt());
        this.articleHeader = ReplyMode.fromValue(in.readString());
        this.pushLevel = ViewMode2.fromValue(in.readInt());
        this.alwaysTopSerial = in.readInt();
    }

    /**
     * Called by the Android Parcelable machinery to rebuild single instances and to make typed
     * arrays. The arrays start with every slot null.
     */
    public static final Creator<ArticleBean> CREATOR = new Creator<ArticleBean>() {
        @Override
        public ArticleBean createFromParcel(Parcel source) {
            return new ArticleBean(source);
        }

        @Override
        public ArticleBean[] newArray(int size) {
            return new ArticleBean[size];
        }
    };

    /**
     * Collects values in its own fields; nothing reaches an ArticleBean until build. Each with
     * method returns the same Builder so calls can be chained.
     */
    public static class Builder {
        private int serialNumber;
        private String aid;
        private String boardTitle;
        private String title;
        private String status;
        private String pushes;
        private String category;
        private String author;
        private String date;
        private boolean online;
        private boolean read;
        private boolean changed;
        private boolean replied;
        private boolean locked;
        private boolean connected = false;
        private boolean selected = false;
        private boolean mail = false;
        private boolean pushed = false;
        private boolean owned = false;
        private boolean checked = false;
        private boolean pointer = false;
        private boolean aidLink = false;
        private boolean deleted = false;
        private boolean blocked = false;
        private boolean filtered = false;
        /**
         * Defaults to the time the Builder was created, not the time build runs.
         */
        private Date createdDate = new Date();
        private ArticleType articleType;
        private ReplyMode articleHeader;
        private ViewMode2 pushLevel;
        private int alwaysTopSerial = 0;

        /**
         * Private, so instances come only from anArticleBean.
         */
        private Builder() {
        }

        public static Builder anArticleBean() {
            return new Builder();
        }

        public Builder withSerialNumber(int serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder withAid(String aid) {
            this.aid = aid;
            return this;
        }

        public Builder withBoardTitle(String boardTitle) {
            this.boardTitle = boardTitle;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withStatus(String status) {
            this.status = status;
            return this;
        }

        public Builder withPushes(String pushes) {
            this.pushes = pushes;
            return this;
        }

        public Builder withCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder withAuthor(String author) {
            this.author = author;
            return this;
        }

        public Builder withDate(String date) {
            this.date = date;
            return this;
        }

        public Builder withOnline(boolean online) {
            this.online = online;
            return this;
        }

        public Builder withRead(boolean read) {
            this.read = read;
            return this;
        }

        public Builder withChanged(boolean changed) {
            this.changed = changed;
            return this;
        }

        public Builder withReplied(boolean replied) {
            this.replied = replied;
            return this;
        }

        public Builder withLocked(boolean locked) {
            this.locked = locked;
            return this;
        }

        public Builder withConnected(boolean connected) {
            this.connected = connected;
            return this;
        }

        public Builder withSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder withMail(boolean mail) {
            this.mail = mail;
            return this;
        }

        public Builder withPushed(boolean pushed) {
            this.pushed = pushed;
            return this;
        }

        public Builder withOwned(boolean owned) {
            this.owned = owned;
            return this;
        }

        public Builder withChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Builder withPointer(boolean pointer) {
            this.pointer = pointer;
            return this;
        }

        public Builder withAidLink(boolean aidLink) {
            this.aidLink = aidLink;
            return this;
        }

        public Builder withDeleted(boolean deleted) {
            this.deleted = deleted;
            return this;
        }

        public Builder withBlocked(boolean blocked) {
            this.blocked = blocked;
            return this;
        }

        public Builder withFiltered(boolean filtered) {
            this.filtered = filtered;
            return this;
        }

        /**
         * Keeps the given reference. build copies it through setCreatedDate, and a null here makes
         * build throw.
         */
        public Builder withCreatedDate(Date createdDate) {
            this.createdDate = createdDate;
            return this;
        }

        public Builder withArticleType(ArticleType articleType) {
            this.articleType = articleType;
            return this;
        }

        public Builder withArticleHeader(ReplyMode articleHeader) {
            this.articleHeader = articleHeader;
            return this;
        }

        public Builder withPushLevel(ViewMode2 pushLevel) {
            this.pushLevel = pushLevel;
            return this;
        }

        public Builder withAlwaysTopSerial(int alwaysTopSerial) {
            this.alwaysTopSerial = alwaysTopSerial;
            return this;
        }

        /**
         * Each call makes a new bean, so one Builder can produce several independent instances.
         */
        public ArticleBean build() {
            ArticleBean articleBean = new ArticleBean();
            // At this point articleType and status are still unset on the new bean, so the serial
            // label is not generated yet. generateDisplayValues at the end produces it.
            articleBean.setSerialNumber(serialNumber);
            articleBean.setAid(aid);
            articleBean.setBoardTitle(boardTitle);
            articleBean.setTitle(title);
            articleBean.setStatus(status);
            articleBean.setPushes(pushes);
            articleBean.setCategory(category);
            articleBean.setAuthor(author);
            articleBean.setDate(date);
            articleBean.setOnline(online);
            articleBean.setRead(read);
            articleBean.setChanged(changed);
            articleBean.setReplied(replied);
            articleBean.setLocked(locked);
            articleBean.setConnected(connected);
            articleBean.setSelected(selected);
            articleBean.setMail(mail);
            articleBean.setPushed(pushed);
            articleBean.setOwned(owned);
            articleBean.setChecked(checked);
            articleBean.setPointer(pointer);
            articleBean.setAidLink(aidLink);
            articleBean.setDeleted(deleted);
            articleBean.setBlocked(blocked);
            articleBean.setFiltered(filtered);
            articleBean.setCreatedDate(createdDate);
            articleBean.setArticleType(articleType);
            articleBean.setArticleHeader(articleHeader);
            articleBean.setPushLevel(pushLevel);
            articleBean.setAlwaysTopSerial(alwaysTopSerial);
            // Runs after every setter so the derived strings see all values. It inherits that
            // method's non-null requirements for category, author and articleHeader.
            articleBean.generateDisplayValues();
            return articleBean;
        }
    }
}
