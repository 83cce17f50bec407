package listeners;

/**
 * Listener type that framework AutoCompleteView takes and hands back; it calls no member of it.
 */
public interface ItemEntityClickListener {
}
