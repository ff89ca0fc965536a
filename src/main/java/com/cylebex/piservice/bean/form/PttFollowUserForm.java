/*
 * Pairs a following name and a follower name for JSON through JsonBase, built with a fluent
 * Builder.
 */
package com.cylebex.piservice.bean.form;

import com.cylebex.piservice.bean.json.JsonBase;

public class PttFollowUserForm extends JsonBase {

  private String following;
  private String follower;

  public String getFollowing() {
    return following;
  }

  public void setFollowing(String following) {
    this.following = following;
  }

  public String getFollower() {
    return follower;
  }

  public void setFollower(String follower) {
    this.follower = follower;
  }

  public static final class Builder {

    private String following;
    private String follower;

    private Builder() {
    }

    public static Builder aPttFollowUserForm() {
      return new Builder();
    }

    public Builder withFollowing(String following) {
      this.following = following;
      return this;
    }

    public Builder withFollower(String follower) {
      this.follower = follower;
      return this;
    }

    /**
     * A name left unset stays null and, under JsonBase's Gson settings, is dropped from the JSON
     * rather than written as null.
     */
    public PttFollowUserForm build() {
      PttFollowUserForm pttFollowUserForm = new PttFollowUserForm();
      pttFollowUserForm.setFollowing(following);
      pttFollowUserForm.setFollower(follower);
      return pttFollowUserForm;
    }
  }
}
