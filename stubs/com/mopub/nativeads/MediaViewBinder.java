// Stand-in for the MoPub ad SDK's media view binder (ad service not available here; nothing is ever rendered).
package com.mopub.nativeads;

public class MediaViewBinder {
    private MediaViewBinder() {
    }

    public static final class Builder {
        public Builder(int layoutId) {
        }

        public Builder mediaLayoutId(int id) {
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

        public MediaViewBinder build() {
            return new MediaViewBinder();
        }
    }
}
