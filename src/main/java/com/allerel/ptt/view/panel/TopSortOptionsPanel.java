/*
 * Shows a dialog panel with three sort choices: date, name and times. It marks the current choice
 * with a radio button and reports the user's pick to a SortListener before closing. create
 * inflates the layout, binds the views and, through applyTheme, wires the row click handlers.
 * selectOrder must come after create, because it checks attached before touching the radio buttons
 * and then shows the panel. Back presses close the panel only while it is attached and shown.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;

public class TopSortOptionsPanel extends AbstractDialogPanel {
  @BindView(R.id.topDateOrderingButton)
  FrameLayout topDateOrderingButton;
  @BindView(R.id.topDateOrderingRadioButton)
  RadioButton topDateOrderingRadioButton;
  @BindView(R.id.topNameOrderingButton)
  FrameLayout topNameOrderingButton;
  @BindView(R.id.topNameOrderingRadioButton)
  RadioButton topNameOrderingRadioButton;
  @BindView(R.id.topTimesOrderingButton)
  FrameLayout topTimesOrderingButton;
  @BindView(R.id.topTimesOrderingButtonButton)
  RadioButton topTimesOrderingButtonButton;

  /**
   * Set by create and called from each row's click handler.
   */
  private SortListener listener;

  public static void create(Theme theme, TopSortOptionsPanel panel, Context context, ViewGroup panelParent, SortListener listener) {
    // A panel that is attached and not dismissed is left as it is, so calling create again while
    // it is open keeps the existing views and listener.
    if (panel.attached && !panel.dismissed)
      return;
    View v = inflateLayout(context, panelParent, R.layout.top_sort_options_panel);
    ButterKnife.bind(panel, v);
    panel.view = v;
    panel.context = context;
    panel.listener = listener;
    // applyTheme registers the click listeners, so the rows already respond when the panel is
    // first shown.
    panel.applyTheme(theme);
    panel.attached = true;
  }

  @Override
  final void applyTheme(Theme theme) {
    super.applyTheme(theme);

    // Each row notifies the listener first and then dismisses, so the callback runs while the
    // panel is still open.
    topDateOrderingButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        listener.sortByDate();
        dismiss();
      }
    });

    topNameOrderingButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        listener.sortByName();
        dismiss();
      }
    });

    topTimesOrderingButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        listener.sortByTimes();
        dismiss();
      }
    });
  }

  @Override
  public final boolean handleBack() {
    // Returns true, consuming the back press, only when there was an open panel to close.
    if (!attached || !shown)
      return false;
    super.dismiss();
    return true;
  }

  public final void selectOrder(Context context, String order) {
    // Before create has run the views are not bound, so only a toast is shown.
    if (!attached) {
      Toast.makeText(context, "壞掉啦壞掉啦～", Toast.LENGTH_SHORT).show();
      return;
    }
    // Any value other than "name" or "times" checks the date button. A null order throws a
    // NullPointerException, because a switch on a String dereferences it.
    switch (order) {
      case "name":
        topDateOrderingRadioButton.setChecked(false);
        topNameOrderingRadioButton.setChecked(true);
        topTimesOrderingButtonButton.setChecked(false);
        break;
      case "times":
        topDateOrderingRadioButton.setChecked(false);
        topNameOrderingRadioButton.setChecked(false);
        topTimesOrderingButtonButton.setChecked(true);
        break;
      default:
        topDateOrderingRadioButton.setChecked(true);
        topNameOrderingRadioButton.setChecked(false);
        topTimesOrderingButtonButton.setChecked(false);
        break;
    }
    show();
  }

  public interface SortListener {
    void sortByDate();

    void sortByName();

    void sortByTimes();
  }
}
