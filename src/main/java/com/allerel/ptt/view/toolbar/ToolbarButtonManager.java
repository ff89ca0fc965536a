/*
 * Keeps a toolbar's buttons in two ordered lists, main and sub, and draws the main ones as
 * equal-width image buttons. Buttons are added first with addButton. loadButtons then reorders
 * them using a saved layout for a category, taken from the PttSettings cache or, if the cache has
 * none, from the Realm preference store and then cached. Each drawn button carries its id as a
 * tag, which updateButtonIcon uses to find the views to refresh.
 */
package com.allerel.ptt.view.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.common.base.Optional;
import com.allerel.ptt.R;
import com.allerel.ptt.domain.dao.realm.impl.RealmHelper;
import com.allerel.ptt.domain.entity.realm.ToolbarButtonPreference;
import com.allerel.ptt.model.handler.PttSettings;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ToolbarButtonManager {
    public ArrayList<ToolbarButton> mainButtons = new ArrayList<>();
    public ArrayList<ToolbarButton> subButtons = new ArrayList<>();
    private boolean loaded = false;

    public ToolbarButtonManager() {
    }

    /**
     * Appends a button with this id and state to the main or sub list and returns this manager so
     * calls can be chained; duplicate ids are not checked here.
     */
    public ToolbarButtonManager addButton(int id, int state, boolean isMainButton) {
        if (isMainButton) {
            ToolbarButton.ToolbarButtonBuilder builder = new ToolbarButton.ToolbarButtonBuilder();
            builder.id = id;
            builder.state = state;
            this.mainButtons.add(builder.build());
        } else {
            ToolbarButton.ToolbarButtonBuilder builder = new ToolbarButton.ToolbarButtonBuilder();
            builder.id = id;
            builder.state = state;
            this.subButtons.add(builder.build());
        }
        return this;
    }

    public void loadButtons(String category, RealmHelper dbw, Realm realm) {
        // Check cache
        ToolbarLayout layout = PttSettings.getInstance().getToolbar(category);

        // A cached layout for the category is used as it is, without reading the database.
        if (layout != null) {
            arrangeButtons(layout.mainIds, layout.subIds);
        } else {
            Optional<ToolbarButtonPreference> optional =
                    dbw.getToolbarButtonPreferenceService(realm).findPreference(realm, category);
            // If no preference is saved, the buttons keep the order they were added in and nothing
            // is cached.
            if (optional.isPresent()) {
                ToolbarLayout.ToolbarLayoutBuilder builder = new ToolbarLayout.ToolbarLayoutBuilder();
                // The preference lists are copied into new lists before they are kept.
                builder.mainIds = new ArrayList<>(optional.get().getMainButtons());
                builder.subIds = new ArrayList<>(optional.get().getSubButtons());
                layout = builder.build();
                arrangeButtons(layout.mainIds, layout.subIds);
                PttSettings.getInstance().setToolbar(category, layout);
            }
        }
    }

    /**
     * Rebuilds both lists from the buttons already added: up to seven ids from mainIds become main
     * buttons, then main ids past the seventh, then subIds, then every remaining button in its old
     * order go to sub. Unknown ids are skipped, and each button is placed only once because it
     * leaves the map when used. Example: main [1,2,3], sub [4,5], mainIds [3,9,1], subIds [5]
     * gives main [3,1] and sub [5,2,4].
     */
    private void arrangeButtons(List<Integer> mainIds, List<Integer> subIds) {
        // An empty main list means no arrangement is applied, so the current order is kept.
        if (mainIds.isEmpty()) {
            return;
        }

        // If two added buttons share an id, the later one replaces the earlier in the map and only
        // the later one is kept.
        Map<Integer, ToolbarButton> map = new LinkedHashMap<>();
        List<Integer> all = new ArrayList<>();

        for (ToolbarButton button : this.mainButtons) {
            map.put(button.id, button);
            all.add(button.id);
        }
        for (ToolbarButton button : this.subButtons) {
            map.put(button.id, button);
            all.add(button.id);
        }

        mainButtons.clear();
        subButtons.clear();
        // At most seven buttons go to the main bar; the rest overflow into the sub buttons
        for (int id : mainIds) {
            if (map.containsKey(id)) {
                mainButtons.add(map.get(id));
                map.remove(id);
            }
            if (mainButtons.size() >= 7) {
                break;
            }
        }

        // Seven main buttons are only possible with at least seven mainIds, so a sublist starting
        // at index 7 stays in range.
        if (mainButtons.size() >= 7) {
            for (int id : mainIds.subList(7, mainIds.size())) {
                if (map.containsKey(id)) {
                    subButtons.add(map.get(id));
                    map.remove(id);
                }
            }
        }

        // subIds may be null, unlike mainIds.
        if (subIds != null) {
            for (int id : subIds) {
                if (map.containsKey(id)) {
                    subButtons.add(map.get(id));
                    map.remove(id);
                }
            }
        }

        // Buttons named in neither list are added to the end of the sub list in their original
        // main-then-sub order.
        for (int id : all) {
            if (map.containsKey(id)) {
                subButtons.add(map.get(id));
                map.remove(id);
            }
        }
    }

    public void populateLayout(Context context, LinearLayout layout,
                               boolean highlight, View.OnClickListener listener,
                               View.OnLongClickListener longListener) {

        // Old views are removed first, so repeated calls do not stack buttons.
        layout.removeAllViews();

        // A width of 0 with weight 1 gives each main button an equal share of the row; one params
        // object is shared by all of them.
        LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT);
        parameters.weight = 1;
        for (ToolbarButton button : mainButtons) {
            ImageButton imageButton = new ImageButton(context);
            imageButton.setLayoutParams(parameters);
            imageButton.setBackgroundResource(R.drawable.article_explicit_button_background);
            imageButton.setScaleType(ImageView.ScaleType.CENTER);
            imageButton.setImageResource(button.resolveIconRes(highlight));
            // The id tag is how updateButtonIcon finds this view again.
            imageButton.setTag(button.id);
            imageButton.setOnClickListener(listener);
            imageButton.setOnLongClickListener(longListener);
            layout.addView(imageButton);
        }
    }

    /**
     * Stores a new state for a button and swaps its icon in the layout, but only when the state
     * changes. Main buttons are searched first, and a main match with the same state ends the
     * search without checking the sub list. Example: if main button 5 is at state 0 and the call
     * passes id 5 and state 1, its state becomes 1 and every child tagged 5 gets the new icon.
     */
    public void updateButtonIcon(LinearLayout layout, int id, int state, boolean highlight) {
        ToolbarButton button = null;
        boolean found = false;

        for (ToolbarButton tempButton : mainButtons) {
            if (tempButton.id == id) {
                if (tempButton.state == state) {
                    found = true;
                } else {
                    button = tempButton;
                    button.state = state;
                }
                break;
            }
        }

        if (!found && button == null) {
            for (ToolbarButton tempButton : subButtons) {
                if (tempButton.id == id) {
                    if (tempButton.state != state) {
                        button = tempButton;
                        button.state = state;
                    }
                    break;
                }
            }
        }

        if (button != null) {
            // Each child must carry an Integer tag, as populateLayout sets; sub buttons are not
            // drawn in the layout, so for them only the stored state changes.
            for (int i = 0, size = layout.getChildCount(); i < size; i++) {
                View view = layout.getChildAt(i);
                if ((Integer) view.getTag() == id) {
                    ((ImageView) view).setImageResource(button.resolveIconRes(highlight));
                }
            }
        }
    }

    /**
     * Empties both lists so the manager can be filled again with addButton.
     */
    public void clear() {
        this.mainButtons.clear();
        this.subButtons.clear();
        this.loaded = false;
    }
}
