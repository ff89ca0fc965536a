package com.allerel.ptt.view.controlpanel;

/**
 * Controller for a plain bottom toolbar: its buttons are all there is, so no menu opens and the
 * floating-menu settings do not apply.
 */
public final class ToolbarController extends PanelController {

	public final boolean isMenuOpen() { return false; }

	public final void setInverseOperation(boolean enabled) {}

	final void initListeners() {}

	public final void setAlpha(float alpha) {}

}
