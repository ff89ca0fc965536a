/*
 * Holds one push line of an article as spanned display text plus a set of flags, and moves it
 * between Android components as a Parcelable. Instances come from one of two paths.
 * Builder.build() copies every builder field through the setters and then derives
 * lowercaseUsername from username. CREATOR skips the first int of the parcel and lets the Parcel
 * constructor read the rest. writeToParcel and the Parcel constructor share one fixed field order,
 * so a field added to one must be added at the same position in the other.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.allerel.ptt.model.enums.PushVoteType;
import com.allerel.ptt.model.enums.Status;

public class PushBean extends ArticleContentBase {

    /**
     * Starts as PUSH for beans made in code. The Parcel constructor replaces it with whatever code
     * it decodes, and getArticleContentType returns this field as it stands.
     */
    protected Status articleContentType = Status.PUSH;
    private PushVoteType pushType;
    private SpannableString username;
    private SpannableString content;
    private SpannableString reply;
    private SpannableString line;
    /**
     * Derived from username by generateDisplayValues during build(). setUsername does not refresh
     * it, so code that changes the username afterwards must also call setLowercaseUsername.
     */
    private String lowercaseUsername;
    private String date;
    private String Ip;
    private String pushCount;
    private boolean ipInclude = false;
    private boolean author = false;
    private boolean hyperlink = false;
    private int index = 0;
    private boolean highlight = false;
    private int page = 0;
    /**
     * The one flag that defaults to true, here and in Builder alike, so a bean from the no-arg
     * constructor or an untouched Builder has the blocker enabled.
     */
    private boolean enableBlocker = true;
    private boolean editMode = false;
    private boolean replied = false;
    private boolean addCurrentToHistory = false;
    private boolean edited = false;
    private boolean restoreFromCache = false;
    private boolean merged = false;

    /**
     * Reads fields in exactly the order writeToParcel writes them, beginning at the second copy of
     * the type code because CREATOR has already consumed the first. Each boolean arrives as one
     * byte, and any nonzero value reads as true.
     */
    protected PushBean(Parcel in) {
        this.articleContentType = Status.fromCode(in.readInt());
        // The string written by PushVoteType.getValue is turned back into a constant by fromName,
        // so those two methods must map each constant to the same text.
        this.pushType = PushVoteType.fromName(in.readString());
        // CHAR_SEQUENCE_CREATOR returns a CharSequence with its spans restored. The cast relies on
        // each of these four texts having been written from a SpannableString field.
        this.username = (SpannableString) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.content = (SpannableString) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.reply = (SpannableString) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.line = (SpannableString) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.lowercaseUsername = in.readString();
        this.date = in.readString();
        this.Ip = in.readString();
        this.pushCount = in.readString();
        this.ipInclude = in.readByte() != 0;
        this.author = in.readByte() != 0;
        this.hyperlink = in.readByte() != 0;
        this.index = in.readInt();
        this.highlight = in.readByte() != 0;
        this.page = in.readInt();
        this.enableBlocker = in.readByte() != 0;
        this.editMode = in.readByte() != 0;
        this.replied = in.readByte() != 0;
        this.addCurrentToHistory = in.readByte() != 0;
        this.edited = in.readByte() != 0;
        this.restoreFromCache = in.readByte() != 0;
        this.merged = in.readByte() != 0;
    }

    /**
     * Leaves every field at its declared default. Unlike Builder.build(), it leaves
     * lowercaseUsername null until setLowercaseUsername is called.
     */
    public PushBean() {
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
    public SpannableString getUsername() {
        return username;
    }

    public void setUsername(SpannableString username) {
        this.username = username;
    }

    @Override
    public SpannableString getContent() {
        return content;
    }

    public void setContent(SpannableString content) {
        this.content = content;
    }

    @Override
    public String getLowercaseUsername() {
        return lowercaseUsername;
    }

    public void setLowercaseUsername(String lowercaseUsername) {
        this.lowercaseUsername = lowercaseUsername;
    }

    @Override
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String getIp() {
        return Ip;
    }

    public void setIp(String ip) {
        Ip = ip;
    }

    @Override
    public PushVoteType getPushType() {
        return pushType;
    }

    public void setPushType(PushVoteType pushType) {
        this.pushType = pushType;
    }

    @Override
    public boolean isIpInclude() {
        return ipInclude;
    }

    public void setIpInclude(boolean ipInclude) {
        this.ipInclude = ipInclude;
    }

    @Override
    public String getPushCount() {
        return pushCount;
    }

    public void setPushCount(String pushCount) {
        this.pushCount = pushCount;
    }

    @Override
    public boolean isAuthor() {
        return author;
    }

    public void setAuthor(boolean author) {
        this.author = author;
    }

    @Override
    public boolean isHyperlink() {
        return hyperlink;
    }

    public void setHyperlink(boolean hyperlink) {
        this.hyperlink = hyperlink;
    }

    @Override
    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    @Override
    public boolean isEnableBlocker() {
        return enableBlocker;
    }

    public void setEnableBlocker(boolean enableBlocker) {
        this.enableBlocker = enableBlocker;
    }

    public SpannableString getLine() {
        return line;
    }

    public void setLine(SpannableString line) {
        this.line = line;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public SpannableString getReply() {
        return reply;
    }

    public void setReply(SpannableString reply) {
        this.reply = reply;
    }

    @Override
    public boolean isReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public boolean isAddCurrentToHistory() {
        return addCurrentToHistory;
    }

    public void setAddCurrentToHistory(boolean addCurrentToHistory) {
        this.addCurrentToHistory = addCurrentToHistory;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public boolean isRestoreFromCache() {
        return restoreFromCache;
    }

    public void setRestoreFromCache(boolean restoreFromCache) {
        this.restoreFromCache = restoreFromCache;
    }

    @Override
    public boolean isMerged() {
        return merged;
    }

    @Override
    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    /**
     * Called from Builder.build() after all setters have run, so username must be non-null by then
     * or toString throws NullPointerException. toLowerCase() with no argument uses the device's
     * default locale, so for example "AbC" becomes "abc".
     */
    private void generateDisplayValues() {
        this.lowercaseUsername = getUsername().toString().toLowerCase();
    }

    /**
     * Writes the type code twice: CREATOR reads and drops the first copy, and the Parcel
     * constructor decodes the second. pushType must be non-null or getValue throws
     * NullPointerException. After that come four spanned texts, four strings, three flag bytes,
     * index, the highlight byte, page, then seven flag bytes, all of which must stay aligned with
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.articleContentType.getCode());
        dest.writeInt(this.articleContentType.getCode());
        dest.writeString(this.pushType.getValue());
        TextUtils.writeToParcel(this.username, dest, flags);
        TextUtils.writeToParcel(this.content, dest, flags);
        TextUtils.writeToParcel(this.reply, dest, flags);
        TextUtils.writeToParcel(this.line, dest, flags);
        dest.writeString(this.lowercaseUsername);
        dest.writeString(this.date);
        dest.writeString(this.Ip);
        dest.writeString(this.pushCount);
        // Booleans are packed as one byte each, 1 for true and 0 for false, which the
        // constructor's "!= 0" test turns back into booleans.
        dest.writeByte(this.ipInclude ? (byte) 1 : (byte) 0);
        dest.writeByte(this.author ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hyperlink ? (byte) 1 : (byte) 0);
        dest.writeInt(this.index);
        dest.writeByte(this.highlight ? (byte) 1 : (byte) 0);
        dest.writeInt(this.page);
        dest.writeByte(this.enableBlocker ? (byte) 1 : (byte) 0);
        dest.writeByte(this.editMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.replied ? (byte) 1 : (byte) 0);
        dest.writeByte(this.addCurrentToHistory ? (byte) 1 : (byte) 0);
        dest.writeByte(this.edited ? (byte) 1 : (byte) 0);
        dest.writeByte(this.restoreFromCache ? (byte) 1 : (byte) 0);
        dest.writeByte(this.merged ? (byte) 1 : (byte) 0);
    }

    /**
     * Nothing written here is a file descriptor, so the content mask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Entry point for unparceling. It consumes the leading copy of the type code so the
     * constructor starts at the second copy, which it decodes itself.
     */
    public static final Parcelable.Creator<PushBean> CREATOR = new Parcelable.Creator<PushBean>() {
        @Override
        public final PushBean createFromParcel(Parcel source) {
            source.readInt();
            return new PushBean(source);
        }

        @Override
        public final PushBean[] newArray(int size) {
            return new PushBean[size];
        }
    };

    /**
     * Collects values with the same defaults as the bean's own fields. Each call to build()
     * creates a new PushBean from the builder's current values.
     */
    public static final class Builder {
        private SpannableString username;
        private SpannableString content;
        private SpannableString reply;
        private SpannableString line;
        private String date;
        private String Ip;
        private PushVoteType pushType;
        private String pushCount;
        private boolean ipInclude = false;
        private boolean author = false;
        private boolean hyperlink = false;
        private int index = 0;
        private boolean highlight = false;
        private int page = 0;
        private boolean enableBlocker = true;
        private boolean editMode = false;
        private boolean replied = false;
        private boolean addCurrentToHistory = false;
        private boolean edited = false;
        private boolean restoreFromCache = false;
        private boolean merged = false;

        /**
         * Private, so instances are obtained through aPushBean().
         */
        private Builder() {
        }

        public static Builder aPushBean() {
            return new Builder();
        }

        public final Builder withUsername(SpannableString username) {
            this.username = username;
            return this;
        }

        public final Builder withContent(SpannableString content) {
            this.content = content;
            return this;
        }

        public final Builder withReply(SpannableString reply) {
            this.reply = reply;
            return this;
        }

        public final Builder withLine(SpannableString line) {
            this.line = line;
            return this;
        }

        public final Builder withDate(String date) {
            this.date = date;
            return this;
        }

        public final Builder withIp(String Ip) {
            this.Ip = Ip;
            return this;
        }

        public final Builder withPushType(PushVoteType pushType) {
            this.pushType = pushType;
            return this;
        }

        public final Builder withPushCount(String pushCount) {
            this.pushCount = pushCount;
            return this;
        }

        public final Builder withIpInclude(boolean ipInclude) {
            this.ipInclude = ipInclude;
            return this;
        }

        public final Builder withAuthor(boolean author) {
            this.author = author;
            return this;
        }

        public final Builder withHyperlink(boolean hyperlink) {
            this.hyperlink = hyperlink;
            return this;
        }

        public final Builder withIndex(int index) {
            this.index = index;
            return this;
        }

        public final Builder withHighlight(boolean highlight) {
            this.highlight = highlight;
            return this;
        }

        public final Builder withPage(int page) {
            this.page = page;
            return this;
        }

        public final Builder withEnableBlocker(boolean enableBlocker) {
            this.enableBlocker = enableBlocker;
            return this;
        }

        public final Builder withEditMode(boolean editMode) {
            this.editMode = editMode;
            return this;
        }

        public final Builder withReplied(boolean replied) {
            this.replied = replied;
            return this;
        }

        public final Builder withAddCurrentToHistory(boolean addCurrentToHistory) {
            this.addCurrentToHistory = addCurrentToHistory;
            return this;
        }

        public final Builder withEdited(boolean edited) {
            this.edited = edited;
            return this;
        }

        public final Builder withRestoreFromCache(boolean restoreFromCache) {
            this.restoreFromCache = restoreFromCache;
            return this;
        }

        public final Builder withMerged(boolean merged) {
            this.merged = merged;
            return this;
        }

        /**
         * Copies all builder fields first and only then calls generateDisplayValues, because
         * lowercaseUsername is derived from the username set above. A builder with no withUsername
         * call makes build() throw NullPointerException.
         */
        public final PushBean build() {
            PushBean pushBean = new PushBean();
            pushBean.setUsername(username);
            pushBean.setContent(content);
            pushBean.setReply(reply);
            pushBean.setLine(line);
            pushBean.setDate(date);
            pushBean.setIp(Ip);
            pushBean.setPushType(pushType);
            pushBean.setPushCount(pushCount);
            pushBean.setIpInclude(ipInclude);
            pushBean.setAuthor(author);
            pushBean.setHyperlink(hyperlink);
            pushBean.setIndex(index);
            pushBean.setHighlight(highlight);
            pushBean.setPage(page);
            pushBean.setEnableBlocker(enableBlocker);
            pushBean.setEditMode(editMode);
            pushBean.setReplied(replied);
            pushBean.setAddCurrentToHistory(addCurrentToHistory);
            pushBean.setEdited(edited);
            pushBean.setRestoreFromCache(restoreFromCache);
            pushBean.setMerged(merged);
            pushBean.generateDisplayValues();
            return pushBean;
        }
    }
}
