package com.wireguard.android.h;

import androidx.databinding.ObservableArrayList;

/**
 * An observable list whose elements are known by a key of type K (a tunnel by its name).
 */
public class o<K, E> extends ObservableArrayList<E> {
}
