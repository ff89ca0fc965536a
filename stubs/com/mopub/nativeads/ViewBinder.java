// Stand-in for the MoPub ad SDK's view binder (ad service not available here; nothing is ever rendered).
package com.mopub.nativeads;

import java.util.Map;

public class ViewBinder {
    private ViewBinder() {
    }

    public static final class Builder {
        public Builder(int layoutId) {
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            return this;
        }

        public Builder addExtras(Map<String, Integer> extras) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
