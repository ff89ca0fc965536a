/*
 * Marks a load-more position inside an article's content list, carrying only an index, a page and
 * a content type fixed to Status.LOAD_MORE. It parcels itself with the type code written twice:
 * createFromParcel drops the first copy, and the protected constructor reads the second, then
 * index and page. The Builder sets index and page through the Lombok-generated setters.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.enums.Status;

import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
public class LoadMoreBean extends ArticleContentBase {

    /**
     * Has no setter; only the Parcel constructor reassigns it, from the code it reads back.
     */
    private Status articleContentType = Status.LOAD_MORE;
    @Setter
    private int index = 0;
    @Setter
    private int page = 0;

    /**
     * Expects the parcel to be positioned at the second type code, so any direct caller must
     * already have consumed the first int.
     */
    protected LoadMoreBean(Parcel in) {
        articleContentType = Status.fromCode(in.readInt());
        index = in.readInt();
        page = in.readInt();
    }

    public static final Parcelable.Creator<LoadMoreBean> CREATOR = new Parcelable.Creator<LoadMoreBean>() {
        @Override
        public LoadMoreBean createFromParcel(Parcel in) {
            // Consumes the first copy of the type code so that reads line up with the four ints
            // writeToParcel produced: code, code, index, page.
            in.readInt();
            return new LoadMoreBean(in);
        }

        @Override
        public LoadMoreBean[] newArray(int size) {
            return new LoadMoreBean[size];
        }
    };

    @Override
    public Status getArticleContentType() {
        return articleContentType;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(articleContentType.getCode());
        dest.writeInt(articleContentType.getCode());
        dest.writeInt(index);
        dest.writeInt(page);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final class Builder {
        private int index = 0;
        private int page = 0;

        private Builder() {}

        public static Builder aLoadMoreBean() {
            return new Builder();
        }

        public Builder withIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder withPage(int page) {
            this.page = page;
            return this;
        }

        /**
         * A builder used without withIndex or withPage yields index 0 and page 0, the same as the
         * no-arg constructor.
         */
        public LoadMoreBean build() {
            LoadMoreBean loadMoreBean = new LoadMoreBean();
            loadMoreBean.setIndex(index);
            loadMoreBean.setPage(page);
            return loadMoreBean;
        }
    }
}
