/*
 * Feeds a RecyclerView one row per ToolbarButton from a list the caller passes in, each row
 * showing an icon, a text label and a switch. onCreateViewHolder inflates the row layout and
 * builds an ItemHolder that carries the adapter's two listeners; onBindViewHolder then fills the
 * row from the button at that position. Row taps and switch changes are reported back only as the
 * row's layout position, so callers look the button up again, for instance through getItem. The
 * list is kept by reference, not copied, and the adapter itself never notifies RecyclerView of
 * changes to it.
 */
package com.allerel.ptt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.view.toolbar.ToolbarButton;

import java.util.ArrayList;

public final class ToolbarArrangementRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Package-visible; the constructor replaces this empty default with the caller's list, and
     * every position in getItem and onBindViewHolder indexes into it.
     */
    ArrayList<ToolbarButton> buttons = new ArrayList<>();
    /**
     * Handed to ToolbarButton.resolveIconRes for every row, so it picks the icon variant for all
     * rows; nothing in this class changes it after construction.
     */
    private boolean editMode = false;
    private ItemHolder.ItemClickListener itemClickListener;
    private ItemHolder.ItemCheckListener itemCheckListener;

    public ToolbarArrangementRecyclerAdapter(
            ArrayList<ToolbarButton> buttons,
            boolean editMode,
            ItemHolder.ItemClickListener itemClickListener,
            ItemHolder.ItemCheckListener itemCheckListener
    ) {
        this.buttons = buttons;
        this.editMode = editMode;
        this.itemClickListener = itemClickListener;
        this.itemCheckListener = itemCheckListener;
    }

    @Override
    public final int getItemCount() {
        return buttons.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1, for example a stale
     * position after the list shrank.
     */
    public final ToolbarButton getItem(int position) {
        return buttons.get(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.toolbar_arrangement_item, parent, false);
        return new ItemHolder(view, itemClickListener, itemCheckListener);
    }

    /**
     * One row's views, filled in by the generated Butter Knife binding, plus two listeners that
     * pass a tap on the whole row or a switch change to the adapter's callbacks with the row's
     * current position.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.switchItem)
        Switch switchItem;
        @BindView(R.id.switchName)
        TextView switchName;

        /**
         * A field initializer, so it exists before the constructor registers it; it reads
         * itemClickListener when a click happens, not when it is created.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Layout position is where the row sits in the current layout, which can differ
                // from the adapter position while list updates are pending.
                int pos = getLayoutPosition();
                itemClickListener.onItemClick(pos);
            }
        };
        /**
         * Android also calls this when setChecked in onBindViewHolder changes a recycled row's
         * switch, so the callback sees changes made during binding as well as user flips.
         */
        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int pos = getLayoutPosition();
                itemCheckListener.onItemChecked(isChecked, pos);
            }
        };
        public ItemClickListener itemClickListener;
        public ItemCheckListener itemCheckListener;

        public ItemHolder(View v, ItemClickListener itemClickListener, ItemCheckListener itemCheckListener) {
            super(v);
            // Has to run before switchItem is used below, since the binding is what assigns
            // switchItem, icon and switchName; without it the listener registration would hit a
            // null field.
            ButterKnife.bind(this, v);
            this.itemClickListener = itemClickListener;
            itemView.setOnClickListener(clickListener);
            switchItem.setOnCheckedChangeListener(checkedListener);
            itemView.setLongClickable(true);
            this.itemCheckListener = itemCheckListener;
        }

        public interface ItemCheckListener {
            void onItemChecked(boolean isChecked, int position);
        }

        public interface ItemClickListener {
            void onItemClick(int position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ItemHolder instances.
        ItemHolder h = (ItemHolder) holder;
        ToolbarButton item = buttons.get(position);
        // The icon depends on both the button and the adapter-wide edit mode.
        h.icon.setImageResource(item.resolveIconRes(editMode));
        // The switch mirrors the button's selected flag, and its change listener is already
        // attached at this point (see ItemHolder).
        h.switchItem.setChecked(item.selected);

        CharSequence name;
        // The label comes from the button id alone, except for ids 6, 1002, 1210 and 1211, whose
        // text also depends on state; any id not listed falls to default and gets an empty label.
        switch (item.id) {
            default:
                name = "";
                break;
            case 1:
                name = "重新整理";
                break;
            case 2:
                name = "工具列";
                break;
            case 3:
                name = "主選單";
                break;
            case 4:
                name = "更多選項";
                break;
            case 5:
                name = "設定";
                break;
            case 6:
                // Only state 2 selects the first label; any other state, for example 0, gives the
                // second.
                name = item.state == 2 ? "完成編輯" : "編輯模式";
                break;
            case 7:
                name = "全部刪除";
                break;
            case 8:
                name = "返回";
                break;
            case 9:
                name = "重設";
                break;
            case 10:
                name = "分享";
                break;
            case 11:
                name = "全選";
                break;
            case 12:
                name = "取消全選";
                break;
            case 13:
                name = "刪除標記項目";
                break;
            case 1001:
                name = "發廢文";
                break;
            case 1002:
                // Only state 1 selects the first label here, so state 2, which changes id 6's
                // label, still gives the second.
                name = item.state == 1 ? "進階搜尋" : "搜尋文章";
                break;
            case 1003:
                name = "搜尋推文數";
                break;
            case 1004:
                name = "看板設定";
                break;
            case 1005:
                name = "轉錄至此";
                break;
            case 1006:
                name = "全部已讀";
                break;
            case 1007:
                name = "全部未讀";
                break;
            case 1008:
                name = "精華區";
                break;
            case 1009:
                name = "玩樂透";
                break;
            case 1101:
                name = "精華區路徑";
                break;
            case 1102:
                name = "精華區首頁";
                break;
            case 1201:
                name = "ANSI/MOBI";
                break;
            case 1202:
                name = "推文";
                break;
            case 1203:
                name = "Home";
                break;
            case 1204:
                name = "End";
                break;
            case 1205:
                name = "下載所有圖片";
                break;
            case 1206:
                name = "轉寄文章";
                break;
            case 1207:
                name = "捲動至頂部";
                break;
            case 1208:
                name = "捲動至底部";
                break;
            case 1209:
                name = "搜尋系列文";
                break;
            case 1210:
                // Same pattern, keyed on state 3; state 4 here still gives the second label,
                // because 4 is only tested for id 1211.
                name = item.state == 3 ? "取消追蹤" : "追蹤文章";
                break;
            case 1211:
                // Only state 4 picks the first label for this id.
                name = item.state == 4 ? "已閱讀" : "稍後閱讀";
                break;
            case 1212:
                name = "編輯文章";
                break;
            case 1214:
                name = "回覆至看板";
                break;
            case 1215:
                name = "回覆至作者信箱";
                break;
            case 1216:
                name = "寫信給作者";
                break;
            case 1217:
                name = "轉錄至看板";
                break;
            case 1218:
                name = "複製文章代碼";
                break;
            case 1219:
                name = "開啟網頁版";
                break;
            case 1220:
                name = "開燈/關燈";
                break;
            case 1221:
                name = "彩虹閱覽";
                break;
            case 1222:
                name = "純文字";
                break;
            case 1223:
                name = "載入所有內容";
                break;
            case 1224:
                name = "推文分析";
                break;
            case 1225:
                name = "備份文章/信件";
                break;
            case 1301:
                name = "搜尋看板";
                break;
            case 1302:
                name = "寄信";
                break;
            case 1303:
                name = "搜尋鄉民";
                break;
            case 1401:
                name = "上傳圖片";
                break;
            case 1402:
                name = "Undo";
                break;
            case 1403:
                name = "Redo";
                break;
            case 1404:
                name = "文字顏色";
                break;
            case 1501:
                name = "聚焦看板";
                break;
        }
        // Runs for every id, so a recycled row always loses its previous label, getting an empty
        // one for unmatched ids.
        h.switchName.setText(name);
    }
}
