package com.allerel.ptt.view.panel;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;

@Deprecated
public class GoogleSignInPanel extends AbstractDialogPanel {
    @BindView(R.id.progressHolder)
    RelativeLayout progressHolder;
    @BindView(R.id.resultHolder)
    RelativeLayout resultHolder;
    @BindView(R.id.failedMessage)
    TextView failedMessage;

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);
    }

    /**
     * On back press, returns false when the panel is not open. While busy, the press is
     * consumed without closing; otherwise the panel closes.
     */
    @Override
    public final boolean handleBack() {
        if (!attached || !shown)
            return false;

        if (busy)
            return true;

        super.dismiss();
        return true;
    }
}
