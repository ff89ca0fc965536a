/*
 * Holds a username, a message and a Tristate type. It is assembled through the nested Builder,
 * which copies its three values into a new bean when build is called.
 */
package com.allerel.ptt.model.bean;

import com.allerel.ptt.model.enums.Tristate;

public class WaterPoloBean {
    /**
     * Strings start empty and the type starts at Tristate.DEFAULT, so a bean made by new or by an
     * untouched Builder holds no nulls.
     */
    private String username = "";
    private String message = "";
    private Tristate waterPoloType = Tristate.DEFAULT;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Tristate getWaterPoloType() {
        return waterPoloType;
    }

    public void setWaterPoloType(Tristate waterPoloType) {
        this.waterPoloType = waterPoloType;
    }

    /**
     * Builder defaults match the bean's. Since each with-method returns the same builder, calls
     * can be chained in any order before build.
     */
    public static final class Builder {
        private String username = "";
        private String message = "";
        private Tristate waterPoloType = Tristate.DEFAULT;

        private Builder() {
        }

        public static Builder aWaterPoloBean() {
            return new Builder();
        }

        public final Builder withUsername(String username) {
            this.username = username;
            return this;
        }

        public final Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        public final Builder withWaterPoloType(Tristate waterPoloType) {
            this.waterPoloType = waterPoloType;
            return this;
        }

        public final WaterPoloBean build() {
            WaterPoloBean waterPoloBean = new WaterPoloBean();
            waterPoloBean.setUsername(username);
            waterPoloBean.setMessage(message);
            waterPoloBean.setWaterPoloType(waterPoloType);
            return waterPoloBean;
        }
    }
}
