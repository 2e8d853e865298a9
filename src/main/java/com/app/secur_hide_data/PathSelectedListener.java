package com.app.secur_hide_data;

/**
 * Receives the chosen folder path, and the picker's start path as oldPath.
 */
public interface PathSelectedListener {
    public void onPathSelected(String path, String oldPath);
}
