/*
 * Gathers many values of one view into a single mutable object: flags, counters, timestamps,
 * strings, article metadata, four nested panel beans, a parser state bean, an Integer list, a
 * keyed map of link beans, a set of ids and a header object. The Parcel constructor and
 * writeToParcel mirror each other value for value. That shared sequence, not the order in which
 * the fields are declared, is the parcel layout: the panels come first and the view mode last.
 * Besides the parcel round trip, the class only offers four counter increments.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.ArticleDataBean;
import com.allerel.ptt.model.bean.HeaderBean;
import com.allerel.ptt.model.bean.LinkInfoBean;
import com.allerel.ptt.model.enums.ViewMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ArticleContentFragmentAttrBean implements Parcelable {

    public boolean loaded = false;
    public boolean loading = false;
    public boolean refreshing = false;
    /**
     * This flag is private and has no accessor in the class, but it is still written and read as
     * the flag byte right after refreshing.
     */
    private boolean keepScreenOn = true;
    public int pushCount = 0;
    public boolean autoScroll = false;
    public int scrollPosition = 0;
    public long loadTime = 0;
    /**
     * fontSize and lineSpacing start at -1 instead of 0, and the parcel passes that value through
     * unchanged.
     */
    public int fontSize = -1;
    public boolean nightMode = false;
    public int lineSpacing = -1;
    public boolean showImages = false;
    public String content = "";
    public String signature;
    public int pushUpCount = 0;
    public String lastLine = "";
    public int pushDownCount = 0;
    public int pushNeutralCount = 0;
    /**
     * Starts at 5 for a new bean, while a restored bean takes whatever int was written, not this
     * default.
     */
    public int maxPushCount = 5;
    public long pushTime = 0;
    public boolean hasSignature = false;
    public String errorMessage = null;
    public boolean favorite = false;
    public ArticleDataBean articleData = null;
    public boolean showHeader = false;
    public boolean showFooter = false;
    public boolean showLinks = false;
    public boolean showPush = false;
    public boolean showQuote = false;
    public boolean showSignature = false;
    public boolean wrapText = true;
    public boolean highlightAuthor = false;
    public boolean highlightQuote = false;
    public boolean highlightLink = false;
    public boolean highlightPush = false;
    public boolean hideAnsi = false;
    public boolean hideMeta = false;
    public boolean hideSignature = false;
    public boolean useTypeface = false;
    public boolean allowZoom = false;
    public boolean allowCopy = false;
    public boolean allowShare = false;
    public int colorIndex = 0;
    public int bgColorIndex = 0;
    public int linkColorIndex = 0;
    public long createdTime = 0;
    public long updatedTime = 0;
    public int scrollMode = 0;

    public ArticleContentParserBean parserState = new ArticleContentParserBean();
    public ActionBarBean actionBar = new ActionBarBean();
    public boolean showActionBar = false;
    public String lastUrl = "";

    public ForwardMailPanelBean forwardMailPanel = new ForwardMailPanelBean();
    public PushOptionsPanelBean pushOptionsPanel = new PushOptionsPanelBean();
    public PushCommentPanelBean pushCommentPanel = new PushCommentPanelBean();
    public PushAnalyticsPanelBean pushAnalyticsPanel = new PushAnalyticsPanelBean();

    public List<Integer> pushList = new ArrayList<>();
    public Map<String, LinkInfoBean> linkInfoMap = new ConcurrentHashMap<>();
    /**
     * Goes into the parcel as one Java-serialized object through writeSerializable, not element by
     * element, and comes back through a cast to HashSet<Integer>.
     */
    public HashSet<Integer> selectedIds = new HashSet<>();
    public String searchText = "";
    public int searchStart = -1;
    public int searchEnd = -1;

    public HeaderBean header;
    public ArticleBean article;
    public int replyCount;
    public String author;
    public String title;
    public String date;
    public String board;
    public String ip;
    public ViewMode viewMode = ViewMode.DEFAULT;

    public ArticleContentFragmentAttrBean() {
        // Default constructor
    }

    protected ArticleContentFragmentAttrBean(Parcel in) {
        // The panels are read first because writeToParcel writes them first; each later read
        // depends on every earlier one using up exactly the bytes it wrote.
        forwardMailPanel = in.readParcelable(ForwardMailPanelBean.class.getClassLoader());
        pushOptionsPanel = in.readParcelable(PushOptionsPanelBean.class.getClassLoader());
        pushCommentPanel = in.readParcelable(PushCommentPanelBean.class.getClassLoader());
        pushAnalyticsPanel = in.readParcelable(PushAnalyticsPanelBean.class.getClassLoader());
        // Each flag is one byte written as 1 or 0, and any nonzero byte reads back as true.
        loaded = in.readByte() != 0;
        loading = in.readByte() != 0;
        refreshing = in.readByte() != 0;
        keepScreenOn = in.readByte() != 0;
        pushCount = in.readInt();
        autoScroll = in.readByte() != 0;
        scrollPosition = in.readInt();
        loadTime = in.readLong();
        fontSize = in.readInt();
        nightMode = in.readByte() != 0;
        lineSpacing = in.readInt();
        showImages = in.readByte() != 0;
        content = in.readString();
        // article sits between content and replyCount in the sequence, apart from the other
        // metadata strings, so if it is moved, it must move in both methods at the same position.
        article = in.readParcelable(ArticleBean.class.getClassLoader());
        replyCount = in.readInt();
        author = in.readString();
        title = in.readString();
        date = in.readString();
        board = in.readString();
        ip = in.readString();
        signature = in.readString();
        lastLine = in.readString();
        pushUpCount = in.readInt();
        pushDownCount = in.readInt();
        pushNeutralCount = in.readInt();
        maxPushCount = in.readInt();
        pushTime = in.readLong();
        hasSignature = in.readByte() != 0;
        errorMessage = in.readString();
        favorite = in.readByte() != 0;
        articleData = in.readParcelable(ArticleDataBean.class.getClassLoader());
        showHeader = in.readByte() != 0;
        showFooter = in.readByte() != 0;
        showLinks = in.readByte() != 0;
        showPush = in.readByte() != 0;
        showQuote = in.readByte() != 0;
        showSignature = in.readByte() != 0;
        wrapText = in.readByte() != 0;
        // highlightQuote is read before highlightAuthor to match writeToParcel, although the
        // fields are declared the other way round; changing only one side would swap the two
        // values.
        highlightQuote = in.readByte() != 0;
        highlightAuthor = in.readByte() != 0;
        highlightLink = in.readByte() != 0;
        highlightPush = in.readByte() != 0;
        hideAnsi = in.readByte() != 0;
        hideMeta = in.readByte() != 0;
        hideSignature = in.readByte() != 0;
        useTypeface = in.readByte() != 0;
        allowZoom = in.readByte() != 0;
        allowCopy = in.readByte() != 0;
        allowShare = in.readByte() != 0;
        colorIndex = in.readInt();
        bgColorIndex = in.readInt();
        linkColorIndex = in.readInt();
        createdTime = in.readLong();
        updatedTime = in.readLong();
        scrollMode = in.readInt();
        parserState = in.readParcelable(ArticleContentParserBean.class.getClassLoader());
        actionBar = in.readParcelable(ActionBarBean.class.getClassLoader());
        showActionBar = in.readByte() != 0;
        lastUrl = in.readString();
        // A fresh list is created first because readList adds the decoded elements to the list it
        // is given.
        pushList = new ArrayList<>();
        in.readList(pushList, Integer.class.getClassLoader());
        // Map entries are written as a count followed by key/value pairs
        int linkInfoSize = in.readInt();
        // The count read just before the entries presizes the new map, and a count of 0 leaves it
        // empty and skips the loop.
        linkInfoMap = new HashMap<>(linkInfoSize);
        for (int i = 0; i < linkInfoSize; i++) {
            String key = in.readString();
            LinkInfoBean value = in.readParcelable(LinkInfoBean.class.getClassLoader());
            linkInfoMap.put(key, value);
        }
        // readSerializable returns whatever object the matching writeSerializable wrote; the cast
        // checks only that it is a HashSet, not the element type.
        selectedIds = (HashSet<Integer>) in.readSerializable();
        searchText = in.readString();
        searchStart = in.readInt();
        searchEnd = in.readInt();
        // The header is written inline and read back through the base class creator
        header = (HeaderBean) ArticleContentBase.CREATOR.createFromParcel(in);
        // The enum travels as its int code and is mapped back through ViewMode.fromCode.
        viewMode = ViewMode.fromCode(in.readInt());
    }

    /**
     * There is no bound on this or the other increment methods, so each count wraps to negative
     * past Integer.MAX_VALUE.
     */
    public final void incrementPushCount() {
        pushCount++;
    }

    public final void incrementPushUpCount() {
        pushUpCount++;
    }

    public final void incrementPushDownCount() {
        // pushDownCount starts at 0 in its initializer, so the first increment on a new bean gives
        // 1.
        pushDownCount++;
    }

    public final void incrementPushNeutralCount() {
        pushNeutralCount++;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(forwardMailPanel, flags);
        dest.writeParcelable(pushOptionsPanel, flags);
        dest.writeParcelable(pushCommentPanel, flags);
        dest.writeParcelable(pushAnalyticsPanel, flags);
        dest.writeByte((byte) (loaded ? 1 : 0));
        dest.writeByte((byte) (loading ? 1 : 0));
        dest.writeByte((byte) (refreshing ? 1 : 0));
        dest.writeByte((byte) (keepScreenOn ? 1 : 0));
        dest.writeInt(pushCount);
        dest.writeByte((byte) (autoScroll ? 1 : 0));
        dest.writeInt(scrollPosition);
        dest.writeLong(loadTime);
        dest.writeInt(fontSize);
        dest.writeByte((byte) (nightMode ? 1 : 0));
        dest.writeInt(lineSpacing);
        dest.writeByte((byte) (showImages ? 1 : 0));
        dest.writeString(content);
        dest.writeParcelable(article, flags);
        dest.writeInt(replyCount);
        dest.writeString(author);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(board);
        dest.writeString(ip);
        dest.writeString(signature);
        dest.writeString(lastLine);
        dest.writeInt(pushUpCount);
        dest.writeInt(pushDownCount);
        dest.writeInt(pushNeutralCount);
        dest.writeInt(maxPushCount);
        dest.writeLong(pushTime);
        dest.writeByte((byte) (hasSignature ? 1 : 0));
        dest.writeString(errorMessage);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeParcelable(articleData, flags);
        dest.writeByte((byte) (showHeader ? 1 : 0));
        dest.writeByte((byte) (showFooter ? 1 : 0));
        dest.writeByte((byte) (showLinks ? 1 : 0));
        dest.writeByte((byte) (showPush ? 1 : 0));
        dest.writeByte((byte) (showQuote ? 1 : 0));
        dest.writeByte((byte) (showSignature ? 1 : 0));
        dest.writeByte((byte) (wrapText ? 1 : 0));
        dest.writeByte((byte) (highlightQuote ? 1 : 0));
        dest.writeByte((byte) (highlightAuthor ? 1 : 0));
        dest.writeByte((byte) (highlightLink ? 1 : 0));
        dest.writeByte((byte) (highlightPush ? 1 : 0));
        dest.writeByte((byte) (hideAnsi ? 1 : 0));
        dest.writeByte((byte) (hideMeta ? 1 : 0));
        dest.writeByte((byte) (hideSignature ? 1 : 0));
        dest.writeByte((byte) (useTypeface ? 1 : 0));
        dest.writeByte((byte) (allowZoom ? 1 : 0));
        dest.writeByte((byte) (allowCopy ? 1 : 0));
        dest.writeByte((byte) (allowShare ? 1 : 0));
        dest.writeInt(colorIndex);
        dest.writeInt(bgColorIndex);
        dest.writeInt(linkColorIndex);
        dest.writeLong(createdTime);
        dest.writeLong(updatedTime);
        dest.writeInt(scrollMode);
        dest.writeParcelable(parserState, flags);
        dest.writeParcelable(actionBar, flags);
        dest.writeByte((byte) (showActionBar ? 1 : 0));
        dest.writeString(lastUrl);
        // writeList tags each element with its type, so readList on the other side can rebuild the
        // Integers.
        dest.writeList(pushList);
        // For example, a map with two links writes 2, then key, value, key, value, and the
        // reader's loop runs twice.
        dest.writeInt(linkInfoMap.size());
        for (Map.Entry<String, LinkInfoBean> entry : linkInfoMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
        // A null set is written as a null marker and comes back as null from readSerializable.
        dest.writeSerializable(selectedIds);
        dest.writeString(searchText);
        dest.writeInt(searchStart);
        dest.writeInt(searchEnd);
        // The header is written inline without a class name. That is why the reader calls the base
        // class creator directly instead of readParcelable. A null header is written as the
        // unknown type code -1, which that creator reads back as null.
        if (header != null) {
            header.writeToParcel(dest, flags);
        } else {
            dest.writeInt(-1);
        }
        // viewMode must be non-null at this point, since getCode is called on it without a check.
        dest.writeInt(viewMode.getCode());
    }

    @Override
    public int describeContents() {
        // No content flags are reported, so the parcel is treated as holding no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static field to rebuild the bean from a Parcel and to allocate
     * arrays of it.
     */
    public static final Creator<ArticleContentFragmentAttrBean> CREATOR = new Creator<ArticleContentFragmentAttrBean>() {
        @Override
        public ArticleContentFragmentAttrBean createFromParcel(Parcel in) {
            return new ArticleContentFragmentAttrBean(in);
        }

        @Override
        public ArticleContentFragmentAttrBean[] newArray(int size) {
            return new ArticleContentFragmentAttrBean[size];
        }
    };
}
