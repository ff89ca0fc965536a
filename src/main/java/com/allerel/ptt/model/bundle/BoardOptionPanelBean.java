/*
 * Holds board option panel state, which is two visibility flags, a sort position and one favorite
 * board. The state is parcelled as two bytes, an int and a nested parcelable, in an order shared
 * by the reading constructor and writeToParcel.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.FavoriteBoardBean;

public class BoardOptionPanelBean implements Parcelable {
    public boolean showHidden = false;
    public boolean showFavorite = false;
    /**
     * Defaults to -1 and is carried as a plain int, with no range check on either side.
     */
    public int sortPosition = -1;
    /**
     * Null by default. writeParcelable records null with a marker, and readParcelable resolves the
     * class through FavoriteBoardBean's class loader when a value is present.
     */
    public FavoriteBoardBean favoriteBoard = null;

    public BoardOptionPanelBean() {}

    protected BoardOptionPanelBean(Parcel in) {
        showHidden = in.readByte() != 0;
        showFavorite = in.readByte() != 0;
        sortPosition = in.readInt();
        favoriteBoard = in.readParcelable(FavoriteBoardBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (showHidden ? 1 : 0));
        dest.writeByte((byte) (showFavorite ? 1 : 0));
        dest.writeInt(sortPosition);
        dest.writeParcelable(favoriteBoard, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BoardOptionPanelBean> CREATOR = new Creator<BoardOptionPanelBean>() {
        @Override
        public BoardOptionPanelBean createFromParcel(Parcel in) {
            return new BoardOptionPanelBean(in);
        }

        @Override
        public BoardOptionPanelBean[] newArray(int size) {
            return new BoardOptionPanelBean[size];
        }
    };
}
