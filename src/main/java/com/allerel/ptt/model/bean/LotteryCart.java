/*
 * Plain mutable holder for a serial number, an order number and a done flag. Its Builder's build()
 * copies those three values onto a new instance through the setters. The class does not implement
 * Parcelable.
 */
package com.allerel.ptt.model.bean;

public class LotteryCart {

    private int serial;
    private int order;

    /**
     * Starts false both here and in the Builder, so a cart built without withDone is not done.
     */
    private boolean done = false;

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public static class Builder {
        private int serial;
        private int order;
        private boolean done = false;

        private Builder() {}

        public static Builder aLotteryCart() {
            return new Builder();
        }

        public Builder withSerial(int serial) {
            this.serial = serial;
            return this;
        }

        public Builder withOrder(int order) {
            this.order = order;
            return this;
        }

        public Builder withDone(boolean done) {
            this.done = done;
            return this;
        }

        /**
         * Copies the current three values into a new builder, so variants can be made without
         * changing this one.
         */
        public Builder but() {
            return aLotteryCart().withSerial(serial).withOrder(order).withDone(done);
        }

        public LotteryCart build() {
            LotteryCart lotteryCart = new LotteryCart();
            lotteryCart.setSerial(serial);
            lotteryCart.setOrder(order);
            lotteryCart.setDone(done);
            return lotteryCart;
        }
    }
}
