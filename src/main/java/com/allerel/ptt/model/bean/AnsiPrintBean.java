package com.allerel.ptt.model.bean;

/**
 * One colour range of styled text while it is turned into ANSI codes: [start, end) in the plain
 * text, the colour, and whether the range has been written. EMPTY starts consumed, so the first
 * real range is fetched at once.
 */
public class AnsiPrintBean {
    public static final AnsiPrintBean EMPTY = Builder.anAnsiPrintBean().withConsumed(true).build();

    private int start;
    private int end;
    private int color;
    private boolean consumed = false;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getColor() {
        return color;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    public static final class Builder {
        private final AnsiPrintBean bean = new AnsiPrintBean();

        private Builder() {
        }

        public static Builder anAnsiPrintBean() {
            return new Builder();
        }

        public Builder withStart(int start) {
            bean.start = start;
            return this;
        }

        public Builder withEnd(int end) {
            bean.end = end;
            return this;
        }

        public Builder withColor(int color) {
            bean.color = color;
            return this;
        }

        public Builder withConsumed(boolean consumed) {
            bean.consumed = consumed;
            return this;
        }

        public AnsiPrintBean build() {
            return bean;
        }
    }
}
