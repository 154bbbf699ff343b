package com.wireguard.android.util;

import androidx.databinding.ObservableArrayList;

/**
 * An observable list whose elements are known by a key of type K (a tunnel by its name).
 */
public class ObservableKeyedList<K, E> extends ObservableArrayList<E> {
}
