package androidx.databinding;

/**
 * The binding-adapter component interface (written by hand, as the data-binding generator would
 * write it). The app's layouts use no instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
