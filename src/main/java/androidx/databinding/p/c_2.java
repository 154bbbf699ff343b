/*
 * Stores one value per view under an integer key. On Ice Cream Sandwich and later it uses the
 * view's own keyed tag. On older releases it keeps a static SparseArray, indexed by key, of weak
 * maps from view to a weakly held value, so neither the view nor the value is kept alive by this
 * cache. The getter returns null when nothing is stored or the value was collected. The setter
 * returns the value it replaced.
 */
package androidx.databinding.p;

public class c_2 {
    /**
     * Only used below Ice Cream Sandwich, and shared by both methods, which always lock on it
     * before reading or creating a per-key map.
     */
    private static final android.util.SparseArray<java.util.WeakHashMap<android.view.View, java.lang.ref.WeakReference<?>>>
            a =
            new android.util.SparseArray<java.util.WeakHashMap<android.view.View, java.lang.ref.WeakReference<?>>>();

    @SuppressWarnings("unchecked")
    public static <T> T a(android.view.View view, int key) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return (T) view.getTag(key);
        } else {
            // The lock guards the SparseArray and the unsynchronized WeakHashMap, since several
            // threads may tag views at once.
            synchronized (a) {
                final java.util.WeakHashMap<android.view.View, java.lang.ref.WeakReference<?>> mapForKey =
                        a.get(key);
                if (mapForKey == null) {
                    return null;
                }
                final java.lang.ref.WeakReference<?> weakRef = mapForKey.get(view);
                if (weakRef == null) {
                    return null;
                }
                return (T) weakRef.get();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T a(android.view.View view, T tag, int key) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            T oldTag = (T) view.getTag(key);
            view.setTag(key, tag);
            return oldTag;
        } else {
            synchronized (a) {
                java.util.WeakHashMap<android.view.View, java.lang.ref.WeakReference<?>> mapForKey =
                        a.get(key);
                if (mapForKey == null) {
                    mapForKey =
                            new java.util.WeakHashMap<android.view.View, java.lang.ref.WeakReference<?>>();
                    a.put(key, mapForKey);
                }

                java.lang.ref.WeakReference<?> oldTagRef;
                // A null tag removes the view's entry instead of storing a reference to null, so a
                // later get finds no entry and returns null.
                if (tag == null) {
                    oldTagRef = mapForKey.remove(view);
                } else {
                    oldTagRef = mapForKey.put(view, new java.lang.ref.WeakReference<Object>(tag));
                }

                if (oldTagRef == null) {
                    return null;
                }
                // The old value may already have been collected, in which case null is returned
                // even though an entry existed.
                T oldTag = (T) oldTagRef.get();
                return oldTag;
            }
        }
    }
}
