/*
 * Keeps the state of a category picker panel and round-trips it through a Parcel. That state is
 * the expanded flag, the categories keyed by int, a fixed "none" entry, the selected index and a
 * saved list scroll position. writeToParcel and the Parcel constructor handle these five values in
 * the same order.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.allerel.ptt.model.bean.PostArticleCategoryBean;

public class PostArticleCategoryPanelBean implements Parcelable {

    public PostArticleCategoryPanelBean() {
        isExpanded = false;
        categories = new SparseArray<>();
        // The default "none" entry is built checked, with serial 0 and the ignored flag set, so a
        // fresh panel starts with selectedIndex 0. scrollState stays null until something assigns
        // it.
        noneCategory = PostArticleCategoryBean.Builder.aPostArticleCategoryBean()
                .withChecked(true)
                .withName("無")
                .withSerial(0)
                .withIgnored(true)
                .build();
        selectedIndex = 0;
    }

    protected PostArticleCategoryPanelBean(Parcel in) {
        isExpanded = in.readByte() != 0;
        // readSparseArray needs the element class loader to rebuild each PostArticleCategoryBean
        // that writeSparseArray stored.
        categories = in.readSparseArray(PostArticleCategoryBean.class.getClassLoader());
        noneCategory = in.readParcelable(PostArticleCategoryBean.class.getClassLoader());
        selectedIndex = in.readInt();
        // The saved scroll state is read with LinearLayoutManager.SavedState's loader. A null
        // written here comes back as null.
        scrollState = in.readParcelable(LinearLayoutManager.SavedState.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (isExpanded ? 1 : 0));
        parcel.writeSparseArray(categories);
        parcel.writeParcelable(noneCategory, flags);
        parcel.writeInt(selectedIndex);
        parcel.writeParcelable(scrollState, flags);
    }

    public static final Creator<PostArticleCategoryPanelBean> CREATOR = new Creator() {
        public final PostArticleCategoryPanelBean createFromParcel(Parcel in) {
            return new PostArticleCategoryPanelBean(in);
        }

        public final PostArticleCategoryPanelBean[] newArray(int size) {
            return new PostArticleCategoryPanelBean[size];
        }
    };

    public boolean isExpanded;
    public SparseArray<PostArticleCategoryBean> categories;
    public PostArticleCategoryBean noneCategory;
    public int selectedIndex;
    public LinearLayoutManager.SavedState scrollState;
}
