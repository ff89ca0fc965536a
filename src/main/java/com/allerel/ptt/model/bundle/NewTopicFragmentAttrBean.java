/*
 * Keeps a new-topic screen's flags, draft timestamp, tags, mentioned users and two nested beans so
 * they can travel through a Parcel. Nine flag bytes come first, then the long timestamp, the tag
 * list, the serialized user set, and finally the action bar and the options panel. The Parcel
 * constructor reads exactly this sequence. On the wire, actionBar comes before optionsPanel even
 * though it is declared after it.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.List;

public class NewTopicFragmentAttrBean implements Parcelable {
    
    public boolean isPosting = false;
    public boolean isSigned = false;
    public boolean isNotifyEnabled = true;
    
    private boolean isDraftSaved = false;
    public boolean isLocked = false;
    public boolean isPreview = false;
    public boolean isAnonymous = false;
    public boolean isVoteEnabled = false;
    public boolean isEdited = false;
    
    /**
     * Written with writeLong, so the full 64-bit value round-trips; 0 is only the default.
     */
    public long draftTime = 0;
    /**
     * Null by default: writeStringList writes a null marker and createStringArrayList returns
     * null, so null survives the round trip and callers must check for it.
     */
    public List<String> tags = null;
    public HashSet<String> mentionedUsers = new HashSet<>();
    
    public TopicOptionsPanelBean optionsPanel = new TopicOptionsPanelBean();
    public ActionBarBean actionBar = new ActionBarBean();
    
    public NewTopicFragmentAttrBean() {
    }
    
    protected NewTopicFragmentAttrBean(Parcel in) {
        isPosting = in.readByte() != 0;
        isSigned = in.readByte() != 0;
        isNotifyEnabled = in.readByte() != 0;
        isDraftSaved = in.readByte() != 0;
        isLocked = in.readByte() != 0;
        isPreview = in.readByte() != 0;
        isAnonymous = in.readByte() != 0;
        isVoteEnabled = in.readByte() != 0;
        isEdited = in.readByte() != 0;
        draftTime = in.readLong();
        tags = in.createStringArrayList();
        // Unchecked cast: the set comes back as serialization rebuilt it, and its element type is
        // whatever writeToParcel put in.
        mentionedUsers = (HashSet<String>) in.readSerializable();
        // The order matters here: reading optionsPanel first would try to rebuild the action bar's
        // bytes as a panel.
        actionBar = in.readParcelable(ActionBarBean.class.getClassLoader());
        optionsPanel = in.readParcelable(TopicOptionsPanelBean.class.getClassLoader());
    }
    
    public static final Creator<NewTopicFragmentAttrBean> CREATOR = new Creator<NewTopicFragmentAttrBean>() {
        @Override
        public NewTopicFragmentAttrBean createFromParcel(Parcel in) {
            return new NewTopicFragmentAttrBean(in);
        }
        
        @Override
        public NewTopicFragmentAttrBean[] newArray(int size) {
            return new NewTopicFragmentAttrBean[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isPosting ? 1 : 0));
        dest.writeByte((byte) (isSigned ? 1 : 0));
        dest.writeByte((byte) (isNotifyEnabled ? 1 : 0));
        dest.writeByte((byte) (isDraftSaved ? 1 : 0));
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeByte((byte) (isPreview ? 1 : 0));
        dest.writeByte((byte) (isAnonymous ? 1 : 0));
        dest.writeByte((byte) (isVoteEnabled ? 1 : 0));
        dest.writeByte((byte) (isEdited ? 1 : 0));
        dest.writeLong(draftTime);
        dest.writeStringList(tags);
        dest.writeSerializable(mentionedUsers);
        dest.writeParcelable(actionBar, flags);
        dest.writeParcelable(optionsPanel, flags);
    }
}
