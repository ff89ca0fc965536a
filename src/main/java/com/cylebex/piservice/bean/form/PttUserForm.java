/*
 * A JsonBase form carrying one username, built through aPttUserForm, withUsername and build; build
 * copies the name into a new form, and an unset name stays null.
 */
package com.cylebex.piservice.bean.form;

import com.cylebex.piservice.bean.json.JsonBase;

public class PttUserForm extends JsonBase {

  private String username;

  public static final class Builder {

    private String username;

    private Builder() {
    }

    public static Builder aPttUserForm() {
      return new Builder();
    }

    public Builder withUsername(String username) {
      this.username = username;
      return this;
    }

    public PttUserForm build() {
      PttUserForm pttUserForm = new PttUserForm();
      pttUserForm.username = username;
      return pttUserForm;
    }
  }
}
