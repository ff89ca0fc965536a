/*
 * A JsonBase form carrying one gift-card code, filled only through its Builder: aGiftCardForm,
 * withCode, then build, which copies the code into a new form; an unset code stays null.
 */
package com.cylebex.piservice.bean.form;

import com.cylebex.piservice.bean.json.JsonBase;

public class GiftCardForm extends JsonBase {

  private String code;

  public static final class Builder {

    private String code;

    private Builder() {
    }

    public static Builder aGiftCardForm() {
      return new Builder();
    }

    public Builder withCode(String code) {
      this.code = code;
      return this;
    }

    public GiftCardForm build() {
      GiftCardForm giftCardForm = new GiftCardForm();
      giftCardForm.code = code;
      return giftCardForm;
    }
  }
}
