/*
 * Parcelable article-content item holding a styled SpannableString plus display state: hyperlink
 * and highlight markers, an index and a page, and edit and history flags. The content type stays
 * Status.CONTENT unless a parcel supplies another code, since no setter and no Builder method
 * touches it. Parceling pairs writeToParcel with the CREATOR and the protected constructor, which
 * must read the fields in exactly the order they are written. The nested Builder sets every other
 * field through the public setters.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.allerel.ptt.model.enums.Status;

public class ContentBean extends ArticleContentBase {
    public static final Parcelable.Creator<ContentBean> CREATOR = new Parcelable.Creator<ContentBean>() {
        @Override
        public ContentBean createFromParcel(Parcel in) {
            // Reads and discards the first of the two type codes that writeToParcel writes, so the
            // constructor below starts at the second one.
            in.readInt();
            return new ContentBean(in);
        }

        @Override
        public ContentBean[] newArray(int size) {
            return new ContentBean[size];
        }
    };
    private Status articleContentType = Status.CONTENT;
    private SpannableString content;
    private boolean hyperlink = false;
    private boolean highlight = false;
    private int index = 0;
    private int page = 0;
    private boolean editMode = false;
    private boolean addCurrentToHistory = false;
    private boolean edited = false;
    private boolean restoreFromCache = false;

    public ContentBean() {
        super();
    }

    protected ContentBean(Parcel in) {
        // Field reads follow the write order in writeToParcel one for one; changing either side
        // alone shifts every later value.
        articleContentType = Status.fromCode(in.readInt());
        // The cast relies on the content having been written as a SpannableString; a null content
        // is read back as null.
        content = (SpannableString) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        // Booleans travel as single bytes, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        hyperlink = in.readByte() != 0;
        highlight = in.readByte() != 0;
        index = in.readInt();
        page = in.readInt();
        editMode = in.readByte() != 0;
        addCurrentToHistory = in.readByte() != 0;
        edited = in.readByte() != 0;
        restoreFromCache = in.readByte() != 0;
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
    public SpannableString getContent() {
        return content;
    }

    public void setContent(SpannableString content) {
        this.content = content;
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

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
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

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // the content type is written twice
        dest.writeInt(articleContentType.getCode());
        // The constructor reads this second copy after the CREATOR has skipped the first, so both
        // writes must stay for the read side to line up.
        dest.writeInt(articleContentType.getCode());
        // TextUtils.writeToParcel keeps the parcelable spans of the text along with its
        // characters, so that styling survives the round trip.
        TextUtils.writeToParcel(content, dest, flags);
        dest.writeByte((byte) (hyperlink ? 1 : 0));
        dest.writeByte((byte) (highlight ? 1 : 0));
        dest.writeInt(index);
        dest.writeInt(page);
        dest.writeByte((byte) (editMode ? 1 : 0));
        dest.writeByte((byte) (addCurrentToHistory ? 1 : 0));
        dest.writeByte((byte) (edited ? 1 : 0));
        dest.writeByte((byte) (restoreFromCache ? 1 : 0));
    }

    /**
     * Builds beans with the content type left at its Status.CONTENT default; every other field
     * defaults as in the bean itself, and content stays null until withContent is called.
     */
    public static final class Builder {
        private SpannableString content;
        private boolean hyperlink = false;
        private boolean highlight = false;
        private int index = 0;
        private int page = 0;
        private boolean editMode = false;
        private boolean addCurrentToHistory = false;
        private boolean edited = false;
        private boolean restoreFromCache = false;

        private Builder() {
        }

        public static Builder aContentBean() {
            return new Builder();
        }

        public final Builder withContent(SpannableString content) {
            this.content = content;
            return this;
        }

        public final Builder withHyperlink(boolean hyperlink) {
            this.hyperlink = hyperlink;
            return this;
        }

        public final Builder withHighlight(boolean highlight) {
            this.highlight = highlight;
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

        public final Builder withEditMode(boolean editMode) {
            this.editMode = editMode;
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

        public final ContentBean build() {
            ContentBean contentBean = new ContentBean();
            contentBean.setContent(content);
            contentBean.setHyperlink(hyperlink);
            contentBean.setHighlight(highlight);
            contentBean.setIndex(index);
            contentBean.setPage(page);
            contentBean.setEditMode(editMode);
            contentBean.setAddCurrentToHistory(addCurrentToHistory);
            contentBean.setEdited(edited);
            contentBean.setRestoreFromCache(restoreFromCache);
            return contentBean;
        }
    }
}
