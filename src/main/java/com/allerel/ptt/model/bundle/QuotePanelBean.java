/*
 * Holds a panel's state as mutable public fields with defaults and copies all of it, private
 * fields included, into an Android Parcel so it can be rebuilt later. writeToParcel emits every
 * field in one fixed sequence, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same sequence, so the two must stay aligned field by field. Nested objects use
 * their own Parcelable code, and collections use Parcel list helpers, a count-then-entries loop
 * for maps, or Java serialization.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.ArticleDataBean;
import com.allerel.ptt.model.bean.HeaderBean;
import com.allerel.ptt.model.bean.LinkInfoBean;
import com.allerel.ptt.model.enums.Screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuotePanelBean implements Parcelable {

    public boolean expanded = false;

    public boolean pinned = false;

    public String author;

    public String date;

    public int pushCount;

    public String title;

    public int rating;

    public boolean hidden = false;

    public boolean selected = false;

    private boolean autoScroll = true;

    public int count = 0;

    public ArticleContentParserBean contentParser = new ArticleContentParserBean();

    public ArticleDataBean articleData = null;

    public int startIndex = 0;

    public int pageNumber = 1;

    public int lineOffset = 0;

    public int maxLines = 5;

    public boolean wrapped = false;

    public boolean highlighted = false;

    public String url;

    public String content;

    public String signature;

    public String ip;

    public String userId;

    public boolean visible = true;

    public boolean enabled = true;

    public boolean dirty = false;

    public boolean locked = false;

    public boolean silent = false;

    public boolean sorted = false;

    public String query = "";

    public List<Integer> quoteIds = new ArrayList<>();

    private Map<String, Integer> extraCounts = new LinkedHashMap<>();

    public Map<String, LinkInfoBean> linkInfos = new LinkedHashMap<>();

    public HashSet<Integer> idSet = new HashSet<>();

    public String label = "";

    public Screen sourceType = Screen.broadcast;

    public HeaderBean header = new HeaderBean();

    public LinearLayoutManager.SavedState scrollState;

    /**
     * Adds one to count, which then travels with the rest of the state through the Parcel.
     */
    public final void incrementCount() {
        this.count++;
    }

    /**
     * Leaves every field at its declared default, for example pageNumber 1, maxLines 5, sourceType
     * broadcast and empty collections.
     */
    public QuotePanelBean() {}

    /**
     * Rebuilds the state by reading in exactly the order writeToParcel writes. A Parcel carries no
     * field names, so a missed or reordered read shifts every value after it.
     */
    protected QuotePanelBean(Parcel in) {
        // Each boolean travels as one byte, and any non-zero byte reads back as true.
        this.expanded = in.readByte() != 0;
        this.pinned = in.readByte() != 0;
        this.author = in.readString();
        this.date = in.readString();
        this.pushCount = in.readInt();
        this.title = in.readString();
        this.rating = in.readInt();
        this.hidden = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.autoScroll = in.readByte() != 0;
        this.count = in.readInt();
        this.contentParser = in.readParcelable(ArticleContentParserBean.class.getClassLoader());
        this.articleData = in.readParcelable(ArticleDataBean.class.getClassLoader());
        this.startIndex = in.readInt();
        this.pageNumber = in.readInt();
        this.lineOffset = in.readInt();
        this.maxLines = in.readInt();
        this.wrapped = in.readByte() != 0;
        this.highlighted = in.readByte() != 0;
        this.url = in.readString();
        this.content = in.readString();
        this.signature = in.readString();
        this.ip = in.readString();
        this.userId = in.readString();
        this.visible = in.readByte() != 0;
        this.enabled = in.readByte() != 0;
        this.dirty = in.readByte() != 0;
        this.locked = in.readByte() != 0;
        this.silent = in.readByte() != 0;
        this.sorted = in.readByte() != 0;
        this.query = in.readString();
        // A fresh list is needed because readList appends into the list it is given.
        this.quoteIds = new ArrayList<>();
        in.readList(this.quoteIds, Integer.class.getClassLoader());
        // Each map is stored as its size followed by that many key/value pairs, so {"x"=3} becomes
        // 1, "x", 3, and this count bounds the loop below.
        int entriesCount = in.readInt();
        // Restored maps are plain HashMaps presized to the entry count, not the LinkedHashMap
        // defaults.
        this.extraCounts = new HashMap<>(entriesCount);
        for (int i = 0; i < entriesCount; i++) {
            // readValue returns Object. The cast holds because writeToParcel stored the Integer
            // values with writeValue, which also carries a null value.
            this.extraCounts.put(in.readString(), (Integer)in.readValue(Integer.class.getClassLoader()));
        }
        entriesCount = in.readInt();
        this.linkInfos = new HashMap<>(entriesCount);
        for (int i = 0; i < entriesCount; i++) {
            String key = in.readString();
            LinkInfoBean value = in.readParcelable(LinkInfoBean.class.getClassLoader());
            this.linkInfos.put(key, value);
        }
        // The set comes back through Java serialization, and the unchecked cast relies on
        // writeToParcel having written a HashSet of integers.
        this.idSet = (HashSet<Integer>)in.readSerializable();
        this.label = in.readString();
        // The enum is written as its getValue() string and mapped back with Screen.fromName.
        this.sourceType = Screen.fromName(in.readString());
        // header is read with the base creator rather than readParcelable because writeToParcel
        // wrote its fields inline, with no class name. The cast expects that creator to return a
        // HeaderBean.
        this.header = (HeaderBean) ArticleContentBase.CREATOR.createFromParcel(in);
        // writeParcelable records a null marker, so a null scrollState, articleData or
        // contentParser comes back as null.
        this.scrollState = in.readParcelable(LinearLayoutManager.SavedState.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.expanded ? 1 : 0));
        dest.writeByte((byte) (this.pinned ? 1 : 0));
        dest.writeString(this.author);
        dest.writeString(this.date);
        dest.writeInt(this.pushCount);
        dest.writeString(this.title);
        dest.writeInt(this.rating);
        dest.writeByte((byte) (this.hidden ? 1 : 0));
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeByte((byte) (this.autoScroll ? 1 : 0));
        dest.writeInt(this.count);
        dest.writeParcelable(this.contentParser, flags);
        dest.writeParcelable(this.articleData, flags);
        dest.writeInt(this.startIndex);
        dest.writeInt(this.pageNumber);
        dest.writeInt(this.lineOffset);
        dest.writeInt(this.maxLines);
        dest.writeByte((byte) (this.wrapped ? 1 : 0));
        dest.writeByte((byte) (this.highlighted ? 1 : 0));
        dest.writeString(this.url);
        dest.writeString(this.content);
        dest.writeString(this.signature);
        dest.writeString(this.ip);
        dest.writeString(this.userId);
        dest.writeByte((byte) (this.visible ? 1 : 0));
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeByte((byte) (this.dirty ? 1 : 0));
        dest.writeByte((byte) (this.locked ? 1 : 0));
        dest.writeByte((byte) (this.silent ? 1 : 0));
        dest.writeByte((byte) (this.sorted ? 1 : 0));
        dest.writeString(this.query);
        dest.writeList(this.quoteIds);
        // Map entries are written in the map's iteration order, after the count the reader uses.
        dest.writeInt(this.extraCounts.size());
        for (Map.Entry<String, Integer> entry : this.extraCounts.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
        dest.writeInt(this.linkInfos.size());
        for (Map.Entry<String, LinkInfoBean> entry : this.linkInfos.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
        dest.writeSerializable(this.idSet);
        dest.writeString(this.label);
        dest.writeString(this.sourceType.getValue());
        this.header.writeToParcel(dest, flags);
        dest.writeParcelable(this.scrollState, flags);
    }

    /**
     * Android uses this to rebuild instances from a Parcel, and newArray supplies typed arrays of
     * this class.
     */
    public static final Parcelable.Creator<QuotePanelBean> CREATOR = new Parcelable.Creator<QuotePanelBean>() {
        public QuotePanelBean createFromParcel(Parcel source) {return new QuotePanelBean(source);}

        public QuotePanelBean[] newArray(int size) {return new QuotePanelBean[size];}
    };
}
