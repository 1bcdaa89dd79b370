package com.teldelin.gamesdk.entity.http;

/**
 * Result of a GenericRequestTask, on the main thread. status 0 is success, -101 means the server
 * could not be reached (the task has already said so).
 */
public interface ResultCallback<T> {
    /**
     * data is null only when the task had no data class.
     */
    void onResult(int status, String message, T data);
}
