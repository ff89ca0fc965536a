/*
 * Carries a single level integer under JSON key "l", with constants naming the levels from UNABLE
 * at 0 up to SUPER at 4, plus UNKNOWN at 5.
 */
package com.cylebex.piservice.bean.json;

import com.google.gson.annotations.SerializedName;

public class ConnectionLevelBean extends JsonBase {

  public static final int UNABLE = 0;
  public static final int WEAK = 1;
  public static final int SOSO = 2;
  public static final int STRONG = 3;
  public static final int SUPER = 4;
  public static final int UNKNOWN = 5;

  @SerializedName(value = "l")
  private int level;

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

}
