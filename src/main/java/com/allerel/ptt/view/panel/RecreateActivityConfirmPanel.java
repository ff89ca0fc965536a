/*
 * Confirmation panel whose OK button calls a ConfirmListener; attach inflates and binds the
 * layout, stores the listener, and installs the click handler through applyTheme.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;

public class RecreateActivityConfirmPanel extends AbstractDialogPanel {
    
    public interface ConfirmListener {
        void onConfirm();
    }

    @BindView(R.id.okButton)
    TextView okButton;
    private ConfirmListener confirmListener;

    public static void attach(Theme theme, RecreateActivityConfirmPanel ref, Context context,
                              ViewGroup parent, ConfirmListener confirmListener) {
        // Repeated attach calls are ignored until the panel has been dismissed.
        if (ref.attached && !ref.dismissed) return;
        View v = inflateLayout(context, parent, R.layout.recreate_activity_confirm_panel);
        ButterKnife.bind(ref, v);
        ref.view = v;
        ref.context = context;
        ref.confirmListener = confirmListener;
        ref.applyTheme(theme);
        ref.attached = true;
    }

    @Override
    void applyTheme(Theme theme) {
        super.applyTheme(theme);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel does not dismiss itself on OK; the listener decides what follows.
                confirmListener.onConfirm();
            }
        });
    }

    @Override
    public boolean handleBack() {
        // Always returns false, so this panel never consumes the back press.
        return false;
    }

    /**
     * Without a prior attach it shows a toast and returns; otherwise it calls show.
     */
    public void dismiss(Context context) {
        if (!attached) {
            Toast.makeText(context, "呃啊啊啊！！！ Bug！", Toast.LENGTH_SHORT).show();
            return;
        }
        show();
    }

}
