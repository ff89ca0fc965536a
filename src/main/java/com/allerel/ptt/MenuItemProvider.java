package com.allerel.ptt;

import java.util.List;

/**
 * Implemented by the activity that hosts the main menu: the names of the menu's items.
 */
public interface MenuItemProvider {
    List<String> getMenuItems();
}
