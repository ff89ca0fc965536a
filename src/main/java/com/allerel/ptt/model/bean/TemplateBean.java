/*
 * Holds a styled text template together with a boolean flag reported by hasNext. Instances are
 * normally assembled through the nested Builder, whose build copies both of its fields into a new
 * bean.
 */
package com.allerel.ptt.model.bean;

import android.text.SpannableString;

public class TemplateBean {

    private SpannableString template;
    private boolean next;

    public SpannableString getTemplate() {
        return template;
    }

    public void setTemplate(SpannableString template) {
        this.template = template;
    }

    public boolean hasNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public static class Builder {
        private SpannableString template;
        private boolean next;

        private Builder() {
        }

        public static Builder aTemplateBean() {
            return new Builder();
        }

        public Builder withTemplate(SpannableString template) {
            this.template = template;
            return this;
        }

        public Builder withNext(boolean next) {
            this.next = next;
            return this;
        }

        /**
         * Returns a fresh builder preloaded with this builder's current values. The
         * SpannableString reference is shared, not copied, so both builders point at the same text
         * object.
         */
        public Builder but() {
            return aTemplateBean().withTemplate(template).withNext(next);
        }

        public TemplateBean build() {
            TemplateBean templateBean = new TemplateBean();
            templateBean.setTemplate(template);
            templateBean.setNext(next);
            return templateBean;
        }
    }
}
