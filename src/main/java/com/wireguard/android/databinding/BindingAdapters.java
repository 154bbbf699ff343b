/*
 * Static adapters used by the tunnel layouts: toggle state and listener, a single input filter,
 * comma-joined and optional text, and list-to-view wiring. The LinearLayout form inflates every
 * row again on each list change. It keeps its change listener as a view tag so the next rebind can
 * detach it. The RecyclerView form reuses one ObservableKeyedRecyclerViewAdapter and only swaps
 * its list or row handler. Both give each row the list as variable 12 and the item as variable 11.
 */
package com.wireguard.android.databinding;

import android.text.InputFilter;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minolix.lamp.R;
import com.wireguard.android.util.ObservableKeyedList;
import com.wireguard.android.widget.ToggleSwitch;

import java.util.List;
import java.util.Optional;

/**
 * Static binding adapters of the tunnel screens.
 */
public final class BindingAdapters {
    private BindingAdapters() {
    }

    public static void setChecked(ToggleSwitch view, boolean checked) {
        // This is the same setCheckedInternal that BaseFragment uses to put a toggle back after a
        // failed change.
        view.setCheckedInternal(checked);
    }

    public static void setToggleListener(ToggleSwitch view, ToggleSwitch.OnToggleListener listener) {
        view.setOnToggleListener(listener);
    }

    public static void setFilter(TextView view, InputFilter filter) {
        // Replaces any filters the view had with this single filter.
        view.setFilters(new InputFilter[]{filter});
    }

    /** Fills a LinearLayout with one bound row per item, and follows an observable list's changes. */
    @SuppressWarnings("unchecked")
    public static <E> void setItems(LinearLayout view, List<E> oldList, int oldLayoutId, List<E> newList, int newLayoutId) {
        // Compares by identity: the same list object with the same layout means there is nothing
        // to redo.
        if (oldList == newList && oldLayoutId == newLayoutId) {
            return;
        }
        // The listener stored by an earlier call on this view, or null on the first call.
        ObservableList.OnListChangedCallback<ObservableList<E>> listener =
                (ObservableList.OnListChangedCallback<ObservableList<E>>) view.getTag(R.id.item_change_listener);
        // The old listener is detached before a new one is attached, so the view does not react to
        // the previous list.
        if (oldList instanceof ObservableList && listener != null) {
            ((ObservableList<E>) oldList).removeOnListChangedCallback(listener);
        }
        if (newList instanceof ObservableList) {
            // Every kind of change, even a single item edit, refills the whole layout.
            listener = new ObservableList.OnListChangedCallback<ObservableList<E>>() {
                @Override
                public void onChanged(ObservableList<E> sender) {
                    fill(view, sender, newLayoutId);
                }

                @Override
                public void onItemRangeChanged(ObservableList<E> sender, int start, int count) {
                    fill(view, sender, newLayoutId);
                }

                @Override
                public void onItemRangeInserted(ObservableList<E> sender, int start, int count) {
                    fill(view, sender, newLayoutId);
                }

                @Override
                public void onItemRangeMoved(ObservableList<E> sender, int from, int to, int count) {
                    fill(view, sender, newLayoutId);
                }

                @Override
                public void onItemRangeRemoved(ObservableList<E> sender, int start, int count) {
                    fill(view, sender, newLayoutId);
                }
            };
            ((ObservableList<E>) newList).addOnListChangedCallback(listener);
            // Stored so the next setItems on this view can find and remove it.
            view.setTag(R.id.item_change_listener, listener);
        }
        // Filled once now; the listener handles later changes.
        fill(view, newList, newLayoutId);
    }

    private static <E> void fill(LinearLayout view, List<E> list, int layoutId) {
        // Old rows are removed even for a null list, which leaves the layout empty.
        view.removeAllViews();
        if (list == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        for (E item : list) {
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, view, false);
            // The list goes to variable 12 and the row's item to 11, the same ids
            // ObservableKeyedRecyclerViewAdapter uses.
            binding.setVariable(12, list);
            binding.setVariable(11, item);
            // Evaluates the bindings now, so the row has its values before it is added.
            binding.executePendingBindings();
            view.addView(binding.getRoot());
        }
    }

    /** Shows a keyed list in a RecyclerView through one adapter that is kept across rebinds. */
    @SuppressWarnings("unchecked")
    public static <K, E> void setItems(RecyclerView view, ObservableKeyedList<K, E> oldList, int oldLayoutId, ObservableKeyedRecyclerViewAdapter.RowConfigurationHandler<?, ?> oldHandler,
                                       ObservableKeyedList<K, E> newList, int newLayoutId, ObservableKeyedRecyclerViewAdapter.RowConfigurationHandler<?, ?> newHandler) {
        // A LinearLayoutManager is supplied only when none was set before.
        if (view.getLayoutManager() == null) {
            view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
        ObservableKeyedRecyclerViewAdapter<K, E> adapter = (ObservableKeyedRecyclerViewAdapter<K, E>) view.getAdapter();
        // The adapter's layout id is fixed when it is built, so a different row layout needs a new
        // adapter. Otherwise the new list is swapped into the existing adapter.
        if (adapter == null || oldLayoutId != newLayoutId) {
            adapter = new ObservableKeyedRecyclerViewAdapter<>(view.getContext(), newLayoutId, newList);
            view.setAdapter(adapter);
        } else if (oldList != newList) {
            adapter.setList(newList);
        }
        // The handler is set on every call, even when neither the list nor the layout changed.
        adapter.setRowConfigurationHandler(newHandler);
    }

    public static void setItemsText(TextView view, Iterable<?> items) {
        StringBuilder text = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                // The separator goes only between items: [a, b, c] gives "a, b, c", and a null or
                // empty input gives empty text.
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(item);
            }
        }
        view.setText(text);
    }

    public static void setOptionalText(TextView view, Optional<?> text) {
        // A null or empty Optional both show as empty text; otherwise the value's toString is
        // shown.
        view.setText(text != null && text.isPresent() ? text.get().toString() : "");
    }
}
