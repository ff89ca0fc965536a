/*
 * Holds the signature editor's state and moves it through a Parcel. That state covers flags,
 * header and footer strings, length and line/column counts, a file label, nested toolbar and panel
 * beans, a cursor offset and styled signature text. writeToParcel and the Parcel constructor walk
 * the fields in one fixed order, ending with the styled text, which TextUtils writes so that its
 * spans travel with the characters. The Parcel carries no field names, so the two methods must be
 * edited together.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

public class EditSignatureAttrBean implements Parcelable {
    public boolean isEnabled = false;
    public boolean isDefault = false;
    /**
     * This and the other private style flags are used in this class only by the Parcel round trip,
     * but they must still be written and read to keep later positions aligned.
     */
    private boolean isAppended = false;
    public boolean isAutoAppend = false;
    public boolean isHidden = false;
    public boolean isModified = false;
    private boolean isBoldText = false;
    private boolean isItalicText = false;
    private boolean isUnderlineText = false;
    private boolean isCenteredText = false;
    private boolean isHighlightText = false;
    private boolean isQuoteText = false;
    private boolean isLocked = false;

    public int cursorOffset = 0;

    /**
     * A SpannableStringBuilder, so formatting spans are kept; it starts empty, and the Parcel
     * constructor appends the restored text to that empty builder.
     */
    public SpannableStringBuilder signatureText = new SpannableStringBuilder();
    public String headerText = "";
    public String footerText = "";
    public int maxLength = 0;
    public int minLength = 0;
    public int lineCount = 0;
    public int columnCount = 0;
    public String fileLabel = "未選擇簽名檔";

    public ActionBarBean undoBar = new ActionBarBean();
    public ActionBarBean redoBar = new ActionBarBean();
    public SignatureOptionsPanelBean optionsPanel = new SignatureOptionsPanelBean();
    public TextColorPanelBean colorPanel = new TextColorPanelBean();

    public EditSignatureAttrBean() {
    }

    /**
     * Reads fields in the exact write order. cursorOffset comes after the four nested beans rather
     * than where it is declared, because that is where writeToParcel puts it.
     */
    protected EditSignatureAttrBean(Parcel in) {
        isEnabled = in.readByte() != 0;
        isDefault = in.readByte() != 0;
        isAppended = in.readByte() != 0;
        isAutoAppend = in.readByte() != 0;
        isHidden = in.readByte() != 0;
        isModified = in.readByte() != 0;
        isBoldText = in.readByte() != 0;
        isItalicText = in.readByte() != 0;
        isUnderlineText = in.readByte() != 0;
        isCenteredText = in.readByte() != 0;
        isHighlightText = in.readByte() != 0;
        isQuoteText = in.readByte() != 0;
        isLocked = in.readByte() != 0;
        headerText = in.readString();
        footerText = in.readString();
        maxLength = in.readInt();
        minLength = in.readInt();
        lineCount = in.readInt();
        columnCount = in.readInt();
        fileLabel = in.readString();
        undoBar = in.readParcelable(ActionBarBean.class.getClassLoader());
        redoBar = in.readParcelable(ActionBarBean.class.getClassLoader());
        optionsPanel = in.readParcelable(SignatureOptionsPanelBean.class.getClassLoader());
        colorPanel = in.readParcelable(TextColorPanelBean.class.getClassLoader());
        cursorOffset = in.readInt();
        // The field initializer has already run, so signatureText is an empty builder here and the
        // append leaves just the restored text and its spans. TextUtils.CHAR_SEQUENCE_CREATOR is
        // the reader that matches TextUtils.writeToParcel.
        signatureText = signatureText.append(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeByte((byte) (isAppended ? 1 : 0));
        dest.writeByte((byte) (isAutoAppend ? 1 : 0));
        dest.writeByte((byte) (isHidden ? 1 : 0));
        dest.writeByte((byte) (isModified ? 1 : 0));
        dest.writeByte((byte) (isBoldText ? 1 : 0));
        dest.writeByte((byte) (isItalicText ? 1 : 0));
        dest.writeByte((byte) (isUnderlineText ? 1 : 0));
        dest.writeByte((byte) (isCenteredText ? 1 : 0));
        dest.writeByte((byte) (isHighlightText ? 1 : 0));
        dest.writeByte((byte) (isQuoteText ? 1 : 0));
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeString(headerText);
        dest.writeString(footerText);
        dest.writeInt(maxLength);
        dest.writeInt(minLength);
        dest.writeInt(lineCount);
        dest.writeInt(columnCount);
        dest.writeString(fileLabel);
        dest.writeParcelable(undoBar, flags);
        dest.writeParcelable(redoBar, flags);
        dest.writeParcelable(optionsPanel, flags);
        dest.writeParcelable(colorPanel, flags);
        dest.writeInt(cursorOffset);
        // Must stay the last write, since the constructor reads the char sequence last.
        TextUtils.writeToParcel(signatureText, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EditSignatureAttrBean> CREATOR = new Creator<EditSignatureAttrBean>() {
        @Override
        public EditSignatureAttrBean createFromParcel(Parcel in) {
            return new EditSignatureAttrBean(in);
        }

        @Override
        public EditSignatureAttrBean[] newArray(int size) {
            return new EditSignatureAttrBean[size];
        }
    };
}
