// Stand-in for the MoPub ad SDK's consent manager (ad service not available here): no consent dialog is ever needed.
package com.mopub.common.privacy;

public class PersonalInfoManager {
    public boolean shouldShowConsentDialog() {
        return false;
    }

    public void loadConsentDialog(ConsentDialogListener listener) {
    }

    public boolean showConsentDialog() {
        return false;
    }
}
