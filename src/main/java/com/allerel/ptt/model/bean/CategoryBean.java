/*
 * Read-only category record filled by a Builder; name and desc have no initial value and stay null
 * unless the builder sets them, and serialNum stays 0.
 */
package com.allerel.ptt.model.bean;

/**
 * A board category of the category list: its number, name and description.
 */
public class CategoryBean {
    private int serialNum;
    private String name;
    private String desc;

    public int getSerialNum() {
        return serialNum;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * build returns the bean this builder has been filling, not a copy, so one Builder produces
     * exactly one CategoryBean.
     */
    public static final class Builder {
        private final CategoryBean bean = new CategoryBean();

        private Builder() {
        }

        public static Builder aCategoryBean() {
            return new Builder();
        }

        public Builder withSerialNum(int serialNum) {
            bean.serialNum = serialNum;
            return this;
        }

        public Builder withName(String name) {
            bean.name = name;
            return this;
        }

        public Builder withDesc(String desc) {
            bean.desc = desc;
            return this;
        }

        public CategoryBean build() {
            return bean;
        }
    }
}
