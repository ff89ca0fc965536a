/*
 * Holds the whole state of an article-posting screen as public fields and flattens it into an
 * Android Parcel so it can be saved and restored. The no-argument constructor fills in defaults.
 * writeToParcel writes each field in one fixed sequence, and the Parcel constructor reads them
 * back in exactly that sequence. Nested panel beans use their own Parcelable code, and the styled
 * template text goes through TextUtils. Adding, removing or reordering a field means changing both
 * methods together, because the parcel stores no field names and a single mismatch shifts every
 * later read.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

public class PostArticleAttrBean implements Parcelable {

    /**
     * Defaults describe an empty, unsent article: strings are empty rather than null, every nested
     * bean is created, the progress text is "0.00" and the template menu is shown.
     */
    public PostArticleAttrBean() {
        postDialogShowing = false;
        coinDialogShowing = false;
        categoryButtonVisible = false;
        categoryButtonEnabled = false;
        title = "";
        templateMenuVisible = true;
        categoryButtonName = "...";
        quoteMenuVisible = false;
        signatureButtonName = "未選擇簽名檔";
        restoreDraftShowing = false;
        hasContent = false;
        board = "";
        articleAid = "";
        titleSelectionStart = 0;
        titleSelectionEnd = 0;
        contentSelectionStart = 0;
        contentSelectionEnd = 0;
        uploading = false;
        loading = false;
        blockerVisible = false;
        templatePage = 0;
        articleAuthor = "";
        articleDate = "";
        articleTitle = "";
        quoteBoard = "";
        quoteAid = "";
        quoteTitle = "";
        quoteAuthor = "";
        quoteDate = "";
        clientTitle = "";
        coinMode = false;
        progressText = "0.00";
        actionBar = new ActionBarBean();
        reconnectingBar = new ActionBarBean();
        category = new PostArticleCategoryPanelBean();
        signature = new SignatureOptionsPanelBean();
        textColor = new TextColorPanelBean();
        quote = new QuotePanelBean();
        coinCashier = new PttCoinCashierBean();
        progressVisible = false;
        posting = false;
        posted = false;
        type = 0;
        template = new SpannableStringBuilder();
    }

    /**
     * Rebuilds the state that writeToParcel wrote. Each read must match the write at the same
     * position. A boolean comes back from one byte, and any nonzero value means true. A string
     * written as null comes back as null, even though the default constructor never uses null.
     */
    protected PostArticleAttrBean(Parcel in) {
        // The builder is created before the reads so that the template text, which is read last,
        // can be appended into it.
        template = new SpannableStringBuilder();
        postDialogShowing = in.readByte() != 0;
        coinDialogShowing = in.readByte() != 0;
        categoryButtonVisible = in.readByte() != 0;
        categoryButtonEnabled = in.readByte() != 0;
        title = in.readString();
        templateMenuVisible = in.readByte() != 0;
        categoryButtonName = in.readString();
        quoteMenuVisible = in.readByte() != 0;
        signatureButtonName = in.readString();
        restoreDraftShowing = in.readByte() != 0;
        hasContent = in.readByte() != 0;
        board = in.readString();
        articleAid = in.readString();
        titleSelectionStart = in.readInt();
        titleSelectionEnd = in.readInt();
        contentSelectionStart = in.readInt();
        contentSelectionEnd = in.readInt();
        uploading = in.readByte() != 0;
        loading = in.readByte() != 0;
        blockerVisible = in.readByte() != 0;
        templatePage = in.readInt();
        articleAuthor = in.readString();
        articleDate = in.readString();
        articleTitle = in.readString();
        quoteBoard = in.readString();
        quoteAid = in.readString();
        quoteTitle = in.readString();
        quoteAuthor = in.readString();
        quoteDate = in.readString();
        clientTitle = in.readString();
        coinMode = in.readByte() != 0;
        progressText = in.readString();
        // Each nested bean is read with its own class loader, which pairs with writeParcelable
        // storing the class name ahead of the data. A nested bean written as null is read back as
        // null.
        actionBar = in.readParcelable(ActionBarBean.class.getClassLoader());
        reconnectingBar = in.readParcelable(ActionBarBean.class.getClassLoader());
        category = in.readParcelable(PostArticleCategoryPanelBean.class.getClassLoader());
        signature = in.readParcelable(SignatureOptionsPanelBean.class.getClassLoader());
        textColor = in.readParcelable(TextColorPanelBean.class.getClassLoader());
        quote = in.readParcelable(QuotePanelBean.class.getClassLoader());
        coinCashier = in.readParcelable(PttCoinCashierBean.class.getClassLoader());
        progressVisible = in.readByte() != 0;
        posting = in.readByte() != 0;
        posted = in.readByte() != 0;
        type = in.readInt();
        // This must stay the final read because TextUtils.writeToParcel is the final write. The
        // decoded CharSequence is appended rather than assigned, so the field stays a
        // SpannableStringBuilder.
        template.append(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in));
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Booleans are written as one byte each, 1 for true and 0 for false, and the Parcel
        // constructor tests that byte against zero. The sequence below is the exact layout the
        // Parcel constructor depends on.
        parcel.writeByte((byte) (postDialogShowing ? 1 : 0));
        parcel.writeByte((byte) (coinDialogShowing ? 1 : 0));
        parcel.writeByte((byte) (categoryButtonVisible ? 1 : 0));
        parcel.writeByte((byte) (categoryButtonEnabled ? 1 : 0));
        parcel.writeString(title);
        parcel.writeByte((byte) (templateMenuVisible ? 1 : 0));
        parcel.writeString(categoryButtonName);
        parcel.writeByte((byte) (quoteMenuVisible ? 1 : 0));
        parcel.writeString(signatureButtonName);
        parcel.writeByte((byte) (restoreDraftShowing ? 1 : 0));
        parcel.writeByte((byte) (hasContent ? 1 : 0));
        parcel.writeString(board);
        parcel.writeString(articleAid);
        parcel.writeInt(titleSelectionStart);
        parcel.writeInt(titleSelectionEnd);
        parcel.writeInt(contentSelectionStart);
        parcel.writeInt(contentSelectionEnd);
        parcel.writeByte((byte) (uploading ? 1 : 0));
        parcel.writeByte((byte) (loading ? 1 : 0));
        parcel.writeByte((byte) (blockerVisible ? 1 : 0));
        parcel.writeInt(templatePage);
        parcel.writeString(articleAuthor);
        parcel.writeString(articleDate);
        parcel.writeString(articleTitle);
        parcel.writeString(quoteBoard);
        parcel.writeString(quoteAid);
        parcel.writeString(quoteTitle);
        parcel.writeString(quoteAuthor);
        parcel.writeString(quoteDate);
        parcel.writeString(clientTitle);
        parcel.writeByte((byte) (coinMode ? 1 : 0));
        parcel.writeString(progressText);
        // writeParcelable stores each nested bean's class name before its data so the reader can
        // find the matching CREATOR. The flags are passed on unchanged.
        parcel.writeParcelable(actionBar, flags);
        parcel.writeParcelable(reconnectingBar, flags);
        parcel.writeParcelable(category, flags);
        parcel.writeParcelable(signature, flags);
        parcel.writeParcelable(textColor, flags);
        parcel.writeParcelable(quote, flags);
        parcel.writeParcelable(coinCashier, flags);
        parcel.writeByte((byte) (progressVisible ? 1 : 0));
        parcel.writeByte((byte) (posting ? 1 : 0));
        parcel.writeByte((byte) (posted ? 1 : 0));
        parcel.writeInt(type);
        // Writes the template text together with the spans TextUtils supports. It is kept last to
        // match the Parcel constructor.
        TextUtils.writeToParcel(template, parcel, flags);
    }

    /**
     * Android looks up this public static field to rebuild instances from a parcel.
     * createFromParcel hands off to the Parcel constructor, and newArray only allocates an array
     * of nulls of the given size.
     */
    public static final Creator<PostArticleAttrBean> CREATOR = new Creator() {
        public final PostArticleAttrBean createFromParcel(Parcel in) {
            return new PostArticleAttrBean(in);
        }

        public final PostArticleAttrBean[] newArray(int size) {
            return new PostArticleAttrBean[size];
        }
    };

    public boolean postDialogShowing;
    public boolean coinDialogShowing;
    public boolean categoryButtonVisible;
    public boolean categoryButtonEnabled;
    public String title;
    public boolean templateMenuVisible;
    public String categoryButtonName;
    public boolean quoteMenuVisible;
    public String signatureButtonName;
    public boolean restoreDraftShowing;
    public boolean hasContent;

    public String board;
    public String articleAid;
    /**
     * These are selection offsets for the title and content editors, saved as plain ints. No range
     * check against the text length is done in this class, and they default to 0.
     */
    public int titleSelectionStart;
    public int titleSelectionEnd;
    public int contentSelectionStart;
    public int contentSelectionEnd;
    public boolean uploading;
    public boolean loading;
    public boolean blockerVisible;
    public int templatePage;
    public String articleAuthor;
    public String articleDate;
    public String articleTitle;
    public String quoteBoard;
    public String quoteAid;
    public String quoteTitle;
    public String quoteAuthor;
    public String quoteDate;
    public String clientTitle;
    public boolean coinMode;
    public String progressText;
    public ActionBarBean actionBar;
    public ActionBarBean reconnectingBar;
    public PostArticleCategoryPanelBean category;
    public SignatureOptionsPanelBean signature;
    public TextColorPanelBean textColor;
    public QuotePanelBean quote;
    public PttCoinCashierBean coinCashier;
    public boolean progressVisible;
    public boolean posting;
    public boolean posted;
    public int type;
    /**
     * Both constructors assign a new builder, so this field is non-null after construction, though
     * it can still be reassigned later.
     */
    public SpannableStringBuilder template;
}
