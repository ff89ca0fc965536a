/*
 * Holds a signature draft's alias and content, both starting as empty strings, and is filled by a
 * Builder whose build returns the same bean it has been writing to, not a copy.
 */
package com.allerel.ptt.model.bean;

/**
 * An unsaved signature: its alias and its ANSI content, stored as JSON.
 */
public class DraftBean extends JsonBase {
    private String alias = "";
    private String content = "";

    public String getAlias() {
        return alias;
    }

    public String getContent() {
        return content;
    }

    public static final class Builder {
        private final DraftBean bean = new DraftBean();

        private Builder() {
        }

        public static Builder anUnsavedSignatureContentBean() {
            return new Builder();
        }

        public Builder withAlias(String alias) {
            bean.alias = alias;
            return this;
        }

        public Builder withContent(String content) {
            bean.content = content;
            return this;
        }

        /**
         * The bean is shared with the builder, so a with call after build also changes the
         * returned draft.
         */
        public DraftBean build() {
            return bean;
        }
    }
}
