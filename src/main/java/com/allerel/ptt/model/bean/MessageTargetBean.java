/*
 * Describes a message destination as a Screen plus an int message code, with an empty flag. The
 * Builder copies the three values onto a new instance, and but() forks a builder with the same
 * values.
 */
package com.allerel.ptt.model.bean;

import com.allerel.ptt.model.enums.Screen;

public class MessageTargetBean {

    private Screen activityType;
    private int message;
    /**
     * Defaults to true in the bean and in the Builder, so a target counts as empty until
     * setEmpty(false) or withEmpty(false) is applied. Setting a screen or message does not change
     * it.
     */
    private boolean empty = true;

    public Screen getActivityType() {
        return activityType;
    }

    public void setActivityType(Screen activityType) {
        this.activityType = activityType;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public static class Builder {
        private Screen activityType;
        private int message;
        private boolean empty = true;

        private Builder() {}

        public static Builder aMessageTargetBean() {
            return new Builder();
        }

        public Builder withActivityType(Screen activityType) {
            this.activityType = activityType;
            return this;
        }

        public Builder withMessage(int message) {
            this.message = message;
            return this;
        }

        public Builder withEmpty(boolean empty) {
            this.empty = empty;
            return this;
        }

        public Builder but() {
            return aMessageTargetBean().withActivityType(activityType).withMessage(message).withEmpty(empty);
        }

        /**
         * Copies all three builder fields, so a builder with only withActivityType set still
         * yields empty true and message 0.
         */
        public MessageTargetBean build() {
            MessageTargetBean messageTargetBean = new MessageTargetBean();
            messageTargetBean.setActivityType(activityType);
            messageTargetBean.setMessage(message);
            messageTargetBean.setEmpty(empty);
            return messageTargetBean;
        }
    }
}
