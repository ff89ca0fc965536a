/*
 * Asks the user whether to add newly found boards to the favorites. createPanel inflates the
 * layout with no anchor, binds the views, wires the buttons and marks the panel attached.
 * showBoardFound then sets the question text and shows the panel. Either button calls the matching
 * listener method and then dismisses; the back key is never handled here.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;

public class NewBoardFoundPanel extends AbstractDialogPanel {
  /* References ****************************************************************************/
  @BindView(R.id.desc) TextView desc;
  @BindView(R.id.cancelButton) TextView cancelButton;
  @BindView(R.id.okButton) TextView okButton;



  /* Listener ******************************************************************************/
  public interface NewBoardFoundPanelListener {
    void onConfirm();
    void onCancel();
  }
  private NewBoardFoundPanelListener listener;

  /* Lifecycle Methods *********************************************************************/
  public static void createPanel(Theme theme,
                                 NewBoardFoundPanel panel,
                                 Context context,
                                 NewBoardFoundPanelListener listener) {
    // An attached panel that is not dismissed is kept, along with its listener.
    if (panel.attached && (!panel.dismissed)) {
      return;
    }
    final View view = AbstractDialogPanel.inflateLayout(context, null, R.layout.new_board_found_panel);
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

    // Stops the text view from saving its own state, so the message always comes from the last
    // showBoardFound call.
    desc.setSaveEnabled(false);

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The listener runs before dismiss. It must have been given to createPanel as non-null, or
        // this click throws.
        listener.onCancel();
        dismiss();
      }
    });

    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onConfirm();
        dismiss();
      }
    });
  }

  @Override
  public final boolean handleBack() {
    // Always false, so back is left to the host and never closes this panel.
    return false;
  }

  /* Bindings ********************************************************************************/
  public final void showBoardFound(Context context,
                                   String boardNameFound) {
    // Before createPanel the bound views are not set, so the method only shows a toast and
    // returns.
    if (!attached) {
      Toast.makeText(context, "Bug 出現啦！！！", Toast.LENGTH_SHORT).show();
      return;
    }

    // boardNameFound must not be null. An empty string gives the shorter message; any other value
    // is inserted as given between the two text pieces.
    if (!boardNameFound.isEmpty()) {
      desc.setText("找到 " + boardNameFound + " 個新看板\n確定要加入我的最愛嗎?");
    } else {
      desc.setText("找到新看板\n確定要加入我的最愛嗎?");
    }
    show();
  }
}
