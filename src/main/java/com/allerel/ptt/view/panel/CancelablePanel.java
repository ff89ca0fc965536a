package com.allerel.ptt.view.panel;

import com.allerel.ptt.model.enums.Theme;

/**
 * Dialog panel whose handleBack() is always true, so the back-key release is always consumed.
 */
public final class CancelablePanel extends AbstractDialogPanel {

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);
    }

    @Override
    public final boolean handleBack() {
        return true;
    }
}
