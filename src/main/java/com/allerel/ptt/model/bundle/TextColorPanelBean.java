/*
 * Holds a text panel's settings as a Parcelable: foreground and background Category values,
 * italic, font size, line height and wrapping. The defaults are the two DEFAULT_ Category
 * constants and wrapText set to true. Each Category is stored as the int from getCode and turned
 * back into a Category with Category.fromCode. Both colors are written and read last, after the
 * four plain fields.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.allerel.ptt.model.enums.Category;

public class TextColorPanelBean implements Parcelable {
	public Category foregroundColor;
	public Category backgroundColor;
	public boolean italic;
	public int fontSize;
	public int lineHeight;
	public boolean wrapText;

	public TextColorPanelBean() {
		this.italic = false;
		this.fontSize = 0;
		this.lineHeight = 0;
		this.foregroundColor = Category.DEFAULT_FOREGROUND;
		this.backgroundColor = Category.DEFAULT_BACKGROUND;
		this.wrapText = true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<TextColorPanelBean> CREATOR = new Creator<TextColorPanelBean>() {
		@NonNull
		@Override
		public TextColorPanelBean createFromParcel(Parcel in) {
			return new TextColorPanelBean(in);
		}

		@NonNull
		@Override
		public TextColorPanelBean[] newArray(int size) {
			return new TextColorPanelBean[size];
		}
	};

	protected TextColorPanelBean(Parcel in) {
		italic = in.readByte() != 0;
		fontSize = in.readInt();
		lineHeight = in.readInt();
		wrapText = in.readByte() != 0;
		// The colors are read after wrapText, matching writeToParcel, even though the fields
		// declare them first.
		foregroundColor = Category.fromCode(in.readInt());
		backgroundColor = Category.fromCode(in.readInt());
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeByte((byte) (italic ? 1 : 0));
		dest.writeInt(fontSize);
		dest.writeInt(lineHeight);
		dest.writeByte((byte) (wrapText ? 1 : 0));
		// The color is stored as the int from getCode. The reading side depends on
		// Category.fromCode accepting that same int, so the two methods must stay a matching pair.
		dest.writeInt(foregroundColor.getCode());
		dest.writeInt(backgroundColor.getCode());
	}
}
