/*
 * Holds a saved toolbar arrangement as main and sub lists of button ids, created through its
 * nested builder.
 */
package com.allerel.ptt.view.toolbar;

import java.util.ArrayList;

public final class ToolbarLayout {
    public ArrayList<Integer> mainIds = new ArrayList<>();
    public ArrayList<Integer> subIds = new ArrayList<>();

    public static final class ToolbarLayoutBuilder {
        ArrayList<Integer> mainIds = new ArrayList<>();
        ArrayList<Integer> subIds = new ArrayList<>();

        public final ToolbarLayout build() {
            ToolbarLayout layout = new ToolbarLayout();
            // The layout takes the builder's own list objects, so later changes to those lists
            // also appear in the layout.
            layout.mainIds = mainIds;
            layout.subIds = subIds;
            return layout;
        }
    }
}
