/*
 * Describes the text attributes of one span of ANSI-rendered text: foreground and background
 * colors as ints, plus underline and hyperlink flags. Instances are mutable and Serializable.
 * clone returns an independent copy built through the Builder, so a caller can change the copy
 * while the original stays as it is.
 */
package com.allerel.ptt.model.bean;

import java.io.Serializable;

public class AnsiFont implements Serializable {
    /**
     * Fixed serialization id; previously serialized fonts stay readable only while the field set
     * remains compatible with it.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Both colors default to 0 when never set, here and in the Builder.
     */
    private int foregroundColor;
    private int backgroundColor;
    private boolean underline;
    private boolean hyperLink;

    public AnsiFont() {
        underline = false;
        hyperLink = false;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isHyperLink() {
        return hyperLink;
    }

    public void setHyperLink(boolean hyperLink) {
        this.hyperLink = hyperLink;
    }

    /**
     * Does not call Object.clone, so the class need not implement Cloneable. Every field is a
     * primitive, so copying the values into a new instance fully detaches the copy.
     */
    @Override
    public AnsiFont clone() {
        return Builder.anAnsiFont()
                .withForegroundColor(this.foregroundColor)
                .withBackgroundColor(this.backgroundColor)
                .withHyperLink(this.hyperLink)
                .withUnderline(this.underline).build();
    }

    public static class Builder {
        private int foregroundColor;
        private int backgroundColor;
        private boolean underline;
        private boolean hyperLink;

        private Builder() {
            underline = false;
            hyperLink = false;
        }

        public static Builder anAnsiFont() {
            return new Builder();
        }

        public Builder withForegroundColor(int foregroundColor) {
            this.foregroundColor = foregroundColor;
            return this;
        }

        public Builder withBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder withUnderline(boolean underline) {
            this.underline = underline;
            return this;
        }

        public Builder withHyperLink(boolean hyperLink) {
            this.hyperLink = hyperLink;
            return this;
        }

        /**
         * Copies the current builder state into a fresh Builder, so variants can be derived
         * without altering this one.
         */
        public Builder but() {
            return anAnsiFont().withForegroundColor(foregroundColor).withBackgroundColor(backgroundColor).withUnderline(underline).withHyperLink(hyperLink);
        }

        public AnsiFont build() {
            AnsiFont ansiFont = new AnsiFont();
            ansiFont.setForegroundColor(foregroundColor);
            ansiFont.setBackgroundColor(backgroundColor);
            ansiFont.setUnderline(underline);
            ansiFont.setHyperLink(hyperLink);
            return ansiFont;
        }
    }
}
