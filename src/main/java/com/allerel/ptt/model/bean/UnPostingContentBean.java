/*
 * Holds six values: a category id, a title, a signature id, content text, a float coin amount and
 * a lastCharacter string. They are set through setters or copied in all at once by the nested
 * Builder's build.
 */
package com.allerel.ptt.model.bean;

public class UnPostingContentBean extends JsonBase {
    /**
     * Every field starts at zero or an empty string, so a bean built without touching a value has
     * no null strings. Only an explicit null passed to a setter or builder method makes one null.
     */
    private int categoryId = 0;
    private String title = "";
    private int signatureId = 0;
    private String content = "";
    private float coin = 0f;
    private String lastCharacter = "";

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSignatureId() {
        return signatureId;
    }

    public void setSignatureId(int signatureId) {
        this.signatureId = signatureId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getCoin() {
        return coin;
    }

    public void setCoin(float coin) {
        this.coin = coin;
    }

    public String getLastCharacter() {
        return lastCharacter;
    }

    public void setLastCharacter(String lastCharacter) {
        this.lastCharacter = lastCharacter;
    }


    public static class Builder {
        /**
         * These defaults mirror the bean's own field defaults, so leaving a with-method uncalled
         * gives the same value as constructing the bean directly.
         */
        private int categoryId = 0;
        private String title = "";
        private int signatureId = 0;
        private String content = "";
        private float coin = 0f;
        private String lastCharacter = "";

        private Builder() {
        }

        public static Builder anUnPostingContentBean() {
            return new Builder();
        }

        public Builder withCategoryId(int categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withSignatureId(int signatureId) {
            this.signatureId = signatureId;
            return this;
        }

        public Builder withContent(String content) {
            this.content = content;
            return this;
        }

        public Builder withCoin(float coin) {
            this.coin = coin;
            return this;
        }

        public Builder withLastCharacter(String lastCharacter) {
            this.lastCharacter = lastCharacter;
            return this;
        }

        /**
         * Copies this builder's six current values into a new builder. This lets callers branch
         * variants, for example changing only the title, while this builder stays as it was.
         */
        public Builder but() {
            return anUnPostingContentBean().withCategoryId(categoryId).withTitle(title).withSignatureId(signatureId).withContent(content).withCoin(coin).withLastCharacter(lastCharacter);
        }

        /**
         * Applies the values through the bean's setters in declaration order. No validation
         * happens, so a negative id or coin passes straight through.
         */
        public UnPostingContentBean build() {
            UnPostingContentBean unPostingContentBean = new UnPostingContentBean();
            unPostingContentBean.setCategoryId(categoryId);
            unPostingContentBean.setTitle(title);
            unPostingContentBean.setSignatureId(signatureId);
            unPostingContentBean.setContent(content);
            unPostingContentBean.setCoin(coin);
            unPostingContentBean.setLastCharacter(lastCharacter);
            return unPostingContentBean;
        }
    }
}
