/*
 * Marks a margin entry in an article's content list, holding only an index, a page and a content
 * type fixed to Status.MARGIN. Its parcel layout repeats the type code: writeToParcel emits it
 * twice, createFromParcel reads and drops the first copy, and the protected constructor reads the
 * second before index and page. The Builder sets index and page through the Lombok-generated
 * setters.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.enums.Status;

import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
public class MarginBean extends ArticleContentBase {

    /**
     * No setter exists; only the Parcel constructor replaces it, with whatever Status the read
     * code maps to.
     */
    private Status articleContentType = Status.MARGIN;
    @Setter
    private int index = 0;
    @Setter
    private int page = 0;

    /**
     * Must start at the second type code, so a direct caller has to skip the first int itself.
     */
    protected MarginBean(Parcel in) {
        articleContentType = Status.fromCode(in.readInt());
        index = in.readInt();
        page = in.readInt();
    }

    public static final Parcelable.Creator<MarginBean> CREATOR = new Parcelable.Creator<MarginBean>() {
        @Override
        public MarginBean createFromParcel(Parcel in) {
            // Skips the first type code so that reads line up with code, code, index, page as
            // written.
            in.readInt();
            return new MarginBean(in);
        }

        @Override
        public MarginBean[] newArray(int size) {
            return new MarginBean[size];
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

    public static class Builder {
        private int index = 0;
        private int page = 0;

        private Builder() {}

        public static Builder aMarginBean() {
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

        public MarginBean build() {
            MarginBean marginBean = new MarginBean();
            marginBean.setIndex(index);
            marginBean.setPage(page);
            return marginBean;
        }
    }
}
