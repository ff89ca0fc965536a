package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

/**
 * Parcelable state of the post-article editor screen, including its nested panel beans. The parcel
 * layout is positional: each field is read back in the order writeToParcel writes it, so adding,
 * removing or reordering a field means changing both methods together.
 */
public class PostArticleAttrBean implements Parcelable {

    /**
     * Defaults describe an empty, unsent article: strings are empty rather than null, every nested
     * bean is created, the coin amount is "0.00" and the title abbreviation is shown.
     */
    public PostArticleAttrBean() {
        autoSignature = false;
        showSignature = false;
        keepOriginal = false;
        replyMode = false;
        title = "";
        showTitleAbbreviation = true;
        ellipsis = "...";
        allowEdit = false;
        signatureFileLabel = "未選擇簽名檔";
        useColor = false;
        useQuote = false;
        boardName = "";
        articleId = "";
        cursorStart = 0;
        cursorEnd = 0;
        scrollPosition = 0;
        selectionLength = 0;
        hasAttachment = false;
        isDraft = false;
        isLocked = false;
        fontSize = 0;
        authorName = "";
        authorNickname = "";
        category = "";
        tagText = "";
        signatureText = "";
        editorText = "";
        quoteText = "";
        colorName = "";
        coinText = "";
        hasCoin = false;
        coinAmount = "0.00";
        actionBarPrimary = new ActionBarBean();
        actionBarSecondary = new ActionBarBean();
        categoryPanel = new PostArticleCategoryPanelBean();
        signatureOptionsPanel = new SignatureOptionsPanelBean();
        textColorPanel = new TextColorPanelBean();
        quotePanel = new QuotePanelBean();
        pttCoinCashier = new PttCoinCashierBean();
        isSigned = false;
        isPreviewed = false;
        isPosted = false;
        postStatus = 0;
        styledText = new SpannableStringBuilder();
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; one mismatch shifts every later
     * read and yields wrong values or an exception.
     */
    protected PostArticleAttrBean(Parcel in) {
        // Created first so the styled text, which is read last, can be appended into a fresh
        // builder.
        styledText = new SpannableStringBuilder();
        // Booleans travel as one byte each; any nonzero byte reads as true.
        autoSignature = in.readByte() != 0;
        showSignature = in.readByte() != 0;
        keepOriginal = in.readByte() != 0;
        replyMode = in.readByte() != 0;
        title = in.readString();
        showTitleAbbreviation = in.readByte() != 0;
        ellipsis = in.readString();
        allowEdit = in.readByte() != 0;
        signatureFileLabel = in.readString();
        useColor = in.readByte() != 0;
        useQuote = in.readByte() != 0;
        boardName = in.readString();
        articleId = in.readString();
        cursorStart = in.readInt();
        cursorEnd = in.readInt();
        scrollPosition = in.readInt();
        selectionLength = in.readInt();
        hasAttachment = in.readByte() != 0;
        isDraft = in.readByte() != 0;
        isLocked = in.readByte() != 0;
        fontSize = in.readInt();
        authorName = in.readString();
        authorNickname = in.readString();
        category = in.readString();
        tagText = in.readString();
        signatureText = in.readString();
        editorText = in.readString();
        quoteText = in.readString();
        colorName = in.readString();
        coinText = in.readString();
        hasCoin = in.readByte() != 0;
        coinAmount = in.readString();
        // Each nested bean is read with its own class loader. readParcelable pairs with
        // writeParcelable, which records the class name, so a null nested bean comes back as null.
        actionBarPrimary = in.readParcelable(ActionBarBean.class.getClassLoader());
        actionBarSecondary = in.readParcelable(ActionBarBean.class.getClassLoader());
        categoryPanel = in.readParcelable(PostArticleCategoryPanelBean.class.getClassLoader());
        signatureOptionsPanel = in.readParcelable(SignatureOptionsPanelBean.class.getClassLoader());
        textColorPanel = in.readParcelable(TextColorPanelBean.class.getClassLoader());
        quotePanel = in.readParcelable(QuotePanelBean.class.getClassLoader());
        pttCoinCashier = in.readParcelable(PttCoinCashierBean.class.getClassLoader());
        isSigned = in.readByte() != 0;
        isPreviewed = in.readByte() != 0;
        isPosted = in.readByte() != 0;
        postStatus = in.readInt();
        // Must stay the last read because TextUtils.writeToParcel is the last write. Going through
        // TextUtils keeps the spans it supports, which a plain String would drop.
        styledText.append(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (autoSignature ? 1 : 0));
        parcel.writeByte((byte) (showSignature ? 1 : 0));
        parcel.writeByte((byte) (keepOriginal ? 1 : 0));
        parcel.writeByte((byte) (replyMode ? 1 : 0));
        parcel.writeString(title);
        parcel.writeByte((byte) (showTitleAbbreviation ? 1 : 0));
        parcel.writeString(ellipsis);
        parcel.writeByte((byte) (allowEdit ? 1 : 0));
        parcel.writeString(signatureFileLabel);
        parcel.writeByte((byte) (useColor ? 1 : 0));
        parcel.writeByte((byte) (useQuote ? 1 : 0));
        parcel.writeString(boardName);
        parcel.writeString(articleId);
        parcel.writeInt(cursorStart);
        parcel.writeInt(cursorEnd);
        parcel.writeInt(scrollPosition);
        parcel.writeInt(selectionLength);
        parcel.writeByte((byte) (hasAttachment ? 1 : 0));
        parcel.writeByte((byte) (isDraft ? 1 : 0));
        parcel.writeByte((byte) (isLocked ? 1 : 0));
        parcel.writeInt(fontSize);
        parcel.writeString(authorName);
        parcel.writeString(authorNickname);
        parcel.writeString(category);
        parcel.writeString(tagText);
        parcel.writeString(signatureText);
        parcel.writeString(editorText);
        parcel.writeString(quoteText);
        parcel.writeString(colorName);
        parcel.writeString(coinText);
        parcel.writeByte((byte) (hasCoin ? 1 : 0));
        parcel.writeString(coinAmount);
        parcel.writeParcelable(actionBarPrimary, flags);
        parcel.writeParcelable(actionBarSecondary, flags);
        parcel.writeParcelable(categoryPanel, flags);
        parcel.writeParcelable(signatureOptionsPanel, flags);
        parcel.writeParcelable(textColorPanel, flags);
        parcel.writeParcelable(quotePanel, flags);
        parcel.writeParcelable(pttCoinCashier, flags);
        parcel.writeByte((byte) (isSigned ? 1 : 0));
        parcel.writeByte((byte) (isPreviewed ? 1 : 0));
        parcel.writeByte((byte) (isPosted ? 1 : 0));
        parcel.writeInt(postStatus);
        // Written last, after postStatus, and carries span information along with the characters.
        TextUtils.writeToParcel(styledText, parcel, flags);
    }

    public static final Creator<PostArticleAttrBean> CREATOR = new Creator() {
        public final PostArticleAttrBean createFromParcel(Parcel in) {
            return new PostArticleAttrBean(in);
        }

        public final PostArticleAttrBean[] newArray(int size) {
            return new PostArticleAttrBean[size];
        }
    };

    public boolean autoSignature;
    public boolean showSignature;
    public boolean keepOriginal;
    public boolean replyMode;
    public String title;
    public boolean showTitleAbbreviation;
    public String ellipsis;
    public boolean allowEdit;
    public String signatureFileLabel;
    public boolean useColor;
    public boolean useQuote;

    public String boardName;
    public String articleId;
    public int cursorStart;
    public int cursorEnd;
    public int scrollPosition;
    public int selectionLength;
    public boolean hasAttachment;
    public boolean isDraft;
    public boolean isLocked;
    public int fontSize;
    public String authorName;
    public String authorNickname;
    public String category;
    public String tagText;
    public String signatureText;
    public String editorText;
    public String quoteText;
    public String colorName;
    public String coinText;
    public boolean hasCoin;
    public String coinAmount;
    public ActionBarBean actionBarPrimary;
    public ActionBarBean actionBarSecondary;
    public PostArticleCategoryPanelBean categoryPanel;
    public SignatureOptionsPanelBean signatureOptionsPanel;
    public TextColorPanelBean textColorPanel;
    public QuotePanelBean quotePanel;
    public PttCoinCashierBean pttCoinCashier;
    public boolean isSigned;
    public boolean isPreviewed;
    public boolean isPosted;
    public int postStatus;
    public SpannableStringBuilder styledText;
}
