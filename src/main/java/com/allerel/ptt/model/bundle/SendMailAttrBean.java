/*
 * Holds the state of a mail-compose screen so it can travel in a Bundle or Intent as one
 * Parcelable. That state covers recipient and header strings, a set of on/off options, layout
 * numbers, an account index, and the nested action bar and panel beans. The no-argument
 * constructor gives every field a non-null default. The Parcel constructor rebuilds an instance
 * from what writeToParcel wrote. A Parcel holds no field names, so both methods must handle the
 * same fields in the same order with the same types, and a new field has to be added at the same
 * position in both.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class SendMailAttrBean implements Parcelable {
	public String mailboxName;
	public String messageId;
	public String fromName;
	private boolean saveDraft;
	public String boardName;
	public String inReplyTo;
	public String references;

	public String toAddress;
	public String ccAddress;
	public String bccAddress;

	public String replyToText;

	public boolean sendLater;
	public boolean ccSelf;
	private boolean encryptMail;
	public boolean keepCopy;
	public boolean confirmSend;

	public boolean markRead;
	public boolean showCc;
	public boolean showBcc;

	public boolean includeHeaders;
	public boolean autoComplete;
	public boolean spellCheck;

	public boolean requestReceipt;

	public String signatureFile;
	public boolean addSignature;

	public ActionBarBean topActionBar, bottomActionBar;

	public int fontSize;
	public int lineSpacing;
	public int pageWidth;
	public int marginTop;
	public int marginBottom;
	public int indentWidth;
	public int maxLines;
	public int cursorPosition;

	/**
	 * Starts at -1 rather than 0, so a default instance differs from one whose index has been set
	 * to 0.
	 */
	public int selectedAccountIndex;

	public boolean htmlFormat;
	public boolean replyAll;

	public SignatureOptionsPanelBean signatureOptions;
	public TextColorPanelBean textColorOptions;
	public QuotePanelBean quoteOptions;

	private boolean quoteOriginal;


	public SendMailAttrBean() {
		this.ccSelf = false;
		this.keepCopy = false;
		this.quoteOriginal = false;
		this.addSignature = false;
		this.requestReceipt = false;
		this.htmlFormat = false;
		this.sendLater = false;
		this.saveDraft = false;
		this.encryptMail = false;
		this.showCc = false;
		this.showBcc = false;
		this.confirmSend = false;
		this.markRead = false;

		this.includeHeaders = false;
		this.autoComplete = false;
		this.spellCheck = false;
		// String fields start as empty strings, not null. After a round trip through a Parcel, a
		// field that held null is restored as null, because writeString and readString pass null
		// through.
		this.toAddress = "";
		this.ccAddress = "";
		this.bccAddress = "";
		this.replyAll = false;

		this.fontSize = 0;
		this.lineSpacing = 0;
		this.pageWidth = 0;
		this.marginTop = 0;
		this.marginBottom = 0;
		this.indentWidth = 0;
		this.maxLines = 0;
		this.cursorPosition = 0;

		this.replyToText = "";
		this.selectedAccountIndex = -1;
		this.fromName = "";
		this.mailboxName = "";
		this.messageId = "";
		this.inReplyTo = "";
		this.references = "";
		this.boardName = "";

		// The default is a fixed non-empty text rather than an empty string. It is written and
		// restored like the other string fields.
		this.signatureFile = "未選擇簽名檔";

		// Nested beans are created up front, so a fresh instance always has all five children.
		// Each child is written with writeParcelable and read back with its own class loader.
		this.topActionBar = new ActionBarBean();
		this.bottomActionBar = new ActionBarBean();

		this.signatureOptions = new SignatureOptionsPanelBean();
		this.textColorOptions = new TextColorPanelBean();
		this.quoteOptions = new QuotePanelBean();
	}

	@Override
	public int describeContents() {
		// Returns 0 because none of the written values is a file descriptor.
		return 0;
	}

	/**
	 * The Parcelable contract requires this public static field, which the framework looks up to
	 * rebuild instances. createFromParcel delegates to the protected Parcel constructor. newArray
	 * returns an array of the given size with null entries.
	 */
	public static final Creator<SendMailAttrBean> CREATOR = new Creator<SendMailAttrBean>() {
		@NonNull
		@Override
		public SendMailAttrBean createFromParcel(Parcel in) {
			return new SendMailAttrBean(in);
		}

		@NonNull
		@Override
		public SendMailAttrBean[] newArray(int size) {
			return new SendMailAttrBean[size];
		}
	};

	/**
	 * Reads 16 flag bytes, three address strings, the replyAll byte and eight ints. It then reads
	 * replyToText, the account index, seven more strings and five nested parcelables, exactly as
	 * writeToParcel writes them.
	 */
	protected SendMailAttrBean(Parcel in) {
		// Each boolean is one byte. Any non-zero byte reads back as true.
		ccSelf = in.readByte() != 0;
		keepCopy = in.readByte() != 0;
		quoteOriginal = in.readByte() != 0;
		addSignature = in.readByte() != 0;
		requestReceipt = in.readByte() != 0;
		htmlFormat = in.readByte() != 0;
		sendLater = in.readByte() != 0;
		saveDraft = in.readByte() != 0;
		encryptMail = in.readByte() != 0;
		showCc = in.readByte() != 0;
		showBcc = in.readByte() != 0;
		confirmSend = in.readByte() != 0;
		markRead = in.readByte() != 0;

		includeHeaders = in.readByte() != 0;
		autoComplete = in.readByte() != 0;
		spellCheck = in.readByte() != 0;
		toAddress = in.readString();
		ccAddress = in.readString();
		bccAddress = in.readString();
		replyAll = in.readByte() != 0;

		fontSize = in.readInt();
		lineSpacing = in.readInt();
		pageWidth = in.readInt();
		marginTop = in.readInt();
		marginBottom = in.readInt();
		indentWidth = in.readInt();
		maxLines = in.readInt();
		cursorPosition = in.readInt();

		replyToText = in.readString();
		selectedAccountIndex = in.readInt();
		fromName = in.readString();
		mailboxName = in.readString();
		messageId = in.readString();
		inReplyTo = in.readString();
		references = in.readString();

		boardName = in.readString();

		signatureFile = in.readString();

		// readParcelable needs the nested type's class loader to find its CREATOR. A null that
		// writeParcelable wrote comes back as null.
		topActionBar = in.readParcelable(ActionBarBean.class.getClassLoader());
		bottomActionBar = in.readParcelable(ActionBarBean.class.getClassLoader());

		signatureOptions = in.readParcelable(SignatureOptionsPanelBean.class.getClassLoader());
		textColorOptions = in.readParcelable(TextColorPanelBean.class.getClassLoader());
		quoteOptions = in.readParcelable(QuotePanelBean.class.getClassLoader());
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		// Order and types here must stay in step with the Parcel constructor. A shift of one byte
		// or int would misread every field after it.
		dest.writeByte((byte) (ccSelf ? 1 : 0));
		dest.writeByte((byte) (keepCopy ? 1 : 0));
		dest.writeByte((byte) (quoteOriginal ? 1 : 0));
		dest.writeByte((byte) (addSignature ? 1 : 0));
		dest.writeByte((byte) (requestReceipt ? 1 : 0));
		dest.writeByte((byte) (htmlFormat ? 1 : 0));
		dest.writeByte((byte) (sendLater ? 1 : 0));
		dest.writeByte((byte) (saveDraft ? 1 : 0));
		dest.writeByte((byte) (encryptMail ? 1 : 0));
		dest.writeByte((byte) (showCc ? 1 : 0));
		dest.writeByte((byte) (showBcc ? 1 : 0));
		dest.writeByte((byte) (confirmSend ? 1 : 0));
		dest.writeByte((byte) (markRead ? 1 : 0));

		dest.writeByte((byte) (includeHeaders ? 1 : 0));
		dest.writeByte((byte) (autoComplete ? 1 : 0));
		dest.writeByte((byte) (spellCheck ? 1 : 0));
		dest.writeString(toAddress);
		dest.writeString(ccAddress);
		dest.writeString(bccAddress);
		dest.writeByte((byte) (replyAll ? 1 : 0));

		dest.writeInt(fontSize);
		dest.writeInt(lineSpacing);
		dest.writeInt(pageWidth);
		dest.writeInt(marginTop);
		dest.writeInt(marginBottom);
		dest.writeInt(indentWidth);
		dest.writeInt(maxLines);
		dest.writeInt(cursorPosition);

		dest.writeString(replyToText);
		dest.writeInt(selectedAccountIndex);
		dest.writeString(fromName);
		dest.writeString(mailboxName);
		dest.writeString(messageId);
		dest.writeString(inReplyTo);
		dest.writeString(references);

		dest.writeString(boardName);

		dest.writeString(signatureFile);

		// flags is passed on unchanged, so nested beans are written with the same flags as this
		// one.
		dest.writeParcelable(topActionBar, flags);
		dest.writeParcelable(bottomActionBar, flags);

		dest.writeParcelable(signatureOptions, flags);
		dest.writeParcelable(textColorOptions, flags);
		dest.writeParcelable(quoteOptions, flags);
	}
}
