/*
 * Pairs an elapsed time with a horizontal distance as plain values, set either through the setters
 * or through Builder.
 */
package com.allerel.ptt.model.bean;

public class SpeedBean {

    private long timelapse;
    private float deltaX;

    public long getTimelapse() {
        return timelapse;
    }

    public void setTimelapse(long timelapse) {
        this.timelapse = timelapse;
    }

    public float getDeltaX() {
        return deltaX;
    }

    public void setDeltaX(float deltaX) {
        this.deltaX = deltaX;
    }

    public static class Builder {
        private long timelapse;
        private float deltaX;

        private Builder() {
        }

        public static Builder aSpeedBean() {
            return new Builder();
        }

        public Builder withTimelapse(long timelapse) {
            this.timelapse = timelapse;
            return this;
        }

        public Builder withDeltaX(float deltaX) {
            this.deltaX = deltaX;
            return this;
        }

        /**
         * Copies the current values into a fresh Builder, so a second SpeedBean can differ in one
         * value while this builder stays unchanged.
         */
        public Builder but() {
            return aSpeedBean().withTimelapse(timelapse).withDeltaX(deltaX);
        }

        /**
         * Both values are 0 when never set.
         */
        public SpeedBean build() {
            SpeedBean speedBean = new SpeedBean();
            speedBean.setTimelapse(timelapse);
            speedBean.setDeltaX(deltaX);
            return speedBean;
        }
    }
}
