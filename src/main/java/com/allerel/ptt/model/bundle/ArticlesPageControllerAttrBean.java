/*
 * Carries the article-list controller's screen text, current command, board, article id and page
 * commands through a Parcel across recreation. All five are strings, written by writeToParcel and
 * read back by the Parcel constructor in the same order, and CREATOR is what Android uses to
 * rebuild the bean.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The article-list controller state kept across recreation, with the screen it showed.
 */
public class ArticlesPageControllerAttrBean implements Parcelable {
	public String screenContent = "";
	public String currentCommand = "";
	public String boardName = "";
	public String articleId = "";
	public String pageCommands = "";

	public ArticlesPageControllerAttrBean() {
	}

	/**
	 * The read order must match writeToParcel field for field, since a Parcel keeps values by
	 * position, not by name.
	 */
	protected ArticlesPageControllerAttrBean(Parcel in) {
		screenContent = in.readString();
		currentCommand = in.readString();
		boardName = in.readString();
		articleId = in.readString();
		pageCommands = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(screenContent);
		dest.writeString(currentCommand);
		dest.writeString(boardName);
		dest.writeString(articleId);
		dest.writeString(pageCommands);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ArticlesPageControllerAttrBean> CREATOR = new Creator<ArticlesPageControllerAttrBean>() {
		@Override
		public ArticlesPageControllerAttrBean createFromParcel(Parcel in) {
			return new ArticlesPageControllerAttrBean(in);
		}

		@Override
		public ArticlesPageControllerAttrBean[] newArray(int size) {
			return new ArticlesPageControllerAttrBean[size];
		}
	};
}
