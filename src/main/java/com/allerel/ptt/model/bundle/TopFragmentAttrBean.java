/*
 * Holds the state of a top-list screen as one Parcelable. The state is an ordering string, the
 * chosen board, a query date, state and page numbers, a set of checked serial numbers, nine status
 * flags and the action bar state. The defaults are hasMore true, state -1, page 0, no board, and a
 * query date taken at construction time. In the parcel, the optional date is stored as a long with
 * -1 for null, the set uses Java serialization, and the board and action bar are nested
 * parcelables. Reading follows the writing order exactly.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.allerel.ptt.model.bean.NameBean;

import java.util.Date;
import java.util.HashSet;

public class TopFragmentAttrBean implements Parcelable {
	public String ordering;
	public NameBean selectedBoard;
	public Date queryDate;
	public int state;
	public int page;
	public HashSet<Integer> checkedSerials;

	public boolean refreshing;
	public boolean loadingMore;
	public boolean hasMore;
	public boolean editMode;
	public boolean boardBlocked;
	public boolean loadingErrorShown;
	public boolean emptyMessageShown;
	public boolean expiredMessageShown;
	public boolean skipMessageShown;

	public ActionBarBean actionBarState;

	public TopFragmentAttrBean() {
		this.refreshing = false;
		this.loadingMore = false;
		this.hasMore = true;
		this.editMode = false;
		this.boardBlocked = false;
		this.loadingErrorShown = false;
		this.emptyMessageShown = false;
		this.expiredMessageShown = false;
		this.skipMessageShown = false;

		this.ordering = "";
		// Defaults to the time of construction rather than null. A restored instance gets the
		// written time, not the time it was restored.
		this.queryDate = new Date();
		this.page = 0;
		// A fresh instance has state -1 and page 0. Both are written and read as plain ints.
		this.state = -1;
		this.selectedBoard = null;
		// A HashSet of Integer is Serializable, which is what allows writeSerializable to store it
		// below.
		this.checkedSerials = new HashSet<>();

		this.actionBarState = new ActionBarBean();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<TopFragmentAttrBean> CREATOR = new Creator<TopFragmentAttrBean>() {
		@NonNull
		@Override
		public TopFragmentAttrBean createFromParcel(Parcel in) {
			return new TopFragmentAttrBean(in);
		}

		@NonNull
		@Override
		public TopFragmentAttrBean[] newArray(int size) {
			return new TopFragmentAttrBean[size];
		}
	};

	/**
	 * The unchecked cast on checkedSerials relies on writeToParcel writing the HashSet<Integer> field
	 * itself. A null set is restored as null.
	 */
	@SuppressWarnings("unchecked")
	protected TopFragmentAttrBean(Parcel in) {
		// The nine flags are read one byte each, in the same order writeToParcel writes them.
		refreshing = in.readByte() != 0;
		loadingMore = in.readByte() != 0;
		hasMore = in.readByte() != 0;
		editMode = in.readByte() != 0;
		boardBlocked = in.readByte() != 0;
		loadingErrorShown = in.readByte() != 0;
		emptyMessageShown = in.readByte() != 0;
		expiredMessageShown = in.readByte() != 0;
		skipMessageShown = in.readByte() != 0;

		ordering = in.readString();
		// -1 stands for a missing date. A null queryDate is written as -1 and read back as null. A
		// date of 1000 ms, for example, is written as 1000 and restored as new Date(1000).
		long tmpQueryDate = in.readLong();
		queryDate = tmpQueryDate != -1 ? new Date(tmpQueryDate) : null;
		page = in.readInt();
		state = in.readInt();
		// selectedBoard starts null. writeParcelable accepts null, and this read returns null for it.
		selectedBoard = in.readParcelable(NameBean.class.getClassLoader());
		checkedSerials = (HashSet<Integer>) in.readSerializable();

		actionBarState = in.readParcelable(ActionBarBean.class.getClassLoader());
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeByte((byte) (refreshing ? 1 : 0));
		dest.writeByte((byte) (loadingMore ? 1 : 0));
		dest.writeByte((byte) (hasMore ? 1 : 0));
		dest.writeByte((byte) (editMode ? 1 : 0));
		dest.writeByte((byte) (boardBlocked ? 1 : 0));
		dest.writeByte((byte) (loadingErrorShown ? 1 : 0));
		dest.writeByte((byte) (emptyMessageShown ? 1 : 0));
		dest.writeByte((byte) (expiredMessageShown ? 1 : 0));
		dest.writeByte((byte) (skipMessageShown ? 1 : 0));

		dest.writeString(ordering);
		// getTime gives milliseconds since the epoch. A null date becomes -1, which the Parcel
		// constructor maps back to null.
		dest.writeLong(queryDate != null ? queryDate.getTime() : -1);
		dest.writeInt(page);
		dest.writeInt(state);
		dest.writeParcelable(selectedBoard, flags);
		// Stored through Java serialization and read back with the unchecked cast in the Parcel
		// constructor.
		dest.writeSerializable(checkedSerials);

		dest.writeParcelable(actionBarState, flags);
	}
}
