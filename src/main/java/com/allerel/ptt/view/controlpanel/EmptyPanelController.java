package com.allerel.ptt.view.controlpanel;

/**
 * A PanelController with no behaviour: each override is empty and isMenuOpen always returns false.
 */
public final class EmptyPanelController extends PanelController {

	public final boolean isMenuOpen() { return false; }

	public final void setInverseOperation(boolean enabled) {}

	final void initListeners() {}

	public final void setAlpha(float alpha) {}

}
