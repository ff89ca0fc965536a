/*
 * Holds forward-mail panel state, including a mail id, recipient, mail type, subject and
 * signature, and flattens it to a Parcel and back. The reads in the Parcel constructor mirror
 * writeToParcel field for field, so the two must change together.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class ForwardMailPanelBean implements Parcelable {
	public boolean quoteOriginal = false;
	public boolean includeSignature = false;
	private int mailId;
	public String recipient = "";
	/**
	 * A fresh bean starts with -1 here, before any mail type is assigned.
	 */
	public int mailType = -1;
	private String subject = "";
	private String signature = "";

	public ForwardMailPanelBean() {

	}

	protected ForwardMailPanelBean(Parcel in) {
		quoteOriginal = in.readByte() != 0;
		includeSignature = in.readByte() != 0;
		mailId = in.readInt();
		recipient = in.readString();
		mailType = in.readInt();
		subject = in.readString();
		signature = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (quoteOriginal ? 1 : 0));
		dest.writeByte((byte) (includeSignature ? 1 : 0));
		// mailId sits between the two flags and recipient in the stream; adding a field anywhere
		// shifts every later read unless both methods are changed in step.
		dest.writeInt(mailId);
		dest.writeString(recipient);
		dest.writeInt(mailType);
		dest.writeString(subject);
		dest.writeString(signature);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ForwardMailPanelBean> CREATOR = new Creator<ForwardMailPanelBean>() {
		@Override
		public ForwardMailPanelBean createFromParcel(Parcel in) {
			return new ForwardMailPanelBean(in);
		}

		@Override
		public ForwardMailPanelBean[] newArray(int size) {
			return new ForwardMailPanelBean[size];
		}
	};
}
