/*
 * Shows a list of home tabs, each with an on/off switch, and reports each toggle to a
 * caller-supplied listener. The constructor turns a list of tab ids into the items list: ids in
 * the fixed list become visible rows in their given order, and any other ids are appended after
 * them marked hidden. Each row holder is bound with ButterKnife, and the adapter passes its
 * listener into every holder. When a switch flips, the holder reports the new state and its layout
 * position. copyHiddenState lets a caller carry a hide flag over to an item and redraw that row.
 */
package com.allerel.ptt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.bean.ViewPagerOrderingBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ViewPagerOrderingRecyclerAdapter extends RecyclerView.Adapter<ViewPagerOrderingRecyclerAdapter.ItemHolder> {
    /**
     * Row data in display order; the index in this list is the position that onBindViewHolder and
     * the listener callbacks use.
     */
    List<ViewPagerOrderingBean> items = new ArrayList<>();
    /**
     * Every adapter instance builds its own beans, so the setHide calls below change only this
     * adapter's copies.
     */
    private ViewPagerOrderingBean favorites = ViewPagerOrderingBean.Builder.aViewPagerOrderingBean()
            .withId("FAV")
            .withName("最愛看板")
            .build();
    private ViewPagerOrderingBean hot = ViewPagerOrderingBean.Builder.aViewPagerOrderingBean()
            .withId("HOT")
            .withName("熱門看板")
            .build();
    private ViewPagerOrderingBean category = ViewPagerOrderingBean.Builder.aViewPagerOrderingBean()
            .withId("CATE")
            .withName("分類看板")
            .build();
    private ViewPagerOrderingBean newTopic = ViewPagerOrderingBean.Builder.aViewPagerOrderingBean()
            .withId("NEW_TOPIC")
            .withName("最新消息")
            .build();
    private ViewPagerOrderingBean hotTopic = ViewPagerOrderingBean.Builder.aViewPagerOrderingBean()
            .withId("HOT_TOPIC")
            .withName("延燒話題")
            .build();
    private ViewPagerOrderingBean subscribedTopic = ViewPagerOrderingBean.Builder.aViewPagerOrderingBean()
            .withId("SUBS_TOPIC")
            .withName("關注話題")
            .build();
    private ViewPagerOrderingBean readRecord = ViewPagerOrderingBean.Builder.aViewPagerOrderingBean()
            .withId("REC")
            .withName("閱讀紀錄")
            .build();
    private ViewPagerOrderingBean recentVisit = ViewPagerOrderingBean.Builder.aViewPagerOrderingBean()
            .withId("TOP")
            .withName("最近造訪")
            .build();
    private ViewPagerOrderingBean mailbox = ViewPagerOrderingBean.Builder.aViewPagerOrderingBean()
            .withId("MAIL")
            .withName("鄉民信箱")
            .build();
    ViewPagerOrderingBean people = ViewPagerOrderingBean.Builder.aViewPagerOrderingBean()
            .withId("PEOPLE")
            .withName("鄉民名冊")
            .build();
    ViewPagerOrderingBean water = ViewPagerOrderingBean.Builder.aViewPagerOrderingBean()
            .withId("WATER")
            .withName("互丟水球")
            .build();

    /**
     * Handed to every holder created in onCreateViewHolder.
     */
    private ItemHolder.ItemCheckedListener listener;

    public static class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.switchItem) Switch switchItem;
        @BindView(R.id.switchName) TextView switchName;

        /**
         * Reads the layout position at toggle time, not at bind time, so a row that moves still
         * reports its current index.
         */
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                int pos = getLayoutPosition();
                // This is the holder's own listener field, assigned in the constructor.
                listener.onItemChecked(checked, pos);
            }
        };

        public interface ItemCheckedListener {
            void onItemChecked(boolean checked, int layoutPosition);
        }

        public ItemCheckedListener listener;

        public ItemHolder(View view, ItemCheckedListener listener) {
            super(view);
            ButterKnife.bind(this, view);
            // The listener is attached here for good, so the setChecked call in onBindViewHolder
            // also fires onItemChecked whenever it changes a recycled switch's state.
            switchItem.setOnCheckedChangeListener(checkedChangeListener);

            itemView.setLongClickable(true);

            this.listener = listener;
        }
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        ViewPagerOrderingBean item = items.get(position);
        // A switch that is on means the tab is shown, so it holds the inverse of the hide flag.
        holder.switchItem.setChecked(!item.isHide());
        holder.switchName.setText(item.getName());
    }

    /**
     * Example: fixedPageList ["HOT","FAV"] and list ["FAV","MAIL","HOT"] give items [hot,
     * favorites, mailbox], with only mailbox hidden.
     */
    public ViewPagerOrderingRecyclerAdapter(List<String> list, List<String> fixedPageList, ItemHolder.ItemCheckedListener listener) {
        this.listener = listener;
        Map<String, ViewPagerOrderingBean> map = new LinkedHashMap<>();
        map.put("FAV", favorites);
        map.put("HOT", hot);
        map.put("CATE", category);
        map.put("NEW_TOPIC", newTopic);
        map.put("HOT_TOPIC", hotTopic);
        map.put("SUBS_TOPIC", subscribedTopic);
        map.put("REC", readRecord);
        map.put("TOP", recentVisit);
        map.put("MAIL", mailbox);
        map.put("PEOPLE", people);
        map.put("WATER", water);
        // An id that is not in the map adds a null row here; a duplicate id adds the same bean
        // twice.
        for (String s : fixedPageList) {
            items.add(map.get(s));
        }
        for (String page_id : list) {
            // An unknown id in list makes map.get return null, so the setHide call throws a
            // NullPointerException.
            if (!fixedPageList.contains(page_id)) {
                map.get(page_id).setHide(true);
                items.add(map.get(page_id));
            }
        }
    }

    /**
     * Changes newItem only when the two flags differ, and then redraws its row if newItem is in
     * items.
     */
    void copyHiddenState(ViewPagerOrderingBean oldItem, ViewPagerOrderingBean newItem) {
        if (oldItem.isHide() != newItem.isHide()) {
            newItem.setHide(oldItem.isHide());
            // indexOf returns -1 when newItem is not listed, and in that case no row is notified.
            int pos = items.indexOf(newItem);
            if (pos >= 0 && pos < items.size()) {
                notifyItemChanged(pos);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_pager_ordering_item, parent, false);
        ItemHolder holder = new ItemHolder(v, listener);
        return holder;
    }
}
