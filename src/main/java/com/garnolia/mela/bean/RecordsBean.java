package com.garnolia.mela.bean;

import java.util.ArrayList;

/**
 * One page of a paged list.
 */
public class RecordsBean<T> {
    /**
     * records is not initialized, so it is null unless the answer carried a list.
     */
    private ArrayList<T> records;

    public ArrayList<T> getRecords() {
        return records;
    }
}
