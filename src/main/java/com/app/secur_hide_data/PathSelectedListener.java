package com.app.secur_hide_data;

/**
 * Receives the chosen folder path, and the picker's tag (its startPath, the tag given to show) as oldPath.
 */
public interface PathSelectedListener {
    public void onPathSelected(String path, String oldPath);
}
