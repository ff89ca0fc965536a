/*
 * Confirmation panel with cancel and OK buttons. createPanel inflates the layout under the given
 * anchor, binds the views, wires the buttons and marks the panel attached; after that, showPanel
 * displays it. OK calls onConfirm before dismissing, while cancel and back dismiss without any
 * callback.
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

public class OpenQuotePanel extends AbstractDialogPanel {
  /* References ****************************************************************************/
  @BindView(R.id.cancelButton) TextView cancelButton;
  @BindView(R.id.okButton) TextView okButton;

  /* Listener ******************************************************************************/
  public interface OpenQuotePanelListener {
    void onConfirm();
  }
  private OpenQuotePanelListener listener;

  /* Lifecycle Methods *********************************************************************/
  public static void createPanel(Theme theme,
                                 OpenQuotePanel panel,
                                 Context context,
                                 ViewGroup anchor,
                                 OpenQuotePanelListener listener) {
    // While the panel stays attached and not dismissed, a new listener passed here is ignored.
    if (panel.attached && (!panel.dismissed)) {
      return;
    }
    final View view = AbstractDialogPanel.inflateLayout(context, anchor, R.layout.open_quote_panel);
    ButterKnife.bind(panel, view);
    panel.view = view;
    panel.context = context;

    panel.listener = listener;

    // Apply theme.
    panel.applyTheme(theme);
    {
      panel.attached = true;
    }
  }

  @Override
  final void applyTheme(Theme theme) {
    super.applyTheme(theme);

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The listener must be non-null. It is told first, and then the panel closes.
        listener.onConfirm();
        dismiss();
      }
    });
  }

  @Override
  public final boolean handleBack() {
    // Back is consumed only while the panel is attached and shown.
    if (attached && shown) {
      super.dismiss();
      return true;
    }
    return false;
  }

  /* Bindings ********************************************************************************/
  public final void showPanel(Context context) {
    // If called before createPanel, the method shows a toast and leaves the panel hidden.
    if (!attached) {
      Toast.makeText(context, "Bug 出現啦！！！", Toast.LENGTH_SHORT).show();
      return;
    }
    show();
  }
}
