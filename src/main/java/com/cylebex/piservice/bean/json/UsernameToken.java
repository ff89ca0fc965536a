/*
 * Pairs a username and a token, mapped to JSON keys "u" and "t", and reads them back through
 * JsonBase.fromJsonMillis.
 */
package com.cylebex.piservice.bean.json;

import com.google.gson.annotations.SerializedName;

public class UsernameToken extends JsonBase {

  /**
   * Both strings start empty rather than null, and the Builder uses the same defaults. A missing
   * key or an unset Builder value therefore gives "" unless null is passed explicitly.
   */
  @SerializedName(value =  "u")
  private String username = "";

  @SerializedName(value =  "t")
  private String token = "";

  /**
   * It takes only the string, so it is an overload beside JsonBase's two-argument fromJson, not a
   * replacement.
   */
  public static UsernameToken fromJson(final String json) {
    return fromJsonMillis(json, UsernameToken.class);
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(final String username) {
    this.username = username;
  }

  public String getToken() {
    return token;
  }

  public void setToken(final String token) {
    this.token = token;
  }

  public static final class Builder {

    private String username = "";
    private String token = "";

    private Builder() {
    }

    public static Builder anUsernameToken() {
      return new Builder();
    }

    public Builder withUsername(String username) {
      this.username = username;
      return this;
    }

    public Builder withToken(String token) {
      this.token = token;
      return this;
    }

    public UsernameToken build() {
      UsernameToken usernameToken = new UsernameToken();
      usernameToken.setUsername(username);
      usernameToken.setToken(token);
      return usernameToken;
    }
  }
}
