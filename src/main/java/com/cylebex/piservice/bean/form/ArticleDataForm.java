/*
 * Holds one article's data as a Gson-mapped form, with a fluent Builder to fill it. Each field has
 * a short JSON key set by @SerializedName, so the inherited JsonBase methods write and read keys
 * such as "t" and "po" rather than the field names. The Builder keeps its own copies of the
 * values, and build copies all thirteen into a new instance through the setters. Nothing is
 * checked, so unset strings stay null and unset numbers stay zero.
 */
package com.cylebex.piservice.bean.form;

import com.google.gson.annotations.SerializedName;
import com.cylebex.piservice.bean.json.JsonBase;

public class ArticleDataForm extends JsonBase {

  /**
   * The JSON key is "t", not "title". Renaming the Java field leaves the wire format unchanged,
   * but changing the key breaks any data already written with it.
   */
  @SerializedName(value = "t")
  private String title;

  @SerializedName(value = "b")
  private String board;

  @SerializedName(value = "a")
  private String aid;

  @SerializedName(value = "au")
  private String author;

  /**
   * The string under "d" is independent of the numeric postDateMillis under "po", so setting one
   * never updates the other.
   */
  @SerializedName(value = "d")
  private String date;

  @SerializedName(value = "tb")
  private String thumbnail;

  @SerializedName(value = "p")
  private String push;

  @SerializedName(value = "f")
  private int floor;

  @SerializedName(value = "r")
  private int rate;

  @SerializedName(value = "po")
  private long postDateMillis;

  @SerializedName(value = "pu")
  private long pushDateMillis;

  /**
   * lineNumTo is an int under "l" while updateLineNumTo is a long under "u", so values beyond the
   * int range fit only in the latter.
   */
  @SerializedName(value = "l")
  private int lineNumTo;

  @SerializedName(value =  "u")
  private long updateLineNumTo;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getBoard() {
    return board;
  }

  public void setBoard(String board) {
    this.board = board;
  }

  public String getAid() {
    return aid;
  }

  public void setAid(String aid) {
    this.aid = aid;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public String getPush() {
    return push;
  }

  public void setPush(String push) {
    this.push = push;
  }

  public int getFloor() {
    return floor;
  }

  public void setFloor(int floor) {
    this.floor = floor;
  }

  public int getRate() {
    return rate;
  }

  public void setRate(int rate) {
    this.rate = rate;
  }

  public long getPostDateMillis() {
    return postDateMillis;
  }

  public void setPostDateMillis(long postDateMillis) {
    this.postDateMillis = postDateMillis;
  }

  public long getPushDateMillis() {
    return pushDateMillis;
  }

  public void setPushDateMillis(long pushDateMillis) {
    this.pushDateMillis = pushDateMillis;
  }

  public int getLineNumTo() {
    return lineNumTo;
  }

  public void setLineNumTo(int lineNumTo) {
    this.lineNumTo = lineNumTo;
  }

  public long getUpdateLineNumTo() {
    return updateLineNumTo;
  }

  public void setUpdateLineNumTo(long updateLineNumTo) {
    this.updateLineNumTo = updateLineNumTo;
  }

  /**
   * The Builder fields match the form's fields one to one. A field added to the form also needs a
   * field here, a with method and a line in build, or built forms leave it at its default.
   */
  public static final class Builder {

    private String title;
    private String board;
    private String aid;
    private String author;
    private String date;
    private String thumbnail;
    private String push;
    private int floor;
    private int rate;
    private long postDateMillis;
    private long pushDateMillis;
    private int lineNumTo;
    private long updateLineNumTo;

    private Builder() {
    }

    /**
     * The constructor is private, so this factory is the only way to get a Builder, and each call
     * returns a separate, empty one.
     */
    public static Builder anArticleDataForm() {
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

    public Builder withFloor(int floor) {
      this.floor = floor;
      return this;
    }

    public Builder withRate(int rate) {
      this.rate = rate;
      return this;
    }

    public Builder withPostDateMillis(long postDateMillis) {
      this.postDateMillis = postDateMillis;
      return this;
    }

    public Builder withPushDateMillis(long pushDateMillis) {
      this.pushDateMillis = pushDateMillis;
      return this;
    }

    public Builder withLineNumTo(int lineNumTo) {
      this.lineNumTo = lineNumTo;
      return this;
    }

    public Builder withUpdateLineNumTo(long updateLineNumTo) {
      this.updateLineNumTo = updateLineNumTo;
      return this;
    }

    /**
     * Each call makes a new form, so one Builder can produce several independent forms. Unset
     * strings stay null, and because the Gson setup in JsonBase does not enable null
     * serialization, those keys are left out of the JSON entirely.
     */
    public ArticleDataForm build() {
      ArticleDataForm articleDataForm = new ArticleDataForm();
      articleDataForm.setTitle(title);
      articleDataForm.setBoard(board);
      articleDataForm.setAid(aid);
      articleDataForm.setAuthor(author);
      articleDataForm.setDate(date);
      articleDataForm.setThumbnail(thumbnail);
      articleDataForm.setPush(push);
      articleDataForm.setFloor(floor);
      articleDataForm.setRate(rate);
      articleDataForm.setPostDateMillis(postDateMillis);
      articleDataForm.setPushDateMillis(pushDateMillis);
      articleDataForm.setLineNumTo(lineNumTo);
      articleDataForm.setUpdateLineNumTo(updateLineNumTo);
      return articleDataForm;
    }
  }
}
