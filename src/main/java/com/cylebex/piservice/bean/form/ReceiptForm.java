/*
 * A JsonBase form holding a purchase's data, its signature and a user id, filled only through its
 * Builder.
 */
package com.cylebex.piservice.bean.form;

import com.cylebex.piservice.bean.json.JsonBase;

public class ReceiptForm extends JsonBase {

  private String purchaseData;
  private String signature;
  private String userId;

  public static final class Builder {

    private String purchaseData;
    private String signature;
    private String userId;

    private Builder() {
    }

    public static Builder aReceiptForm() {
      return new Builder();
    }

    public Builder withPurchaseData(String purchaseData) {
      this.purchaseData = purchaseData;
      return this;
    }

    public Builder withSignature(String signature) {
      this.signature = signature;
      return this;
    }

    public Builder withUserId(String userId) {
      this.userId = userId;
      return this;
    }

    /**
     * Each build creates a new form from the builder's current three values; any left unset are
     * null, and later with-calls don't touch forms already built.
     */
    public ReceiptForm build() {
      ReceiptForm receiptForm = new ReceiptForm();
      receiptForm.purchaseData = purchaseData;
      receiptForm.signature = signature;
      receiptForm.userId = userId;
      return receiptForm;
    }
  }
}
