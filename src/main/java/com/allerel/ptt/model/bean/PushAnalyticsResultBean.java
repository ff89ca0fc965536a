/*
 * Holds the outcome of one push analysis: the PushAnalyticsConditionBean that produced it, a
 * condition string, and counts named total, upVote, downVote and comment, each with a distinct
 * variant. The object passes through Parcel with the condition bean nested inside it, and a
 * Builder assembles one from defaults. writeToParcel and the Parcel constructor must keep the same
 * field order, with the nested bean first.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PushAnalyticsResultBean implements Parcelable {

    /**
     * Each new bean gets its own default condition bean, so getConditionBean returns non-null
     * unless null is set or read back from a Parcel.
     */
    private PushAnalyticsConditionBean conditionBean = new PushAnalyticsConditionBean();

    /**
     * Kept apart from conditionBean's own condition field; nothing here keeps the two in step, so
     * callers set each one themselves.
     */
    private String condition = "";

    /**
     * All eight counts start at zero and each is set on its own; nothing here relates a count to
     * its distinct twin.
     */
    private int total = 0;

    private int totalDistinct = 0;

    private int upVote = 0;

    private int upVoteDistinct = 0;

    private int downVote = 0;

    private int downVoteDistinct = 0;

    private int comment = 0;

    private int commentDistinct = 0;

    public PushAnalyticsResultBean() {

    }

    protected PushAnalyticsResultBean(Parcel in) {
        // Passing the nested class's loader lets Parcel find PushAnalyticsConditionBean.CREATOR
        // from the class name that writeParcelable stored, and a null written on the other side
        // comes back as null.
        conditionBean = in.readParcelable(PushAnalyticsConditionBean.class.getClassLoader());
        condition = in.readString();
        total = in.readInt();
        totalDistinct = in.readInt();
        upVote = in.readInt();
        upVoteDistinct = in.readInt();
        downVote = in.readInt();
        downVoteDistinct = in.readInt();
        comment = in.readInt();
        commentDistinct = in.readInt();
    }

    public static final Creator<PushAnalyticsResultBean> CREATOR = new Creator<PushAnalyticsResultBean>() {
        @Override
        public PushAnalyticsResultBean createFromParcel(Parcel in) {
            return new PushAnalyticsResultBean(in);
        }

        @Override
        public PushAnalyticsResultBean[] newArray(int size) {
            return new PushAnalyticsResultBean[size];
        }
    };

    public PushAnalyticsConditionBean getConditionBean() {
        return conditionBean;
    }

    /**
     * Stores the reference as given without copying it, so later edits to the passed bean show up
     * here; call clone on it first to keep a separate copy.
     */
    public void setConditionBean(PushAnalyticsConditionBean conditionBean) {
        this.conditionBean = conditionBean;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalDistinct() {
        return totalDistinct;
    }

    public void setTotalDistinct(int totalDistinct) {
        this.totalDistinct = totalDistinct;
    }

    public int getUpVote() {
        return upVote;
    }

    public void setUpVote(int upVote) {
        this.upVote = upVote;
    }

    public int getUpVoteDistinct() {
        return upVoteDistinct;
    }

    public void setUpVoteDistinct(int upVoteDistinct) {
        this.upVoteDistinct = upVoteDistinct;
    }

    public int getDownVote() {
        return downVote;
    }

    public void setDownVote(int downVote) {
        this.downVote = downVote;
    }

    public int getDownVoteDistinct() {
        return downVoteDistinct;
    }

    public void setDownVoteDistinct(int downVoteDistinct) {
        this.downVoteDistinct = downVoteDistinct;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getCommentDistinct() {
        return commentDistinct;
    }

    public void setCommentDistinct(int commentDistinct) {
        this.commentDistinct = commentDistinct;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nested bean's class name ahead of its fields and passes the same flags down.
        // Its bytes come before condition so that the constructor can read it first.
        dest.writeParcelable(conditionBean, flags);
        dest.writeString(condition);
        dest.writeInt(total);
        dest.writeInt(totalDistinct);
        dest.writeInt(upVote);
        dest.writeInt(upVoteDistinct);
        dest.writeInt(downVote);
        dest.writeInt(downVoteDistinct);
        dest.writeInt(comment);
        dest.writeInt(commentDistinct);
    }

    public static final class Builder {
        /**
         * Created once per builder and handed by reference to build, so two beans built from one
         * builder share the same condition bean unless withConditionBean replaces it between the
         * calls.
         */
        private PushAnalyticsConditionBean conditionBean = new PushAnalyticsConditionBean();
        private String condition = "";
        private int total = 0;
        private int totalDistinct = 0;
        private int upVote = 0;
        private int upVoteDistinct = 0;
        private int downVote = 0;
        private int downVoteDistinct = 0;
        private int comment = 0;
        private int commentDistinct = 0;

        private Builder() {

        }

        public static Builder aPushAnalyticsResultBean() {
            return new Builder();
        }

        public Builder withConditionBean(PushAnalyticsConditionBean conditionBean) {
            this.conditionBean = conditionBean;
            return this;
        }

        public Builder withCondition(String condition) {
            this.condition = condition;
            return this;
        }

        public Builder withTotal(int total) {
            this.total = total;
            return this;
        }

        public Builder withTotalDistinct(int totalDistinct) {
            this.totalDistinct = totalDistinct;
            return this;
        }

        public Builder withUpVote(int upVote) {
            this.upVote = upVote;
            return this;
        }

        public Builder withUpVoteDistinct(int upVoteDistinct) {
            this.upVoteDistinct = upVoteDistinct;
            return this;
        }

        public Builder withDownVote(int downVote) {
            this.downVote = downVote;
            return this;
        }

        public Builder withDownVoteDistinct(int downVoteDistinct) {
            this.downVoteDistinct = downVoteDistinct;
            return this;
        }

        public Builder withComment(int comment) {
            this.comment = comment;
            return this;
        }

        public Builder withCommentDistinct(int commentDistinct) {
            this.commentDistinct = commentDistinct;
            return this;
        }

        /**
         * Copies the ten values through the setters. The counts are copied by value, while
         * conditionBean is passed by reference and stays shared with the builder.
         */
        public PushAnalyticsResultBean build() {
            PushAnalyticsResultBean pushAnalyticsResultBean = new PushAnalyticsResultBean();
            pushAnalyticsResultBean.setConditionBean(conditionBean);
            pushAnalyticsResultBean.setCondition(condition);
            pushAnalyticsResultBean.setTotal(total);
            pushAnalyticsResultBean.setTotalDistinct(totalDistinct);
            pushAnalyticsResultBean.setUpVote(upVote);
            pushAnalyticsResultBean.setUpVoteDistinct(upVoteDistinct);
            pushAnalyticsResultBean.setDownVote(downVote);
            pushAnalyticsResultBean.setDownVoteDistinct(downVoteDistinct);
            pushAnalyticsResultBean.setComment(comment);
            pushAnalyticsResultBean.setCommentDistinct(commentDistinct);
            return pushAnalyticsResultBean;
        }
    }
}
