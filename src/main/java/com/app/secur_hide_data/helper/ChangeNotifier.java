package com.app.secur_hide_data.helper;

/**
 * Tells the album screen that its files changed (the viewer deleted or unhid one), so it reloads.
 */
public class ChangeNotifier {
    private static ChangeNotifier instance;
    private ChangeListener listener;

    public interface ChangeListener {
        void onChanged();
    }

    private ChangeNotifier() {
    }

    public static synchronized ChangeNotifier getInstance() {
        if (instance == null) {
            instance = new ChangeNotifier();
        }
        return instance;
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    public void onStateChanged(boolean changed) {
        if (changed && listener != null) {
            listener.onChanged();
        }
    }
}
