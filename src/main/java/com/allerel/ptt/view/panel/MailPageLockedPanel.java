/*
 * Notice panel with a single OK button. The button and the back key both dismiss it, and back is
 * consumed only while the panel is attached and shown.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;

public class MailPageLockedPanel extends AbstractDialogPanel {
  /* References ****************************************************************************/
  @BindView(R.id.okButton)         TextView okButton;


  /* Lifecycle Methods *********************************************************************/
  @Override
  final void applyTheme(Theme theme) {
    super.applyTheme(theme);

    // The listener is set inside applyTheme, so the button does nothing until applyTheme has run
    // on the bound views.
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
  }

  @Override
  public final boolean handleBack() {
    if (attached && shown) {
      super.dismiss();
      return true;
    }
    return false;
  }
}
