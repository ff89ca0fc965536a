/*
 * A JsonBase form holding a mail's title, sender and receiver, filled only through its Builder.
 */
package com.cylebex.piservice.bean.form;

import com.cylebex.piservice.bean.json.JsonBase;

public class MailUserForm extends JsonBase {

  private String title;
  private String sender;
  private String receiver;

  public static final class Builder {

    private String title;
    private String sender;
    private String receiver;

    private Builder() {
    }

    public static Builder aMailUserForm() {
      return new Builder();
    }

    public Builder withTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder withSender(String sender) {
      this.sender = sender;
      return this;
    }

    public Builder withReceiver(String receiver) {
      this.receiver = receiver;
      return this;
    }

    /**
     * Each build copies the three current values into a new form; any value not set stays null,
     * and the builder can be reused for another form.
     */
    public MailUserForm build() {
      MailUserForm mailUserForm = new MailUserForm();
      mailUserForm.title = title;
      mailUserForm.sender = sender;
      mailUserForm.receiver = receiver;
      return mailUserForm;
    }
  }
}
