/*
 * Bundles a receiver, a sender, a board, an aid and a title into one JSON-ready form through
 * JsonBase. A fluent Builder copies the five values into a new instance on build.
 */
package com.cylebex.piservice.bean.form;

import com.cylebex.piservice.bean.json.JsonBase;

public class TagUserForm extends JsonBase {

  private String receiver;
  private String board;
  private String aid;
  private String sender;
  private String title;

  public String getReceiver() {
    return receiver;
  }

  public void setReceiver(String receiver) {
    this.receiver = receiver;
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

  public String getSender() {
    return sender;
  }

  public void setSender(String sender) {
    this.sender = sender;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public static final class Builder {

    private String receiver;
    private String board;
    private String aid;
    private String sender;
    private String title;

    private Builder() {
    }

    public static Builder aTagUserForm() {
      return new Builder();
    }

    public Builder withReceiver(String receiver) {
      this.receiver = receiver;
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

    public Builder withSender(String sender) {
      this.sender = sender;
      return this;
    }

    public Builder withTitle(String title) {
      this.title = title;
      return this;
    }

    /**
     * Nothing links or checks the values: receiver and sender may be equal, empty or null, and a
     * null one is left out of the serialized JSON.
     */
    public TagUserForm build() {
      TagUserForm tagUserForm = new TagUserForm();
      tagUserForm.setReceiver(receiver);
      tagUserForm.setBoard(board);
      tagUserForm.setAid(aid);
      tagUserForm.setSender(sender);
      tagUserForm.setTitle(title);
      return tagUserForm;
    }
  }
}
