/*
 * Holds one option entry and offers a Builder that fills the same instance it later returns. The
 * name starts as an empty string and hide and checked start false, so an entry built with only an
 * id has a blank label and is neither hidden nor checked.
 */
package com.allerel.ptt.model.bean;

/**
 * One entry of an options menu: its id, its label, and whether it is hidden or checked.
 */
public class ArticleOptionBean {
    private int id;
    private String name = "";
    /**
     * Both flags can be changed after building through their setters, so one bean can be toggled
     * in place.
     */
    private boolean hide = false;
    private boolean checked = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Wraps a single bean from the moment it is created; build returns that bean rather than a
     * copy, so each Builder yields one object, and any with call made after build changes the bean
     * already handed out.
     */
    public static final class Builder {
        private final ArticleOptionBean bean = new ArticleOptionBean();

        private Builder() {
        }

        public static Builder anArticleOptionBean() {
            return new Builder();
        }

        public Builder withId(int id) {
            bean.id = id;
            return this;
        }

        public Builder withName(String name) {
            bean.name = name;
            return this;
        }

        public Builder withHide(boolean hide) {
            bean.hide = hide;
            return this;
        }

        public Builder withChecked(boolean checked) {
            bean.checked = checked;
            return this;
        }

        public ArticleOptionBean build() {
            return bean;
        }
    }
}
