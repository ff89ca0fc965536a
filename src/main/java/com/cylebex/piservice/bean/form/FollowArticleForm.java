/*
 * Carries an int under JSON key "s" and a long under "l", with a Builder that copies both into a
 * new instance on build. Values left unset in the Builder become zero.
 */
package com.cylebex.piservice.bean.form;

import com.google.gson.annotations.SerializedName;
import com.cylebex.piservice.bean.json.JsonBase;

public class FollowArticleForm extends JsonBase {

  @SerializedName(value =  "s")
  private int sn;
  @SerializedName(value =  "l")
  private long lastUpdateMillis;

  public int getSn() {
    return sn;
  }

  public void setSn(int sn) {
    this.sn = sn;
  }

  public long getLastUpdateMillis() {
    return lastUpdateMillis;
  }

  public void setLastUpdateMillis(long lastUpdateMillis) {
    this.lastUpdateMillis = lastUpdateMillis;
  }

  public static final class Builder {

    private int sn;
    private long lastUpdateMillis;

    private Builder() {
    }

    public static Builder aFollowArticleForm() {
      return new Builder();
    }

    public Builder withSn(int sn) {
      this.sn = sn;
      return this;
    }

    public Builder withLastUpdateMillis(long lastUpdateMillis) {
      this.lastUpdateMillis = lastUpdateMillis;
      return this;
    }

    /**
     * Both fields are primitives, so neither can be null: an unset sn or lastUpdateMillis is
     * written to JSON as 0 rather than left out.
     */
    public FollowArticleForm build() {
      FollowArticleForm followArticleForm = new FollowArticleForm();
      followArticleForm.setSn(sn);
      followArticleForm.setLastUpdateMillis(lastUpdateMillis);
      return followArticleForm;
    }
  }
}
