/*
 * Holds an article-content entry that links to another article by aid, with its board title, index
 * and page, and can be passed between Android components as a Parcelable. Display text is built on
 * demand from aid and boardTitle. writeToParcel and CREATOR together define the parcel layout, and
 * the protected Parcel constructor must read the fields in the same order.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.enums.Status;

public class AidLinkBean extends ArticleContentBase {

    private static final String AID_LINK_HEADER = "瀏覽文章 ";
    private static final String LEFT_BRACKETS = " (";
    private static final String RIGHT_BRACKETS = ")";
    private Status articleContentType;
    private int index;
    private String aid;
    private String boardTitle;
    private int page;

    public AidLinkBean() {
        articleContentType = Status.AID_LINK;
        index = 0;
        page = 0;
    }

    protected AidLinkBean(Parcel in) {
        articleContentType = Status.fromCode(in.readInt());
        index = in.readInt();
        aid = in.readString();
        boardTitle = in.readString();
        page = in.readInt();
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
    public String getBoardTitle() {
        return boardTitle;
    }

    public void setBoardTitle(String boardTitle) {
        this.boardTitle = boardTitle;
    }

    public void setArticleContentType(Status articleContentType) {
        this.articleContentType = articleContentType;
    }

    @Override
    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * Calls isEmpty on boardTitle, so boardTitle must be non-null here. An empty title yields the
     * bare aid; otherwise aid "#1AbC" with title "Test" gives "#1AbC (Test)".
     */
    @Override
    public String getDisplayAid() {
        return boardTitle.isEmpty() ? aid : aid + LEFT_BRACKETS + boardTitle + RIGHT_BRACKETS;
    }

    /**
     * Prefixes AID_LINK_HEADER to getDisplayAid, so the same non-null boardTitle requirement
     * applies.
     */
    @Override
    public String getDisplayAidLink() {
        return AID_LINK_HEADER + getDisplayAid();
    }

    /**
     * The type code is written twice. CREATOR.createFromParcel consumes the first int before the
     * protected constructor reads the second int and the remaining fields, so the write and read
     * sequences must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(articleContentType.getCode());
        dest.writeInt(articleContentType.getCode());
        dest.writeInt(index);
        dest.writeString(aid);
        dest.writeString(boardTitle);
        dest.writeInt(page);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AidLinkBean> CREATOR = new Parcelable.Creator<AidLinkBean>() {
        public AidLinkBean createFromParcel(Parcel in) {
            // Discards the first of the two type codes written by writeToParcel. Without this
            // read, the constructor would read every field one slot early.
            in.readInt();
            return new AidLinkBean(in);
        }

        public AidLinkBean[] newArray(int size) {
            return new AidLinkBean[size];
        }
    };

    public static class Builder {
        private Status articleContentType;
        private int index;
        private String aid;
        private String boardTitle;
        private int page;

        private Builder() {
            articleContentType = Status.AID_LINK;
            index = 0;
            page = 0;
        }

        public static Builder anAidLinkBean() {
            return new Builder();
        }

        public Builder withArticleContentType(Status articleContentType) {
            this.articleContentType = articleContentType;
            return this;
        }

        public Builder withIndex(int index) {
            this.index = index;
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

        public Builder withPage(int page) {
            this.page = page;
            return this;
        }

        /**
         * Starts a new Builder that carries the current values, so one template can yield several
         * variants without altering the original.
         */
        public Builder but() {
            return anAidLinkBean().withArticleContentType(articleContentType).withIndex(index).withAid(aid).withBoardTitle(boardTitle).withPage(page);
        }

        /**
         * Copies every builder value through the setters. Call withBoardTitle first if
         * getDisplayAid will be used, because that method dereferences boardTitle.
         */
        public AidLinkBean build() {
            AidLinkBean aidLinkBean = new AidLinkBean();
            aidLinkBean.setArticleContentType(articleContentType);
            aidLinkBean.setIndex(index);
            aidLinkBean.setAid(aid);
            aidLinkBean.setBoardTitle(boardTitle);
            aidLinkBean.setPage(page);
            return aidLinkBean;
        }
    }
}
