// Stand-in for the MoPub ad SDK's Facebook renderer and binder (ad service not available here; nothing is ever rendered).
package com.mopub.nativeads;

public class FacebookAdRenderer implements MoPubAdRenderer {
    public FacebookAdRenderer(FacebookViewBinder viewBinder) {
    }

    public static class FacebookViewBinder {
        private FacebookViewBinder() {
        }

        public static class Builder {
            public Builder(int layoutId) {
            }

            public Builder mediaViewId(int id) {
                return this;
            }

            public Builder advertiserNameId(int id) {
                return this;
            }

            public Builder callToActionId(int id) {
                return this;
            }

            public Builder adChoicesRelativeLayoutId(int id) {
                return this;
            }

            public FacebookViewBinder build() {
                return new FacebookViewBinder();
            }
        }
    }
}
