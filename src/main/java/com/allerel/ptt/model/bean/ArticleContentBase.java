/*
 * Base type for the items shown in an article's content view. It holds a view type and a list
 * version that every item shares, declares the type, index and page accessors each subclass must
 * supply, and gives neutral defaults for every other getter and setter. Unparceling reads a
 * leading int code and picks the concrete bean from it, so each subclass's parcel data must start
 * with its own code.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

import com.allerel.ptt.model.enums.PushVoteType;
import com.allerel.ptt.model.enums.Status;
import com.allerel.ptt.model.handler.AdSlot;

public abstract class ArticleContentBase implements Parcelable {

    /**
     * Both fields live in the base, so every subclass shares them. Neither is read or written by
     * the parcel code shown here.
     */
    private int viewType = 0;
    private int blackWhiteListVersion = 0;

    /**
     * Returns the stored value so the caller can assign and use it in one step.
     */
    public int setViewType(int depth) {
        this.viewType = depth;
        return depth;
    }

    public int getViewType() {
        return viewType;
    }

    public int getBlackWhiteListVersion() {
        return blackWhiteListVersion;
    }

    public void setBlackWhiteListVersion(int blackWhiteListVersion) {
        this.blackWhiteListVersion = blackWhiteListVersion;
    }

    abstract public Status getArticleContentType();
    abstract public int getIndex();
    abstract public void setIndex(int index);
    abstract public int getPage();
    abstract public void setPage(int page);

    /**
     * These defaults return null, "", false or no-ops. A subclass overrides only the members that
     * apply to it, and callers must accept these neutral values from the others.
     */
    public String getOwner() { return null; }

    public boolean isAuthor() { return false; }

    public String getAid() { return ""; }

    public String getLowercaseUsername() { return null; }
    public SpannableString getUsername() { return null; }
    public CharSequence getContent() { return null; }
    public String getDate() { return null; }
    public String getDisplayDate() { return null; }
    public String getTitle() { return null; }
    /**
     * Returns UNKNOWN rather than null, so callers can switch on the push type without a null
     * check.
     */
    public PushVoteType getPushType() { return PushVoteType.UNKNOWN; }
    public String getPushCount() { return null; }
    public String getAuthor() { return null; }
    public SpannableString getReply() { return null; }
    public String getIp() { return null; }
    public boolean isHighlight() { return false; }
    public boolean isReplied() { return false; }
    public void setThumbnail(String link) { }
    public String getDisplayAid() { return "";}
    public String getDisplayAidLink() { return ""; }
    public boolean isHyperlink() { return false; }
    public String getLink() { return null; }
    public void setMerged(boolean merged) { }
    public boolean isMerged() { return false; }
    public boolean isIpInclude() {return false;}
    public String getBoardTitle() { return ""; }
    public void setImage(boolean mode) { }
    public String getThumbnail() { return null; }
    public boolean isAutoPreviewImages() { return false; }
    public void setAutoPreviewImages(boolean autoPreviewImages) { }
    /**
     * Unlike the other boolean defaults this one is true, so subclasses that don't override it
     * take part in blocking.
     */
    public boolean isEnableBlocker() { return true; }
    public boolean needReload() { return false; }
    public void reverseNeedReload() { }

    public AdSlot getNativeAdHolder() { return null; }

    /**
     * A single creator serves the whole hierarchy. createFromParcel hands off to getConcreteClass,
     * and newArray returns slots that all start as null.
     */
    public static final Creator<ArticleContentBase> CREATOR = new Creator<ArticleContentBase>() {
        @Override
        public ArticleContentBase createFromParcel(Parcel source) {
            return getConcreteClass(source);
        }

        @Override
        public ArticleContentBase[] newArray(int size) {
            return new ArticleContentBase[size];
        }
    };

    // Picks the concrete bean by the content type written first in the parcel
    private static ArticleContentBase getConcreteClass(Parcel source) {
        // Consumes the leading int before calling the subclass constructor, so that constructor
        // starts reading at the subclass's first field.
        switch (source.readInt()) {
            case 9:
                return new MarginBean(source);
            case 8:
                return new HeaderBean(source);
            case 0:
                return new ContentBean(source);
            case 1:
                return new PushBean(source);
            case 5:
                return new YouTubeBean(source);
            case 2:
                return new ImageBean(source);
            case 3:
                return new ImageurBean(source);
            case 4:
                return new MiupixBean(source);
            case 10:
                return new AidLinkBean(source);
            case 6:
                return new LinkBean(source);
            case 101:
                return new SponsorBean(source);
            case 7:
                return new PttBean(source);
            // An unknown code returns null without reading further, so the caller receives null
            // instead of an exception.
            default:
                return null;
        }
    }

}
