/*
 * Maps a toolbar button id and state to a drawable resource in one static switch. Ids that share
 * an icon are grouped as fall-through cases, highlight picks the black or white variant, and state
 * matters only for ids 6, 1210 and 1211. Any id not listed gets the overflow icon.
 */
package com.allerel.ptt.view.toolbar;

import com.allerel.ptt.R;

/**
 * Icon of each toolbar button by button id and state: black icons on a light bar (highlight),
 * white ones otherwise. The ids are the ones the toolbars register and the arrangement screen
 * names.
 */
final class ToolbarButtonIcons {

    /**
     * Private constructor, since the class only holds the static lookup.
     */
    private ToolbarButtonIcons() {
    }

    /**
     * A pure function of its three arguments that keeps no state, so callers can ask again
     * whenever a button's state or the bar's colour changes.
     */
    static int getIconRes(int id, int state, boolean highlight) {
        switch (id) {
            case 1:
                return highlight ? R.drawable.ic_refresh_black_24dp : R.drawable.ic_refresh_white_24dp;
            case 2:
            case 1008:
                return highlight ? R.drawable.ic_view_list_black_24dp : R.drawable.ic_view_list_white_24dp;
            case 3:
                return highlight ? R.drawable.ic_menu_black_24dp : R.drawable.ic_menu_white_24dp;
            case 5:
            case 1101:
            case 1218:
                return highlight ? R.drawable.ic_list_black_24dp : R.drawable.ic_list_white_24dp;
            case 6:
                // Id 6 switches to the check icon while its state is 2; any other state keeps the
                // description icon.
                if (state == 2) {
                    return highlight ? R.drawable.ic_check_black_24dp : R.drawable.ic_check_white_24dp;
                }
                return highlight ? R.drawable.ic_description_black_24dp : R.drawable.ic_description_white_24dp;
            case 7:
            case 13:
                return highlight ? R.drawable.ic_delete_black_24dp : R.drawable.ic_delete_white_24dp;
            case 8:
            case 1203:
                return highlight ? R.drawable.ic_arrow_back_black_24dp : R.drawable.ic_arrow_back_white_24dp;
            case 9:
            case 1102:
                return highlight ? R.drawable.ic_history_black_24dp : R.drawable.ic_history_white_24dp;
            case 10:
            case 1005:
            case 1206:
            case 1214:
            case 1217:
                return highlight ? R.drawable.ic_send_black_24dp : R.drawable.ic_send_white_24dp;
            case 11:
            case 1006:
                return highlight ? R.drawable.ic_check_black_24dp : R.drawable.ic_check_white_24dp;
            case 12:
            case 1007:
            case 1207:
                return highlight ? R.drawable.ic_undo_black_24dp : R.drawable.ic_undo_white_24dp;
            case 1208:
                return highlight ? R.drawable.ic_redo_black_24dp : R.drawable.ic_redo_white_24dp;
            case 1001:
            case 1202:
            case 1212:
                return highlight ? R.drawable.ic_description_black_24dp : R.drawable.ic_description_white_24dp;
            case 1002:
            case 1003:
            case 1209:
                return highlight ? R.drawable.ic_search_black_24dp : R.drawable.ic_search_white_24dp;
            case 1004:
            case 1219:
                return highlight ? R.drawable.ic_info_outline_black_24dp : R.drawable.ic_info_outline_white_24dp;
            case 1009:
                return highlight ? R.drawable.ic_attach_money_black_24dp : R.drawable.ic_attach_money_white_24dp;
            case 1201:
            case 1205:
                return highlight ? R.drawable.ic_image_black_24dp : R.drawable.ic_image_white_24dp;
            case 1210:
                // Ids 1210 and 1211 ignore highlight and always return white drawables; for
                // example getIconRes(1210, 3, true) yields the notifications-off icon, and state 1
                // yields the empty bell.
                return state == 3 ? R.drawable.baseline_notifications_off_white_24 : R.drawable.ic_notifications_none_white_24dp;
            case 1211:
                // State 4 picks the filled bookmark, and any other state picks the outline.
                return state == 4 ? R.drawable.baseline_bookmark_white_24 : R.drawable.ic_bookmark_border_white_24dp;
            case 1215:
            case 1216:
                return highlight ? R.drawable.ic_mail_black_24dp : R.drawable.ic_mail_white_24dp;
            // Ids such as 4 or 1213, and any other unlisted value, land here and get the
            // vertical-dots icon in the matching colour.
            default:
                return highlight ? R.drawable.ic_more_vert_black_24dp : R.drawable.ic_more_vert_white_24dp;
        }
    }
}
