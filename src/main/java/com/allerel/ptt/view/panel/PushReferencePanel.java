/*
 * Shows a dialog panel listing pushes and reports the one tapped to a ReferenceListener. bindPanel
 * inflates and binds the layout, and applyTheme builds the recycler with an empty list.
 * setReferences then sets the header, text size and colours, adds the given pushes and shows the
 * panel.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.PushRecyclerAdapter;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.PushBean;
import com.allerel.ptt.model.enums.Theme;

import java.util.ArrayList;
import java.util.List;

public class PushReferencePanel extends AbstractDialogPanel {
  @BindView(R.id.referenceFrom) TextView referenceFrom;
  @BindView(R.id.recyclerView) RecyclerView recyclerView;
  @BindView(R.id.cancelButton) TextView cancelButton;
  private ReferenceListener listener;
  private PushRecyclerAdapter adapter;
  private LinearLayoutManager layoutManager;

  public static void bindPanel(
      Theme theme,
      PushReferencePanel panel,
      Context context,
      ViewGroup root,
      ReferenceListener listener) {
    if (panel.attached && !panel.dismissed) {
      return;
    }

    final View optionsLayout = inflateLayout(context, root, R.layout.push_reference_panel);
    ButterKnife.bind(panel, optionsLayout);
    panel.view = optionsLayout;
    // context and listener are assigned before applyTheme, because the layout manager is built
    // from context and the item click calls listener.
    panel.context = context;
    panel.listener = listener;
    panel.applyTheme(theme);
    panel.attached = true;
  }

  @Override
  final void applyTheme(Theme theme) {
    super.applyTheme(theme);

    adapter = new PushRecyclerAdapter(
        new ArrayList<PushBean>(),
        position -> listener.onPushSelected(adapter.pushes.get(position)));
    layoutManager = new LinearLayoutManager(context);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    // Stable ids must be declared before the adapter is attached, because RecyclerView rejects the
    // change once it observes the adapter.
    adapter.setHasStableIds(true);
    recyclerView.setAdapter(adapter);
    recyclerView.setItemAnimator(null);
    recyclerView.setHasFixedSize(true);
    cancelButton.setOnClickListener(v -> dismiss());
  }

  @Override
  public final boolean handleBack() {
    if (!attached || !shown) {
      return false;
    }
    super.dismiss();
    return true;
  }

  public final void setReferences(
      Context context,
      String header,
      List<PushBean> refs,
      float textSize,
      AnsiColorSetBean colorSet) {
    if (!attached) {
      Toast.makeText(context, "壞掉啦壞掉啦～", Toast.LENGTH_SHORT).show();
      return;
    }
    referenceFrom.setText(header);
    adapter.textSize = textSize;
    // A null colorSet keeps the adapter's current colours.
    if (colorSet != null) {
      adapter.colorSet = colorSet;
    }
    // The new pushes are appended, and nothing here clears earlier ones, so a second call lists
    // both sets.
    adapter.pushes.addAll(refs);
    adapter.notifyDataSetChanged();
    show();
  }

  public interface ReferenceListener {
    void onPushSelected(PushBean pushBean);
  }
}
