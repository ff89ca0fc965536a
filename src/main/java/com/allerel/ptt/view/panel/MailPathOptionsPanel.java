/*
 * Panel with two path rows, general and default, each with a radio button. Clicking either row
 * dismisses the panel, and back dismisses it while it is attached and shown. The radio buttons are
 * bound but not changed here, and the listener interface declares no callbacks.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.BindView;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;

public class MailPathOptionsPanel extends AbstractDialogPanel {
  /* Binders ********************************************************************************/
  @BindView(R.id.generalPathButton) FrameLayout generalPathButton;
  @BindView(R.id.generalPathRadioButton) RadioButton generalPathRadioButton;
  @BindView(R.id.defaultPathButton) FrameLayout defaultPathButton;
  @BindView(R.id.defaultPathRadioButton) RadioButton defaultPathRadioButton;

  /* Listener ******************************************************************************/
  public interface MailPathOptionsPanelListener {

  }
  private MailPathOptionsPanelListener listener;


  /* Lifecycle Methods *********************************************************************/
  @Override
  final void applyTheme(Theme theme) {
    super.applyTheme(theme);

    generalPathButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        MailPathOptionsPanelListener pathListener = listener;
        dismiss();
      }
    });

    defaultPathButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        MailPathOptionsPanelListener pathListener = listener;
        dismiss();
      }
    });
  }

  @Override
  public final boolean handleBack() {
    // Back is consumed only while the panel is attached and shown; otherwise returning false
    // leaves the key to the host.
    if (attached && shown) {
      super.dismiss();
      return true;
    }
    return false;
  }
}
