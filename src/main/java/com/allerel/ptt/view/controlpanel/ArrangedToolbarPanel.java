/*
 * Builds the full bottom toolbar in the same way: create inflates arranged_toolbar, sets a
 * generated id and the style's background colour, and pins the anchor above it. It then registers
 * nine buttons, loads stored settings for the screen tag and populates the layout. closeIfOpen
 * hides through BasePanel.hide only while visible is set, and setExpanded redraws button 6 through
 * setItemState.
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

public final class ArrangedToolbarPanel extends ToolbarControlPanel {

	public static ToolbarControlPanel create(Context context, ViewStub panel, View anchor, ToolbarStyle style,
	                                         Screen anchorTag, RealmHelper helper, Realm realm, View.OnClickListener listener,
	                                         View.OnLongClickListener longListener) {
		panel.setLayoutResource(R.layout.arranged_toolbar);
		View inflated = panel.inflate();
		inflated.setId(View.generateViewId());
		inflated.setBackgroundColor(style.getBottomBackgroundColor());
		//reposition the anchor view to be above the panel.  (At least the height of panel view)
		RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) anchor.getLayoutParams();
		newParams.addRule(RelativeLayout.ABOVE, inflated.getId());

		ArrangedToolbarPanel newInstance = new ArrangedToolbarPanel();
		newInstance.builder = new ToolbarButtonManager();
		newInstance.toolbarLayout = (LinearLayout) inflated;
		// Four ids are passed true and five false as the third argument, in this order, before
		// loadButtons reads the settings stored for the screen tag.
		newInstance.builder
				.addButton(1301, 0, true)
				.addButton(1, 0, true)
				.addButton(1302, 0, true)
				.addButton(4, 0, true)
				.addButton(6, 0, false)
				.addButton(11, 0, false)
				.addButton(12, 0, false)
				.addButton(13, 0, false)
				.addButton(7, 0, false)
				.loadButtons(anchorTag.getValue(), helper, realm);
		//populate layout and inflate
		newInstance.builder.populateLayout(context, newInstance.toolbarLayout, style.isBottomUseBlack(), listener, longListener);
		return newInstance;
	}
	/**
	 * Returns true only when the panel was visible and a hide animation was started; otherwise
	 * nothing changes and it returns false.
	 */
	public final boolean closeIfOpen() {
		if (visible) {
			hide();
			return true;
		}
		return false;
	}

	public final void dismiss() {}

	public final void setInverseOperation(boolean enabled) {}

	final void initListeners() {}

	public final void setAlpha(float alpha) {}

	/**
	 * Both branches pass isExpanded as the enabled flag. Only the style argument differs: 2 when
	 * blackStyleIntended is true, 0 otherwise.
	 */
	public final void setExpanded(boolean blackStyleIntended, boolean isExpanded) {
		if (blackStyleIntended)
			setItemState(6, 2, isExpanded);
		else
			setItemState(6, 0, isExpanded);
	}
}
