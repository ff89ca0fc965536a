/*
 * Holds one parsed article: header strings, per-page text and font matrices, the list of content
 * items, and the push entries with their tallies. addContent numbers each item from contentCount
 * and stamps it with the current matrixList size as its page, so a page's matrix should be added
 * before that page's content. The up-vote, down-vote, comment and push tallies rise together
 * through the add methods, and resetAllCount clears them along with the push caches. The bean
 * travels between Android components as a Parcelable, and a Builder fills the header, lists and
 * tallies in one chain.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleContentBean implements Parcelable {

    /**
     * Rebuilds a bean through the protected Parcel constructor, which reads fields in the same
     * order writeToParcel writes them.
     */
    public static final Creator<ArticleContentBean> CREATOR = new Creator<ArticleContentBean>() {
        @Override
        public ArticleContentBean createFromParcel(Parcel source) {
            return new ArticleContentBean(source);
        }

        @Override
        public ArticleContentBean[] newArray(int size) {
            return new ArticleContentBean[size];
        }
    };

    private String aid;
    private String boardTitle;
    private String title;
    private String author;
    private String nickname;
    private String datetime;
    /**
     * Defaults to 0 and is changed only by its setter or the Builder; it is carried across the
     * parcel.
     */
    private int headerCount = 0;
    private int nativeAdCount = 0;
    /**
     * Starts at -1 and is changed only by setLastNativeAdIndex.
     */
    private int lastNativeAdIndex = -1;

    /**
     * Each entry is one page's matrix; the list's size at the moment addContent runs becomes the
     * new content's page number.
     */
    private List<String[][]> matrixList = new ArrayList<>();
    /**
     * Kept beside matrixList, but nothing in this class ties the two lists' sizes together.
     */
    private List<AnsiFont[][]> fontMatrixList = new ArrayList<>();
    private List<ArticleContentBase> contents = new ArrayList<>();
    /**
     * pushes keeps every cached push in arrival order, while pushMap groups the same objects by
     * lowercase username; addPushCaches fills both and resetAllCount empties both.
     */
    private List<PushBean> pushes = new ArrayList<>();
    private Map<String, List<PushBean>> pushMap = new HashMap<>();

    // Counters
    private int pushCount = 0;
    private int upVoteCount = 0;
    private int downvoteCount = 0;
    private int commentCount = 0;
    /**
     * Next index handed out by addContent; it starts at 1, so the first item is numbered 1, and
     * resetAllCount leaves it unchanged.
     */
    private int contentCount = 1;

    public ArticleContentBean() {
    }

    /**
     * Reads in the same order writeToParcel writes; changing one side without the other shifts
     * every later value. Both matrix lists are read as generic lists, and contents is rebuilt with
     * ArticleContentBase.CREATOR.
     */
    protected ArticleContentBean(Parcel in) {
        this.aid = in.readString();
        this.boardTitle = in.readString();
        this.title = in.readString();
        this.author = in.readString();
        this.nickname = in.readString();
        this.datetime = in.readString();
        this.headerCount = in.readInt();
        this.matrixList = new ArrayList<>();
        // A fresh list is assigned first because readList appends into the list it is given.
        in.readList(this.matrixList, String[][].class.getClassLoader());
        this.fontMatrixList = new ArrayList<>();
        in.readList(this.fontMatrixList, AnsiFont[][].class.getClassLoader());
        this.contents = in.createTypedArrayList(ArticleContentBase.CREATOR);

        this.pushCount = in.readInt();
        this.upVoteCount = in.readInt();
        this.downvoteCount = in.readInt();
        this.commentCount = in.readInt();
        this.contentCount = in.readInt();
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public List<String[][]> getMatrixList() {
        return matrixList;
    }

    public void setMatrixList(List<String[][]> matrixList) {
        this.matrixList = matrixList;
    }

    public List<AnsiFont[][]> getFontMatrixList() {
        return fontMatrixList;
    }

    public void setFontMatrixList(List<AnsiFont[][]> fontMatrixList) {
        this.fontMatrixList = fontMatrixList;
    }

    public List<ArticleContentBase> getContents() {
        return contents;
    }

    public void setContents(List<ArticleContentBase> contents) {
        this.contents = contents;
    }

    /**
     * Gives the item the running index and the current page, then advances the counter. For
     * example, with two matrices added and contentCount at 3, the item gets index 3 and page 2,
     * and contentCount becomes 4. Content added before any matrix gets page 0.
     */
    public void addContent(ArticleContentBase content) {
        content.setIndex(contentCount);
        content.setPage(matrixList.size());
        contents.add(content);
        contentCount += 1;
    }

    /**
     * Delegates item by item, so a batch gets consecutive indexes in list order and every item in
     * it shares the same page.
     */
    public void addAllContents(List<ArticleContentBase> contentsList) {
        for (ArticleContentBase content : contentsList) {
            addContent(content);
        }
    }

    /**
     * Appends to the ordered list and to the per-user bucket, creating an empty bucket on a user's
     * first push. Two pushes with the same lowercase username land in one bucket in arrival order.
     */
    public void addPushCaches(PushBean pushBean) {
        pushes.add(pushBean);
        if (!pushMap.containsKey(pushBean.getLowercaseUsername())) {
            pushMap.put(pushBean.getLowercaseUsername(), new ArrayList<PushBean>());
        }
        pushMap.get(pushBean.getLowercaseUsername()).add(pushBean);

    }

    public List<PushBean> getPushes() {
        return pushes;
    }

    public Map<String, List<PushBean>> getPushMap() {
        return pushMap;
    }

    public int getPushCount() {
        return pushCount;
    }

    public void setPushCount(int pushCount) {
        this.pushCount = pushCount;
    }

    public int getUpVoteCount() {
        return upVoteCount;
    }

    public void setUpVoteCount(int recommendCount) {
        this.upVoteCount = recommendCount;
    }

    /**
     * Each add method raises its own tally and pushCount together. After resetAllCount, as long as
     * only add methods are called, pushCount equals upVoteCount + downvoteCount + commentCount;
     * the plain setters do not keep that sum.
     */
    public void addUpVoteCount() {
        this.upVoteCount++;
        this.pushCount++;
    }

    public int getDownvoteCount() {
        return downvoteCount;
    }

    public void setDownvoteCount(int downvoteCount) {
        this.downvoteCount = downvoteCount;
    }

    public void addDownVoteCount() {
        this.downvoteCount++;
        this.pushCount++;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void addCommentCount() {
        this.commentCount++;
        this.pushCount++;
    }

    /**
     * Zeroes the four push tallies and empties both push caches. Contents, matrices, contentCount
     * and the native-ad counters stay as they are, so pushes can be counted again without losing
     * the article body.
     */
    public void resetAllCount() {
        this.pushCount = 0;
        this.upVoteCount = 0;
        this.downvoteCount = 0;
        this.commentCount = 0;

        this.pushes.clear();
        this.pushMap.clear();
    }

    public int getNativeAdCount() {
        return nativeAdCount;
    }

    public void setNativeAdCount(int nativeAdCount) {
        this.nativeAdCount = nativeAdCount;
    }

    public void addNativeAdCount() {
        this.nativeAdCount++;
    }

    public int getLastNativeAdIndex() {
        return lastNativeAdIndex;
    }

    public void setLastNativeAdIndex(int lastNativeAdIndex) {
        this.lastNativeAdIndex = lastNativeAdIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must mirror the Parcel constructor: the header strings, headerCount, both
     * matrix lists, contents, then the five counters.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aid);
        dest.writeString(this.boardTitle);
        dest.writeString(this.title);
        dest.writeString(this.author);
        dest.writeString(this.nickname);
        dest.writeString(this.datetime);
        dest.writeInt(this.headerCount);
        dest.writeList(this.matrixList);
        dest.writeList(this.fontMatrixList);
        dest.writeTypedList(this.contents);

        dest.writeInt(this.pushCount);
        dest.writeInt(this.upVoteCount);
        dest.writeInt(this.downvoteCount);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.contentCount);
    }

    /**
     * Collects header fields, lists and tallies, then build copies them onto a new bean through
     * its setters.
     */
    public static class Builder {
        private String aid;
        private String boardTitle;
        private String title;
        private String author;
        private String nickname;
        private String datetime;
        private int headerCount = 0;
        private List<String[][]> matrixList = new ArrayList<>();
        private List<AnsiFont[][]> fontMatrixList = new ArrayList<>();
        private List<ArticleContentBase> contents = new ArrayList<>();
        private int pushCount = 0;
        private int upVoteCount = 0;
        private int downvoteCount = 0;
        private int commentCount = 0;

        private Builder() {
        }

        public static Builder anArticleContentBean() {
            return new Builder();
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

        public Builder withAuthor(String author) {
            this.author = author;
            return this;
        }

        public Builder withNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public Builder withDatetime(String datetime) {
            this.datetime = datetime;
            return this;
        }

        public Builder withHeaderCount(int headerCount) {
            this.headerCount = headerCount;
            return this;
        }

        public Builder withMatrixList(List<String[][]> matrixList) {
            this.matrixList = matrixList;
            return this;
        }

        public Builder withFontMatrixList(List<AnsiFont[][]> fontMatrixList) {
            this.fontMatrixList = fontMatrixList;
            return this;
        }

        public Builder withContents(List<ArticleContentBase> contents) {
            this.contents = contents;
            return this;
        }

        public Builder withPushCount(int pushCount) {
            this.pushCount = pushCount;
            return this;
        }

        public Builder withUpVoteCount(int upVoteCount) {
            this.upVoteCount = upVoteCount;
            return this;
        }

        public Builder withDownvoteCount(int downvoteCount) {
            this.downvoteCount = downvoteCount;
            return this;
        }

        public Builder withCommentCount(int commentCount) {
            this.commentCount = commentCount;
            return this;
        }

        /**
         * Starts a new Builder with this one's values; the lists are passed by reference, so both
         * builders and the beans they build share the same list objects.
         */
        public Builder but() {
            return anArticleContentBean().withAid(aid).withBoardTitle(boardTitle).withTitle(title).withAuthor(author).withNickname(nickname).withDatetime(datetime).withHeaderCount(headerCount).withMatrixList(matrixList).withFontMatrixList(fontMatrixList).withContents(contents).withPushCount(pushCount).withUpVoteCount(upVoteCount).withDownvoteCount(downvoteCount).withCommentCount(commentCount);
        }

        /**
         * Fields with no builder method keep the bean's constructor defaults: contentCount,
         * nativeAdCount, lastNativeAdIndex and both push caches. contentCount stays 1 even when
         * contents already holds items.
         */
        public ArticleContentBean build() {
            ArticleContentBean articleContentBean = new ArticleContentBean();
            articleContentBean.setAid(aid);
            articleContentBean.setBoardTitle(boardTitle);
            articleContentBean.setTitle(title);
            articleContentBean.setAuthor(author);
            articleContentBean.setNickname(nickname);
            articleContentBean.setDatetime(datetime);
            articleContentBean.setHeaderCount(headerCount);
            articleContentBean.setMatrixList(matrixList);
            articleContentBean.setFontMatrixList(fontMatrixList);
            articleContentBean.setContents(contents);
            articleContentBean.setPushCount(pushCount);
            articleContentBean.setUpVoteCount(upVoteCount);
            articleContentBean.setDownvoteCount(downvoteCount);
            articleContentBean.setCommentCount(commentCount);
            return articleContentBean;
        }
    }
}
