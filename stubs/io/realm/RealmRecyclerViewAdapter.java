/*
 * Stand-in for Realm's android-adapters library (io.realm), written for the in-memory Realm
 * stand-in beside it, with only the members this app calls: a RecyclerView adapter over Realm
 * results that redraws its list after each write when auto-update is on.
 */
package io.realm;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T extends RealmModel, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {

    private final boolean hasAutoUpdates;
    private OrderedRealmCollection<T> adapterData;

    private final RealmChangeListener<RealmResults<T>> listener = new RealmChangeListener<RealmResults<T>>() {
        @Override
        public void onChange(RealmResults<T> results) {
            notifyDataSetChanged();
        }
    };

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        hasAutoUpdates = autoUpdate;
        adapterData = data;
        addListener(data);
    }

    @Override
    public int getItemCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    public T getItem(int index) {
        return adapterData == null ? null : adapterData.get(index);
    }

    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }

    @SuppressWarnings("unchecked")
    public void updateData(OrderedRealmCollection<T> data) {
        if (hasAutoUpdates && adapterData instanceof RealmResults) {
            ((RealmResults<T>) adapterData).removeChangeListener(listener);
        }
        adapterData = data;
        addListener(data);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void addListener(OrderedRealmCollection<T> data) {
        if (hasAutoUpdates && data instanceof RealmResults) {
            ((RealmResults<T>) data).addChangeListener(listener);
        }
    }
}
