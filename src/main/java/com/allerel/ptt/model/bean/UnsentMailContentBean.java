/*
 * Holds a mail's recipient, subject, content and two send options, all with defaults (empty
 * strings, false, 0), and is filled by a Builder whose build returns the bean it wrote to rather
 * than a copy.
 */
package com.allerel.ptt.model.bean;

/**
 * An unsent mail or mail draft: recipient, subject, ANSI content and send options, stored as JSON.
 */
public class UnsentMailContentBean extends JsonBase {
    private String recipient = "";
    private String subject = "";
    private String content = "";
    /**
     * Starts false and becomes true only when withSaveSentMail(true) is called.
     */
    private boolean saveSentMail = false;
    /**
     * Starts at 0 and is kept exactly as given; nothing here checks it against any list of
     * signatures.
     */
    private int signatureId = 0;

    public String getRecipient() {
        return recipient;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public boolean isSaveSentMail() {
        return saveSentMail;
    }

    public int getSignatureId() {
        return signatureId;
    }

    /**
     * Every with call writes straight into the one bean held here, so calls made after build
     * change the bean already returned, and a second build returns that same object.
     */
    public static final class Builder {
        private final UnsentMailContentBean bean = new UnsentMailContentBean();

        private Builder() {
        }

        public static Builder anUnsentMailContentBean() {
            return new Builder();
        }

        public Builder withRecipient(String recipient) {
            bean.recipient = recipient;
            return this;
        }

        public Builder withSubject(String subject) {
            bean.subject = subject;
            return this;
        }

        public Builder withContent(String content) {
            bean.content = content;
            return this;
        }

        public Builder withSaveSentMail(boolean saveSentMail) {
            bean.saveSentMail = saveSentMail;
            return this;
        }

        public Builder withSignatureId(int signatureId) {
            bean.signatureId = signatureId;
            return this;
        }

        public UnsentMailContentBean build() {
            return bean;
        }
    }
}
