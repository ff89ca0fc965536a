/*
 * Builds a compact bottom toolbar from a ViewStub. create inflates the arranged_toolbar layout,
 * gives it a generated id and the style's bottom background colour, and anchors the given view
 * above it with a RelativeLayout ABOVE rule. It then registers four buttons in a
 * ToolbarButtonManager, loads stored settings for the screen tag through Realm, and lets
 * populateLayout create the button views with the click and long-click listeners. The other
 * overrides do nothing, and isMenuOpen always returns false.
 */
package com.allerel.ptt.view.controlpanel;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.allerel.ptt.R;
import com.allerel.ptt.domain.dao.realm.impl.RealmHelper;
import com.allerel.ptt.model.bean.ToolbarStyle;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.view.toolbar.ToolbarButtonManager;

import io.realm.Realm;

public final class ArrangedSimplePanel extends SimpleControlPanel {

	public final boolean isMenuOpen() { return false; }

	public final void setInverseOperation(boolean enabled) {}

	final void initListeners() {}

	public final void setAlpha(float alpha) {}

	public static SimpleControlPanel create(Context context, ViewStub panel, View anchor, ToolbarStyle style,
	                                        Screen anchorTag, RealmHelper helper, Realm realm, boolean lhs,
	                                        View.OnClickListener listener, View.OnLongClickListener longListener) {
		panel.setLayoutResource(R.layout.arranged_toolbar);
		View inflated = panel.inflate();
		// The ABOVE rule added to the anchor refers to the panel by this id, so the id must be set
		// before that rule.
		inflated.setId(View.generateViewId());
		inflated.setBackgroundColor(style.getBottomBackgroundColor());
		//reposition the anchor view to be above the panel.  (At least the height of panel view)
		RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) anchor.getLayoutParams();
		newParams.addRule(RelativeLayout.ABOVE, inflated.getId());

		ArrangedSimplePanel newInstance = new ArrangedSimplePanel();
		newInstance.builder = new ToolbarButtonManager();
		newInstance.toolbarLayout = (LinearLayout) inflated;
		// lhs changes only the first id, 1303 instead of 1301. The other three entries stay the
		// same, and loadButtons receives the screen tag's value.
		newInstance.builder
				.addButton(lhs ? 1303 : 1301, 0, true)
				.addButton(1, 0, true)
				.addButton(1302, 0, true)
				.addButton(4, 0, true)
				.loadButtons(anchorTag.getValue(), helper, realm);
		//populate layout and inflate
		newInstance.builder.populateLayout(context, newInstance.toolbarLayout, style.isBottomUseBlack(), listener, longListener);
		return newInstance;
	}
}
