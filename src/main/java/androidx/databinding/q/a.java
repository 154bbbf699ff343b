package androidx.databinding.q;

/**
 * Aliases the app's dataBinding view id so this package can refer to it.
 */
public final class a {
    public static final int dataBinding = com.minolix.lamp.R.id.dataBinding;
}
