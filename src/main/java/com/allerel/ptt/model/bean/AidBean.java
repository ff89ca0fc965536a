package com.allerel.ptt.model.bean;

/**
 * An article's id and the board it is on, as used to delete its log entry.
 */
public class AidBean {
    private String aid = "";
    private String boardTitle = "";

    public String getAid() {
        return aid;
    }

    public String getBoardTitle() {
        return boardTitle;
    }

    public static final class Builder {
        private final AidBean bean = new AidBean();

        private Builder() {
        }

        public static Builder anAidBean() {
            return new Builder();
        }

        public Builder withAid(String aid) {
            bean.aid = aid;
            return this;
        }

        public Builder withBoardTitle(String boardTitle) {
            bean.boardTitle = boardTitle;
            return this;
        }

        public AidBean build() {
            return bean;
        }
    }
}
