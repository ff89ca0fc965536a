/*
 * Holds the savable state of the article editor screen and flattens it into an Android Parcel and
 * back. That state covers article identity strings, cursor and text-format flags, nested panel and
 * toolbar beans, list scroll state, draft text, attachment ids and two keyed link maps.
 * writeToParcel emits each field in a fixed sequence, and the Parcel constructor consumes them in
 * exactly the same sequence with no tags, so the two methods must always be changed together.
 * CREATOR is how the platform rebuilds an instance from a Parcel, while the public no-argument
 * constructor gives the field defaults instead.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.ArticleDataBean;
import com.allerel.ptt.model.bean.HeaderBean;
import com.allerel.ptt.model.bean.LinkInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EditArticleAttrBean implements Parcelable {
    public String authorId;
    public String boardName;
    public String fileName;
    public String dateText;
    public String bodyText;
    public String ipAddress;
    public boolean isFavorite = false;
    public boolean isLocked = false;
    public boolean isSigned = false;
    public int cursorPosition = 0;
    /**
     * Private and used in this class only by the Parcel round trip, yet still written and read so
     * that every later value keeps its position.
     */
    private boolean isPreviewing = false;
    private boolean isEditing = false;

    public boolean isBold = false;
    public boolean isItalic = false;
    public boolean isUnderline = false;
    public boolean isStrikethrough = false;
    public boolean isCentered = false;
    public int fontSize = 0;

    public int selectionStart = 0;
    public int lineSpacing = 1;
    public int indentLevel = 0;
    public boolean isQuoted = false;
    public boolean isHighlighted = false;
    public boolean isListMode = false;
    public boolean isWrapEnabled = true;
    public boolean isSpellCheckEnabled = true;

    public boolean isReadOnly = false;
    public boolean isDirty = false;
    private boolean isSaved = true;

    public String titleText = "";
    /**
     * Starts as null unlike titleText; writeString and readString carry null through, so a null
     * title survives the round trip.
     */
    public String originalTitle = null;
    /**
     * Travels as one Java-serialized object rather than element by element, which is why the
     * constructor casts the restored value back to HashSet<Integer>.
     */
    public HashSet<Integer> selectedIds = new HashSet<>();

    // ================== 子區塊 ==================
    public ActionBarBean undoBar = new ActionBarBean();
    public ActionBarBean redoBar = new ActionBarBean();
    public EditArticlePanelBean articlePanel = new EditArticlePanelBean();
    public TextColorPanelBean colorPanel = new TextColorPanelBean();
    public ArticleContentParserBean contentParser = new ArticleContentParserBean();
    /**
     * Has no initializer, so it is null on a fresh instance; writeParcelable accepts null, and
     * readParcelable then returns null.
     */
    public LinearLayoutManager.SavedState listState;

    public ArticleDataBean articleData = null;
    /**
     * Written by calling its own writeToParcel directly instead of through writeParcelable, so no
     * null marker or class name precedes it, and it must be non-null whenever writeToParcel runs.
     */
    public HeaderBean headerInfo;

    public boolean isDraftSaved = false;
    public String draftText = "";
    public List<Integer> attachmentIds = new ArrayList<>();
    /**
     * Keeps insertion order on a fresh instance, but the Parcel constructor rebuilds it as a plain
     * HashMap, so key order after a restore follows hashing rather than the written order.
     */
    private Map<String, Integer> linkIndexMap = new LinkedHashMap<>();
    public Map<String, LinkInfoBean> linkInfoMap = new LinkedHashMap<>();
    public HashSet<Integer> pendingIds = new HashSet<>();

    public String  authorName = "";
    public boolean isUploading = false;
    public boolean isPublished = false;

    /**
     * Rebuilds the instance by reading values in exactly the order writeToParcel wrote them, with
     * each boolean coming back from one byte where any non-zero byte means true. Inserting or
     * moving a read without the matching write shifts every later value.
     */
    protected EditArticleAttrBean(Parcel in) {
        isFavorite = in.readByte() != 0;
        isLocked = in.readByte() != 0;
        isSigned = in.readByte() != 0;
        cursorPosition = in.readInt();
        isPreviewing = in.readByte() != 0;
        isEditing = in.readByte() != 0;
        isBold = in.readByte() != 0;
        isItalic = in.readByte() != 0;
        isUnderline = in.readByte() != 0;
        isStrikethrough = in.readByte() != 0;
        isCentered = in.readByte() != 0;
        fontSize = in.readInt();
        authorId = in.readString();

        boardName = in.readString();
        fileName = in.readString();
        dateText = in.readString();
        bodyText = in.readString();
        ipAddress = in.readString();

        selectionStart = in.readInt();
        lineSpacing = in.readInt();
        indentLevel = in.readInt();
        isQuoted = in.readByte() != 0;
        isHighlighted = in.readByte() != 0;
        isListMode = in.readByte() != 0;
        isWrapEnabled = in.readByte() != 0;
        isSpellCheckEnabled = in.readByte() != 0;
        isReadOnly = in.readByte() != 0;
        isDirty = in.readByte() != 0;
        isSaved = in.readByte() != 0;

        titleText = in.readString();
        originalTitle = in.readString();
        // readSerializable returns a Serializable, so the cast restores the set type that
        // writeToParcel stored at this same position.
        selectedIds = (HashSet<Integer>) in.readSerializable();

        // Each nested bean is read with its own class's loader, and the value read replaces the
        // field initializer, becoming null if null was written.
        undoBar = in.readParcelable(ActionBarBean.class.getClassLoader());
        redoBar = in.readParcelable(ActionBarBean.class.getClassLoader());
        articlePanel = in.readParcelable(EditArticlePanelBean.class.getClassLoader());
        colorPanel = in.readParcelable(TextColorPanelBean.class.getClassLoader());
        contentParser = in.readParcelable(ArticleContentParserBean.class.getClassLoader());
        listState = in.readParcelable(LinearLayoutManager.SavedState.class.getClassLoader());
        articleData = in.readParcelable(ArticleDataBean.class.getClassLoader());

        isDraftSaved = in.readByte() != 0;
        draftText = in.readString();
        // readList appends into an existing list, so a fresh ArrayList has to exist before the
        // call.
        attachmentIds = new ArrayList<>();
        in.readList(attachmentIds, Integer.class.getClassLoader());
        // linkIndexMap
        int mapSize = in.readInt();
        linkIndexMap = new HashMap<>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            String key = in.readString();
            // readValue returns Object, and the type tag written by writeValue lets an Integer, or
            // a null, come back here.
            Integer value = (Integer) in.readValue(Integer.class.getClassLoader());
            linkIndexMap.put(key, value);
        }
        // linkInfoMap
        int linkSize = in.readInt();
        linkInfoMap = new LinkedHashMap<>(linkSize);
        for (int i = 0; i < linkSize; i++) {
            String key = in.readString();
            LinkInfoBean value = in.readParcelable(LinkInfoBean.class.getClassLoader());
            linkInfoMap.put(key, value);
        }

        pendingIds = (HashSet<Integer>) in.readSerializable();
        authorName = in.readString();
        isUploading = in.readByte() != 0;
        isPublished = in.readByte() != 0;
        // Read last and without a preceding class name, matching the direct writeToParcel call at
        // the end of writeToParcel; the result is cast to HeaderBean.
        headerInfo = (HeaderBean) ArticleContentBase.CREATOR.createFromParcel(in);
    }

    public EditArticleAttrBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeByte((byte) (isSigned ? 1 : 0));
        dest.writeInt(cursorPosition);
        dest.writeByte((byte) (isPreviewing ? 1 : 0));
        dest.writeByte((byte) (isEditing ? 1 : 0));
        dest.writeByte((byte) (isBold ? 1 : 0));
        dest.writeByte((byte) (isItalic ? 1 : 0));
        dest.writeByte((byte) (isUnderline ? 1 : 0));
        dest.writeByte((byte) (isStrikethrough ? 1 : 0));
        dest.writeByte((byte) (isCentered ? 1 : 0));
        dest.writeInt(fontSize);
        dest.writeString(authorId);
        dest.writeString(boardName);
        dest.writeString(fileName);
        dest.writeString(dateText);
        dest.writeString(bodyText);
        dest.writeString(ipAddress);
        dest.writeInt(selectionStart);
        dest.writeInt(lineSpacing);
        dest.writeInt(indentLevel);
        dest.writeByte((byte) (isQuoted ? 1 : 0));
        dest.writeByte((byte) (isHighlighted ? 1 : 0));
        dest.writeByte((byte) (isListMode ? 1 : 0));
        dest.writeByte((byte) (isWrapEnabled ? 1 : 0));
        dest.writeByte((byte) (isSpellCheckEnabled ? 1 : 0));
        dest.writeByte((byte) (isReadOnly ? 1 : 0));
        dest.writeByte((byte) (isDirty ? 1 : 0));
        dest.writeByte((byte) (isSaved ? 1 : 0));
        dest.writeString(titleText);
        dest.writeString(originalTitle);
        dest.writeSerializable(selectedIds);
        dest.writeParcelable(undoBar, flags);
        dest.writeParcelable(redoBar, flags);
        dest.writeParcelable(articlePanel, flags);
        dest.writeParcelable(colorPanel, flags);
        dest.writeParcelable(contentParser, flags);
        dest.writeParcelable(listState, flags);
        dest.writeParcelable(articleData, flags);
        dest.writeByte((byte) (isDraftSaved ? 1 : 0));
        dest.writeString(draftText);
        dest.writeList(attachmentIds);
        // linkIndexMap
        dest.writeInt(linkIndexMap.size());
        for (Map.Entry<String, Integer> entry : linkIndexMap.entrySet()) {
            dest.writeString(entry.getKey());
            // writeValue stores a type tag along with the Integer, which is what lets readValue
            // restore it, including null.
            dest.writeValue(entry.getValue());
        }
        // linkInfoMap
        dest.writeInt(linkInfoMap.size());
        for (Map.Entry<String, LinkInfoBean> entry : linkInfoMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
        dest.writeSerializable(pendingIds);
        dest.writeString(authorName);
        dest.writeByte((byte) (isUploading ? 1 : 0));
        dest.writeByte((byte) (isPublished ? 1 : 0));
        // Must remain the final write, because the constructor reads headerInfo only after
        // isPublished.
        headerInfo.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform calls createFromParcel to rebuild an instance from a Parcel and newArray to
     * allocate typed arrays of it.
     */
    public static final Creator<EditArticleAttrBean> CREATOR = new Creator<EditArticleAttrBean>() {
        @Override
        public EditArticleAttrBean createFromParcel(Parcel in) {
            return new EditArticleAttrBean(in);
        }

        @Override
        public EditArticleAttrBean[] newArray(int size) {
            return new EditArticleAttrBean[size];
        }
    };
}
