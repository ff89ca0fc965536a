package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.SearchDataBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Saved state for the articles list screen, written to and restored from a Parcel. The Parcel
 * constructor and writeToParcel must list the fields in exactly the same order and with the same
 * types. Any mismatch shifts every later read.
 */
public class ArticlesFragmentAttrBean implements Parcelable {
    public boolean hasFilter = false;
    public String authorFilter = null;
    public String titleFilter = null;
    public boolean isMarked = false;
    public boolean showMarks;
    public boolean showUnread;
    public boolean showReplies;
    public boolean showTitles = true;
    public boolean showAuthors = true;
    public boolean showDates = true;
    public boolean showPushes = false;
    public boolean showSigns = false;
    public boolean showScores = false;
    public int sortMode = 0;
    public int sortOrder = 0;
    public int firstVisible = 0;
    public int selectedIndex = -1;
    public boolean isLoaded = false;
    public String emptyLabel = "暫無資料";
    public boolean isFiltered = false;
    public boolean isRefreshing = false;
    public boolean isSearching = false;
    private boolean keepScrollPosition = true;
    private boolean keepSelection = true;
    public int upCount = 0;
    public int downCount = 0;
    public List<SearchDataBean> searchResults = new ArrayList<>();
    public SearchDataBean searchData = null;
    public HashSet<Integer> selectedIds = new HashSet<>();
    public HashSet<Integer> markedIds = new HashSet<>();
    public int anchorIndex = -1;
    public HashSet<Integer> hiddenIds = new HashSet<>();
    public HashSet<Integer> readIds = new HashSet<>();
    public int lastPosition = -1;
    
    // Panel attributes
    public ActionBarBean actionBarPanel;
    public ArticlesOptionsPanelBean optionsPanel;
    public ArticlesSearchPanelBean searchPanel;
    public EditTitlePanelBean editTitlePanel;
    public ArticleDataPanelBean articleDataPanel;
    public BoardPolicyPanelBean boardPolicyPanel;
    public ForwardArticlePanelBean forwardArticlePanel;
    public ForwardMailPanelBean forwardMailPanel;
    public LotteryPanelBean lotteryPanel;
    public SearchPushesOptionsPanelBean searchPushesOptionsPanel;

    /**
     * Creates every panel bean up front, so each panel field is non-null on a new instance.
     */
    public ArticlesFragmentAttrBean() {
        actionBarPanel = new ActionBarBean();
        optionsPanel = new ArticlesOptionsPanelBean();
        searchPanel = new ArticlesSearchPanelBean();
        editTitlePanel = new EditTitlePanelBean();
        articleDataPanel = new ArticleDataPanelBean();
        boardPolicyPanel = new BoardPolicyPanelBean();
        forwardArticlePanel = new ForwardArticlePanelBean();
        forwardMailPanel = new ForwardMailPanelBean();
        lotteryPanel = new LotteryPanelBean();
        searchPushesOptionsPanel = new SearchPushesOptionsPanelBean();
    }

    /**
     * Read order follows writeToParcel, not the order the fields are declared: showMarks,
     * showUnread and showReplies come after showScores. Field initializers run first, then the
     * parcel values overwrite them.
     */
    protected ArticlesFragmentAttrBean(Parcel in) {
        hasFilter = in.readByte() != 0;
        authorFilter = in.readString();
        titleFilter = in.readString();
        isMarked = in.readByte() != 0;
        showTitles = in.readByte() != 0;
        showAuthors = in.readByte() != 0;
        showDates = in.readByte() != 0;
        showPushes = in.readByte() != 0;
        showSigns = in.readByte() != 0;
        showScores = in.readByte() != 0;
        showMarks = in.readByte() != 0;
        showUnread = in.readByte() != 0;
        showReplies = in.readByte() != 0;
        sortMode = in.readInt();
        sortOrder = in.readInt();
        firstVisible = in.readInt();
        selectedIndex = in.readInt();
        isLoaded = in.readByte() != 0;
        emptyLabel = in.readString();
        isFiltered = in.readByte() != 0;
        isRefreshing = in.readByte() != 0;
        isSearching = in.readByte() != 0;
        keepScrollPosition = in.readByte() != 0;
        keepSelection = in.readByte() != 0;
        upCount = in.readInt();
        downCount = in.readInt();
        // This gives null if a null list was written, replacing the empty default list.
        searchResults = in.createTypedArrayList(SearchDataBean.CREATOR);
        searchData = in.readParcelable(SearchDataBean.class.getClassLoader());
        // These are unchecked casts. Each set comes back as whatever writeSerializable wrote,
        // including null.
        selectedIds = (HashSet<Integer>) in.readSerializable();
        markedIds = (HashSet<Integer>) in.readSerializable();
        anchorIndex = in.readInt();
        hiddenIds = (HashSet<Integer>) in.readSerializable();
        readIds = (HashSet<Integer>) in.readSerializable();
        lastPosition = in.readInt();
        // The panels are nested Parcelables. One written as null is read back as null, not as a
        // fresh bean.
        actionBarPanel = in.readParcelable(ActionBarBean.class.getClassLoader());
        optionsPanel = in.readParcelable(ArticlesOptionsPanelBean.class.getClassLoader());
        searchPanel = in.readParcelable(ArticlesSearchPanelBean.class.getClassLoader());
        editTitlePanel = in.readParcelable(EditTitlePanelBean.class.getClassLoader());
        articleDataPanel = in.readParcelable(ArticleDataPanelBean.class.getClassLoader());
        boardPolicyPanel = in.readParcelable(BoardPolicyPanelBean.class.getClassLoader());
        forwardArticlePanel = in.readParcelable(ForwardArticlePanelBean.class.getClassLoader());
        forwardMailPanel = in.readParcelable(ForwardMailPanelBean.class.getClassLoader());
        lotteryPanel = in.readParcelable(LotteryPanelBean.class.getClassLoader());
        searchPushesOptionsPanel = in.readParcelable(SearchPushesOptionsPanelBean.class.getClassLoader());
    }

    /**
     * There is no bound check. Like downCount, upCount wraps to Integer.MIN_VALUE after
     * Integer.MAX_VALUE.
     */
    public final void incrementUpCount() {
        upCount++;
    }

    public final void incrementDownCount() {
        downCount++;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes over as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (hasFilter ? 1 : 0));
        dest.writeString(authorFilter);
        dest.writeString(titleFilter);
        dest.writeByte((byte) (isMarked ? 1 : 0));
        dest.writeByte((byte) (showTitles ? 1 : 0));
        dest.writeByte((byte) (showAuthors ? 1 : 0));
        dest.writeByte((byte) (showDates ? 1 : 0));
        dest.writeByte((byte) (showPushes ? 1 : 0));
        dest.writeByte((byte) (showSigns ? 1 : 0));
        dest.writeByte((byte) (showScores ? 1 : 0));
        dest.writeByte((byte) (showMarks ? 1 : 0));
        dest.writeByte((byte) (showUnread ? 1 : 0));
        dest.writeByte((byte) (showReplies ? 1 : 0));
        dest.writeInt(sortMode);
        dest.writeInt(sortOrder);
        dest.writeInt(firstVisible);
        dest.writeInt(selectedIndex);
        dest.writeByte((byte) (isLoaded ? 1 : 0));
        dest.writeString(emptyLabel);
        dest.writeByte((byte) (isFiltered ? 1 : 0));
        dest.writeByte((byte) (isRefreshing ? 1 : 0));
        dest.writeByte((byte) (isSearching ? 1 : 0));
        dest.writeByte((byte) (keepScrollPosition ? 1 : 0));
        dest.writeByte((byte) (keepSelection ? 1 : 0));
        dest.writeInt(upCount);
        dest.writeInt(downCount);
        // writeTypedList writes the count and then each element without its class name, so the
        // reader has to use SearchDataBean.CREATOR.
        dest.writeTypedList(searchResults);
        dest.writeParcelable(searchData, flags);
        dest.writeSerializable(selectedIds);
        dest.writeSerializable(markedIds);
        dest.writeInt(anchorIndex);
        dest.writeSerializable(hiddenIds);
        dest.writeSerializable(readIds);
        dest.writeInt(lastPosition);
        // flags are passed down, so nested panels see the same write context.
        dest.writeParcelable(actionBarPanel, flags);
        dest.writeParcelable(optionsPanel, flags);
        dest.writeParcelable(searchPanel, flags);
        dest.writeParcelable(editTitlePanel, flags);
        dest.writeParcelable(articleDataPanel, flags);
        dest.writeParcelable(boardPolicyPanel, flags);
        dest.writeParcelable(forwardArticlePanel, flags);
        dest.writeParcelable(forwardMailPanel, flags);
        dest.writeParcelable(lotteryPanel, flags);
        dest.writeParcelable(searchPushesOptionsPanel, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are set.
        return 0;
    }

    public static final Creator<ArticlesFragmentAttrBean> CREATOR = new Creator<ArticlesFragmentAttrBean>() {
        @Override
        public ArticlesFragmentAttrBean createFromParcel(Parcel in) {
            return new ArticlesFragmentAttrBean(in);
        }

        @Override
        public ArticlesFragmentAttrBean[] newArray(int size) {
            return new ArticlesFragmentAttrBean[size];
        }
    };
}
