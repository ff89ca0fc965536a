/*
 * Models a hot-topic entry that travels both as JSON and as an Android Parcel, plus local state
 * that JSON does not carry. Serialized fields use short keys and start as empty strings, with
 * pushLevel at ConnectionLevelBean.SOSO, and fromJson goes through JsonBase.fromJsonMillis.
 * Transient fields hold sponsor, ad-slot, view and block-list state that Gson skips. Of these,
 * only read is written to the Parcel: writeToParcel writes it and the Parcel constructor reads it
 * back in the same order. The Builder sets the JSON fields and the sponsor data, but none of the
 * other transient state.
 */
package com.cylebex.piservice.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.allerel.ptt.model.handler.AdSlot;

public class HotTopic extends JsonBase implements Parcelable {

  /**
   * Starts at -1, so a topic whose id was never set can be told apart from one with id 0. The id
   * is neither in the JSON nor in the Parcel, so an unparceled copy is back at -1.
   */
  private transient int id = -1;

  @SerializedName(value = "t")
  private String title = "";

  @SerializedName(value = "b")
  private String board = "";

  @SerializedName(value = "a")
  private String aid = "";

  @SerializedName(value = "au")
  private String author = "";

  @SerializedName(value = "d")
  private String date = "";

  @SerializedName(value = "tb")
  private String thumbnail = "";

  @SerializedName(value = "p")
  private String push = "";

  /**
   * Defaults to SOSO (2), so a JSON object without "pl" still gets a middle level rather than 0,
   * which is UNABLE.
   */
  @SerializedName(value = "pl")
  private int pushLevel = ConnectionLevelBean.SOSO;

  /**
   * The sponsor fields are transient and not parceled, so they are lost on both a JSON round trip
   * and a Parcel round trip.
   */
  private transient int sponsorId = 0;
  private transient boolean sponsor = false;
  private transient AdSlot nativeAdHolder = null;

  private transient int viewType = 0;
  private transient int blackWhiteListVersion = 0;
  private transient boolean blocked = false;
  private transient String lowercaseAuthor = "";
  private transient boolean read = false;

  public HotTopic() {
  }

  /**
   * Reads in exactly the order writeToParcel writes: seven strings, then pushLevel, then read as a
   * byte. Changing one side without the other shifts every later value. Fields not read here keep
   * their initializers.
   */
  protected HotTopic(Parcel in) {
    title = in.readString();
    board = in.readString();
    aid = in.readString();
    author = in.readString();
    date = in.readString();
    thumbnail = in.readString();
    push = in.readString();
    pushLevel = in.readInt();
    read = in.readByte() != 0;
  }

  /**
   * Android uses CREATOR to rebuild HotTopic instances and arrays from a Parcel, and
   * createFromParcel hands the work to the Parcel constructor.
   */
  public static final Creator<HotTopic> CREATOR = new Creator<HotTopic>() {
    @Override
    public final HotTopic createFromParcel(final Parcel in) {
      return new HotTopic(in);
    }

    @Override
    public final HotTopic[] newArray(final int size) {
      return new HotTopic[size];
    }
  };

  /**
   * Uses the millis Gson setup. Keys missing from the JSON keep their initial values, because Gson
   * builds the object through the public no-arg constructor.
   */
  public static HotTopic fromJson(String json) {
    return fromJsonMillis(json, HotTopic.class);
  }

  public int getId() {
    return id;
  }

  public void setId(final int id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(final String title) {
    this.title = title;
  }

  public String getBoard() {
    return board;
  }

  public void setBoard(final String board) {
    this.board = board;
  }

  public String getAid() {
    return aid;
  }

  public void setAid(final String aid) {
    this.aid = aid;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(final String author) {
    this.author = author;
  }

  public String getDate() {
    return date;
  }

  public void setDate(final String date) {
    this.date = date;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public void setThumbnail(final String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public String getPush() {
    return push;
  }

  public void setPush(final String push) {
    this.push = push;
  }

  public int getPushLevel() {
    return pushLevel;
  }

  public void setPushLevel(final int pushLevel) {
    this.pushLevel = pushLevel;
  }

  public int getSponsorId() {
    return sponsorId;
  }

  public void setSponsorId(int sponsorId) {
    this.sponsorId = sponsorId;
  }

  public boolean isSponsor() {
    return sponsor;
  }

  public void setSponsor(boolean sponsor) {
    this.sponsor = sponsor;
  }

  public AdSlot getNativeAdHolder() {
    return nativeAdHolder;
  }

  public void setNativeAdHolder(AdSlot nativeAdHolder) {
    this.nativeAdHolder = nativeAdHolder;
  }

  public int getViewType() {
    return viewType;
  }

  /**
   * Returns the value it stored, so a caller can assign the view type and use it in the same
   * expression.
   */
  public int setViewType(final int viewType) {
    this.viewType = viewType;
    return viewType;
  }

  public int getBlackWhiteListVersion() {
    return blackWhiteListVersion;
  }

  public void setBlackWhiteListVersion(final int blackWhiteListVersion) {
    this.blackWhiteListVersion = blackWhiteListVersion;
  }

  public boolean isBlocked() {
    return blocked;
  }

  public void setBlocked(final boolean blocked) {
    this.blocked = blocked;
  }

  public String getLowercaseAuthor() {
    return lowercaseAuthor;
  }

  public void setLowercaseAuthor(final String lowercaseAuthor) {
    this.lowercaseAuthor = lowercaseAuthor;
  }

  public boolean isRead() {
    return read;
  }

  public void setRead(final boolean read) {
    this.read = read;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeString(board);
    dest.writeString(aid);
    dest.writeString(author);
    dest.writeString(date);
    dest.writeString(thumbnail);
    dest.writeString(push);
    dest.writeInt(pushLevel);
    // The boolean is stored as one byte, 1 for true and 0 for false, which matches the != 0 test
    // when reading.
    dest.writeByte((byte) (read ? 1 : 0));
  }

  public static final class Builder {

    private String title = "";
    private String board = "";
    private String aid = "";
    private String author = "";
    private String date = "";
    private String thumbnail = "";
    private String push = "";
    private int pushLevel = ConnectionLevelBean.SOSO;
    private int sponsorId = 0;
    private boolean sponsor = false;
    private AdSlot nativeAdHolder = null;

    private Builder() {
    }

    public static Builder aHotTopic() {
      return new Builder();
    }

    public Builder withTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder withBoard(String board) {
      this.board = board;
      return this;
    }

    public Builder withAid(String aid) {
      this.aid = aid;
      return this;
    }

    public Builder withAuthor(String author) {
      this.author = author;
      return this;
    }

    public Builder withDate(String date) {
      this.date = date;
      return this;
    }

    public Builder withThumbnail(String thumbnail) {
      this.thumbnail = thumbnail;
      return this;
    }

    public Builder withPush(String push) {
      this.push = push;
      return this;
    }

    public Builder withPushLevel(int pushLevel) {
      this.pushLevel = pushLevel;
      return this;
    }

    public Builder withSponsorId(int sponsorId) {
      this.sponsorId = sponsorId;
      return this;
    }

    public Builder withSponsor(boolean sponsor) {
      this.sponsor = sponsor;
      return this;
    }

    public Builder withNativeAdHolder(AdSlot nativeAdHolder) {
      this.nativeAdHolder = nativeAdHolder;
      return this;
    }

    /**
     * Only the fields the Builder holds are set. id, viewType, blocked, read and the other
     * transient state keep their HotTopic defaults, such as -1 for id.
     */
    public HotTopic build() {
      HotTopic hotTopic = new HotTopic();
      hotTopic.setTitle(title);
      hotTopic.setBoard(board);
      hotTopic.setAid(aid);
      hotTopic.setAuthor(author);
      hotTopic.setDate(date);
      hotTopic.setThumbnail(thumbnail);
      hotTopic.setPush(push);
      hotTopic.setPushLevel(pushLevel);
      hotTopic.setSponsorId(sponsorId);
      hotTopic.setSponsor(sponsor);
      hotTopic.setNativeAdHolder(nativeAdHolder);
      return hotTopic;
    }
  }
}
