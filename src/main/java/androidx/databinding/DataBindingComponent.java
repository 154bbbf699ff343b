package androidx.databinding;

/**
 * The app's data-binding component. The bindings here use only static adapters, so it has no
 * members.
 */
public interface DataBindingComponent {
}
