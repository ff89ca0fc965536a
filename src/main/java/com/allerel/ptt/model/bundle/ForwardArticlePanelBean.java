/*
 * Carries the options for a forward-article panel, namely two flags, a recipient, a subject and an
 * optional ForwardBean, as a Parcelable so they can travel in a Bundle. The Parcel constructor
 * must read the fields in exactly the order writeToParcel writes them.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.ForwardBean;

public class ForwardArticlePanelBean implements Parcelable {
	public boolean quoteOriginal = false;
	public boolean includeSignature = false;
	public String recipient;
	public String subject;
	public ForwardBean forwardBean = null;
	public ForwardArticlePanelBean() {

	}

	protected ForwardArticlePanelBean(Parcel in) {
		// Each boolean is stored as one byte, 1 for true and 0 for false, and any nonzero byte
		// reads back as true.
		quoteOriginal = in.readByte() != 0;
		includeSignature = in.readByte() != 0;
		recipient = in.readString();
		subject = in.readString();
		// forwardBean defaults to null, and writeParcelable records that null, so a restored bean
		// can hold null here too.
		forwardBean = in.readParcelable(ForwardBean.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (quoteOriginal ? 1 : 0));
		dest.writeByte((byte) (includeSignature ? 1 : 0));
		dest.writeString(recipient);
		dest.writeString(subject);
		dest.writeParcelable(forwardBean, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ForwardArticlePanelBean> CREATOR = new Creator<ForwardArticlePanelBean>() {
		@Override
		public ForwardArticlePanelBean createFromParcel(Parcel in) {
			return new ForwardArticlePanelBean(in);
		}

		@Override
		public ForwardArticlePanelBean[] newArray(int size) {
			return new ForwardArticlePanelBean[size];
		}
	};
}
