/*
 * A mutable holder for one key and one value; both are null until set.
 */
package com.teldelin.gamesdk.entity;

public class StringPair<K, V> {
    private K key;
    private V value;

    public K getKey() {
        return key;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }
}
