/*
 * Exposes four of the app's R.id view ids under short names; d_2 uses textWatcher as its tag key.
 */
package androidx.databinding.q.b;

public final class b {

    public static final int onAttachStateChangeListener = com.minolix.lamp.R.id
            .onAttachStateChangeListener;

    public static final int onDateChanged = com.minolix.lamp.R.id.onDateChanged;

    public static final int dataBinding = com.minolix.lamp.R.id.dataBinding;

    public static final int textWatcher = com.minolix.lamp.R.id.textWatcher;
}
