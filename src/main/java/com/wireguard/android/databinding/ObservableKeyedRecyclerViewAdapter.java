/*
 * Keeps a RecyclerView in step with an observable keyed list. One change callback is registered on
 * the current list, and any change triggers a full refresh. setList moves that callback from the
 * old list to the new one, so the adapter stops reacting to a list it no longer shows. Rows are
 * inflated from the single layout id given at construction.
 */
package com.wireguard.android.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.wireguard.android.util.ObservableKeyedList;

/**
 * A RecyclerView adapter over an observable keyed list: each row is a data-binding layout that
 * gets the list (variable 12) and its item (variable 11), then the row handler configures it.
 */
public class ObservableKeyedRecyclerViewAdapter<K, E> extends RecyclerView.Adapter<ObservableKeyedRecyclerViewAdapter.ViewHolder> {
    /** Configures one bound row of the list. */
    public interface RowConfigurationHandler<B extends ViewDataBinding, T> {
        void onConfigureRow(B binding, T item, int position);
    }

    /**
     * Keeps the row's binding, so onBindViewHolder can set variables on it directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private final LayoutInflater layoutInflater;
    private final int layoutId;
    /**
     * Every kind of change becomes a full refresh; the start, count and move positions are
     * ignored.
     */
    private final ObservableList.OnListChangedCallback<ObservableList<E>> callback =
            new ObservableList.OnListChangedCallback<ObservableList<E>>() {
                @Override
                public void onChanged(ObservableList<E> sender) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(ObservableList<E> sender, int start, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(ObservableList<E> sender, int start, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(ObservableList<E> sender, int from, int to, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(ObservableList<E> sender, int start, int count) {
                    notifyDataSetChanged();
                }
            };
    private ObservableKeyedList<K, E> list;
    private RowConfigurationHandler<ViewDataBinding, E> rowConfigurationHandler;

    public ObservableKeyedRecyclerViewAdapter(Context context, int layoutId, ObservableKeyedList<K, E> list) {
        this.layoutInflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        // Goes through setList so the first list also gets the callback.
        setList(list);
    }

    public void setList(ObservableKeyedList<K, E> list) {
        // Detaches from the previous list first; passing the same list again just removes the
        // callback and adds it back.
        if (this.list != null) {
            this.list.removeOnListChangedCallback(callback);
        }
        this.list = list;
        if (list != null) {
            list.addOnListChangedCallback(callback);
        }
        // Refreshes even for a null list, which then shows zero rows.
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void setRowConfigurationHandler(RowConfigurationHandler<?, ?> handler) {
        // The handler's type arguments are not checked here; a handler written for another binding
        // class fails with ClassCastException only when a row is configured.
        this.rowConfigurationHandler = (RowConfigurationHandler<ViewDataBinding, E>) handler;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(DataBindingUtil.inflate(layoutInflater, layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView binds only positions below getItemCount, so list is not null here.
        E item = list.get(position);
        holder.binding.setVariable(12, list);
        holder.binding.setVariable(11, item);
        // The handler runs after the variables are set and before executePendingBindings, so it
        // sees the row with its variables in place and its changes are applied in the same pass.
        if (rowConfigurationHandler != null) {
            rowConfigurationHandler.onConfigureRow(holder.binding, item, position);
        }
        holder.binding.executePendingBindings();
    }
}
