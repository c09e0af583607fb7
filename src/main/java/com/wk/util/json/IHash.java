/*
 * Collects one JSON object's members; getObject returns the built result.
 */
package com.wk.util.json;

interface IHash {
    void put(String key, Object value);
    Object getObject();
}
