package app.listener;

/**
 * Told the text a formatting watcher (app.device.MaskingTextWatcher) has just written.
 */
public interface OnFormattedListener {

    void onFormatted(CharSequence s);
}
