// Stand-in for the MoPub ad SDK's Flurry view binder (ad service not available here; nothing is ever rendered).
package com.mopub.nativeads;

public class FlurryViewBinder {
    private FlurryViewBinder() {
    }

    public static final class Builder {
        public Builder(ViewBinder staticViewBinder) {
        }

        public Builder videoViewId(int id) {
            return this;
        }

        public FlurryViewBinder build() {
            return new FlurryViewBinder();
        }
    }
}
