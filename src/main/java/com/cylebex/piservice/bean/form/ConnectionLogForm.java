/*
 * Carries one connection attempt's delay, retry count, success flag and device token as a JsonBase
 * form. Values are gathered on the Builder and copied into a new form by build.
 */
package com.cylebex.piservice.bean.form;

import com.cylebex.piservice.bean.json.JsonBase;

public class ConnectionLogForm extends JsonBase {

  private long delay;
  private int retry;
  private boolean success;
  private String deviceToken;

  public static final class Builder {

    private long delay;
    private int retry;
    private boolean success;
    private String deviceToken;

    /**
     * Builders are obtained only through aConnectionLogForm.
     */
    private Builder() {
    }

    public static Builder aConnectionLogForm() {
      return new Builder();
    }

    public Builder withDelay(long delay) {
      this.delay = delay;
      return this;
    }

    public Builder withRetry(int retry) {
      this.retry = retry;
      return this;
    }

    public Builder withSuccess(boolean success) {
      this.success = success;
      return this;
    }

    public Builder withDeviceToken(String deviceToken) {
      this.deviceToken = deviceToken;
      return this;
    }

    /**
     * Each build makes a new form from the builder's current values; unset fields stay 0, false or
     * null, and the builder can be reused.
     */
    public ConnectionLogForm build() {
      ConnectionLogForm connectionLogForm = new ConnectionLogForm();
      connectionLogForm.delay = delay;
      connectionLogForm.retry = retry;
      connectionLogForm.success = success;
      connectionLogForm.deviceToken = deviceToken;
      return connectionLogForm;
    }
  }
}
