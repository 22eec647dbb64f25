package com.lanvavik.clockwise.model;

/**
 * Result of one message sent or one data item put to the watch: true when the data layer
 * accepted it.
 */
public interface DataResultCallback {
    void onResult(boolean isOk);
}
