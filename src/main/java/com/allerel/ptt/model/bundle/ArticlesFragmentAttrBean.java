/*
 * Holds the state of an articles list screen so it can be written into an Android Parcel and
 * rebuilt later: filters, paging serials, cache page counters, id sets, search results and one
 * state object per panel. writeToParcel appends every field in one fixed sequence, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence, so the two must
 * always change together. The no-arg constructor creates every panel bean up front, and each panel
 * is parcelled by its own writeToParcel. The two next...CachePage methods are the only methods
 * here that change state after construction.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.SearchDataBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ArticlesFragmentAttrBean implements Parcelable {
    /**
     * hasFilter is a separate flag beside the two filter strings. The strings start as null, and
     * Parcel.writeString and readString carry null through unchanged.
     */
    public boolean hasFilter = false;
    public String authorFilter = null;
    public String titleFilter = null;
    public boolean topBoardUpdated = false;
    public boolean loadingErrorShown;
    public boolean skipMessageShown;
    public boolean emptySearchShown;
    /**
     * All three start true on a new instance and are parcelled as one byte each. This class stores
     * the saved copies but never copies live values into them.
     */
    public boolean hasMoreArticles = true;
    public boolean hasMoreSearchArticles = true;
    public boolean savedHasMoreSearchArticles = true;
    public boolean fetching = false;
    public boolean deleteConfirmShown = false;
    public boolean showScores = false;
    /**
     * Page serials start at 0 and are parcelled as plain ints, with no range check on either side.
     */
    public int articlesPageSerial = 0;
    public int searchPageSerial = 0;
    public int savedSearchPageSerial = 0;
    /**
     * selectedIndex, anchorIndex and lastPosition all default to -1, a value no index of 0 or
     * above can take.
     */
    public int selectedIndex = -1;
    public boolean hasArticlesCache = false;
    /**
     * This default applies only to a freshly built instance. The Parcel constructor overwrites it
     * with whatever string was written, null included.
     */
    public String emptyLabel = "暫無資料";
    public boolean hasSearchCache = false;
    public boolean articlesRefreshing = false;
    public boolean searchRefreshing = false;
    private boolean keepScrollPosition = true;
    private boolean keepSelection = true;
    /**
     * These counters start at 0 and change only through the next...CachePage methods or through
     * parcelling.
     */
    public int articlesCachePage = 0;
    public int searchCachePage = 0;
    public List<SearchDataBean> searchResults = new ArrayList<>();
    public SearchDataBean searchData = null;
    /**
     * Each id set is Java-serialized as a whole object, so the rebuilt instance gets new HashSet
     * objects rather than the originals.
     */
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
     * Creating every panel here means a fresh instance has no null panel. An instance rebuilt from
     * a parcel instead gets whatever each panel field held when it was written.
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
     * Read order follows writeToParcel, not the order the fields are declared: loadingErrorShown,
     * skipMessageShown and emptySearchShown come after showScores. Field initializers run first, then the
     * parcel values overwrite them.
     */
    protected ArticlesFragmentAttrBean(Parcel in) {
        hasFilter = in.readByte() != 0;
        authorFilter = in.readString();
        titleFilter = in.readString();
        topBoardUpdated = in.readByte() != 0;
        hasMoreArticles = in.readByte() != 0;
        hasMoreSearchArticles = in.readByte() != 0;
        savedHasMoreSearchArticles = in.readByte() != 0;
        fetching = in.readByte() != 0;
        deleteConfirmShown = in.readByte() != 0;
        showScores = in.readByte() != 0;
        loadingErrorShown = in.readByte() != 0;
        skipMessageShown = in.readByte() != 0;
        emptySearchShown = in.readByte() != 0;
        articlesPageSerial = in.readInt();
        searchPageSerial = in.readInt();
        savedSearchPageSerial = in.readInt();
        selectedIndex = in.readInt();
        hasArticlesCache = in.readByte() != 0;
        emptyLabel = in.readString();
        hasSearchCache = in.readByte() != 0;
        articlesRefreshing = in.readByte() != 0;
        searchRefreshing = in.readByte() != 0;
        keepScrollPosition = in.readByte() != 0;
        keepSelection = in.readByte() != 0;
        articlesCachePage = in.readInt();
        searchCachePage = in.readInt();
        // writeTypedList stores the items without class names, so the list has to be rebuilt
        // through SearchDataBean.CREATOR rather than readParcelable.
        searchResults = in.createTypedArrayList(SearchDataBean.CREATOR);
        // writeParcelable stores a class name before the contents, so the class loader is needed
        // to resolve it. A null written here reads back as null.
        searchData = in.readParcelable(SearchDataBean.class.getClassLoader());
        // The cast depends on writeToParcel having stored a HashSet in this slot. Any change in
        // order would hand a different object to this cast.
        selectedIds = (HashSet<Integer>) in.readSerializable();
        markedIds = (HashSet<Integer>) in.readSerializable();
        anchorIndex = in.readInt();
        hiddenIds = (HashSet<Integer>) in.readSerializable();
        readIds = (HashSet<Integer>) in.readSerializable();
        lastPosition = in.readInt();
        // The panels are read in exactly the order writeToParcel writes them, one nested
        // parcelable per slot.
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
     * There is no bound check. Like searchCachePage, articlesCachePage wraps to Integer.MIN_VALUE after
     * Integer.MAX_VALUE.
     */
    public final void nextArticlesCachePage() {
        articlesCachePage++;
    }

    /**
     * Works the same way as nextArticlesCachePage but on the search cache counter, also with no
     * upper bound.
     */
    public final void nextSearchCachePage() {
        searchCachePage++;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean takes one byte: 1 for true, 0 for false. The reader treats any nonzero byte
        // as true.
        dest.writeByte((byte) (hasFilter ? 1 : 0));
        dest.writeString(authorFilter);
        dest.writeString(titleFilter);
        dest.writeByte((byte) (topBoardUpdated ? 1 : 0));
        dest.writeByte((byte) (hasMoreArticles ? 1 : 0));
        dest.writeByte((byte) (hasMoreSearchArticles ? 1 : 0));
        dest.writeByte((byte) (savedHasMoreSearchArticles ? 1 : 0));
        dest.writeByte((byte) (fetching ? 1 : 0));
        dest.writeByte((byte) (deleteConfirmShown ? 1 : 0));
        dest.writeByte((byte) (showScores ? 1 : 0));
        dest.writeByte((byte) (loadingErrorShown ? 1 : 0));
        dest.writeByte((byte) (skipMessageShown ? 1 : 0));
        dest.writeByte((byte) (emptySearchShown ? 1 : 0));
        dest.writeInt(articlesPageSerial);
        dest.writeInt(searchPageSerial);
        dest.writeInt(savedSearchPageSerial);
        dest.writeInt(selectedIndex);
        dest.writeByte((byte) (hasArticlesCache ? 1 : 0));
        dest.writeString(emptyLabel);
        dest.writeByte((byte) (hasSearchCache ? 1 : 0));
        dest.writeByte((byte) (articlesRefreshing ? 1 : 0));
        dest.writeByte((byte) (searchRefreshing ? 1 : 0));
        dest.writeByte((byte) (keepScrollPosition ? 1 : 0));
        dest.writeByte((byte) (keepSelection ? 1 : 0));
        dest.writeInt(articlesCachePage);
        dest.writeInt(searchCachePage);
        // The list is written as a count followed by each item's contents without its class name,
        // which matches createTypedArrayList on the read side.
        dest.writeTypedList(searchResults);
        dest.writeParcelable(searchData, flags);
        dest.writeSerializable(selectedIds);
        dest.writeSerializable(markedIds);
        dest.writeInt(anchorIndex);
        dest.writeSerializable(hiddenIds);
        dest.writeSerializable(readIds);
        dest.writeInt(lastPosition);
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
        // Returns 0, meaning the parcelled contents declare no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances. newArray only allocates an array
     * whose slots are all null.
     */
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
