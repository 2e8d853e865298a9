package com.app.secur_hide_data.databaseapi;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Rows read by ContactDbHelper.queryRows: one map of column label to text per row, in column
 * order. The list is empty, never null, when nothing was read.
 */
public class QueryResult {
    private final ArrayList<LinkedHashMap<String, String>> rows = new ArrayList<>();

    public ArrayList<LinkedHashMap<String, String>> getRows() {
        return rows;
    }
}
