/*
 * Wraps one message aimed at a screen: a CommandBean, a target Screen and an int message code,
 * plus a String matrix and an AnsiFont matrix, tagged with a random id and a pending flag. The
 * Builder sets everything except the id, which each new instance takes from TextUtil.randomId() at
 * construction. release() drops the held references and clears pending, after which getUuid
 * returns null.
 */
package com.allerel.ptt.model.bean;

import app.util.TextUtil;

import com.allerel.ptt.model.enums.Screen;

public class MessageBean {

    private CommandBean commandBean;
    /**
     * Assigned once when the object is created and has no setter; release() is the only other
     * place that changes it, to null.
     */
    private String uuid = TextUtil.randomId();
    private Screen activityType;
    private int message;
    private String[][] matrix;
    private AnsiFont[][] fontMatrix;
    /**
     * Starts true in both the bean and the Builder. A bean stays pending until setPending(false)
     * or release() is called.
     */
    private boolean pending = true;

    public CommandBean getCommandBean() {
        return commandBean;
    }

    public void setCommandBean(CommandBean commandBean) {
        this.commandBean = commandBean;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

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

    /**
     * Returns the array itself, not a copy, so callers share and can change its rows.
     */
    public String[][] getMatrix() {
        return matrix;
    }

    public void setMatrix(String[][] matrix) {
        this.matrix = matrix;
    }

    public AnsiFont[][] getFontMatrix() {
        return fontMatrix;
    }

    public void setFontMatrix(AnsiFont[][] fontMatrix) {
        this.fontMatrix = fontMatrix;
    }

    /**
     * Nulls each reference field so the command and matrices can be collected even while this bean
     * is still referenced, and leaves pending false. The int message keeps its value. A second
     * call has no further effect.
     */
    public void release() {
        uuid = null;
        activityType = null;
        commandBean = null;
        matrix = null;
        fontMatrix = null;
        if (pending) pending = false;
    }

    public static final class Builder {
        private CommandBean commandBean;
        private Screen activityType;
        private int message;
        private String[][] matrix;
        private AnsiFont[][] fontMatrix;
        private boolean pending = true;

        private Builder() {}

        public static Builder aMessageBean() {
            return new Builder();
        }

        public Builder withCommandBean(CommandBean commandBean) {
            this.commandBean = commandBean;
            return this;
        }

        public Builder withPending(boolean pending) {
            this.pending = pending;
            return this;
        }

        public Builder withActivityType(Screen activityType) {
            this.activityType = activityType;
            return this;
        }

        public Builder withMessage(int message) {
            this.message = message;
            return this;
        }

        public Builder withMatrix(String[][] matrix) {
            this.matrix = matrix;
            return this;
        }

        public Builder withFontMatrix(AnsiFont[][] fontMatrix) {
            this.fontMatrix = fontMatrix;
            return this;
        }

        /**
         * Each build() creates a new instance, and so calls randomId() again rather than reusing
         * an id.
         */
        public MessageBean build() {
            MessageBean messageBean = new MessageBean();
            messageBean.setCommandBean(commandBean);
            messageBean.setPending(pending);
            messageBean.setActivityType(activityType);
            messageBean.setMessage(message);
            messageBean.setMatrix(matrix);
            messageBean.setFontMatrix(fontMatrix);
            return messageBean;
        }
    }
}
