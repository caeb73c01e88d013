/*
 * Wraps an ArrayList as a JSON array. Values go in unconverted through add or put, which do the
 * same thing. The typed getters check the element type and throw JSONDataException, while
 * optJSONObject returns null instead. toString and the package-private list() hand the backing
 * list to JSONObject's writer, which serializes it.
 */
package com.torvevia.report.web.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A JSON array: an ordered list of values of the kinds JSONObject holds.
 */
public class JSONArray implements Iterable<Object> {
    private final ArrayList<Object> list = new ArrayList<Object>();

    public JSONArray() {
    }

    /**
     * Takes the collection's elements in its iteration order; a null collection gives an empty
     * array.
     */
    public JSONArray(Collection<?> values) {
        if (values != null) {
            list.addAll(values);
        }
    }

    public void add(Object value) {
        list.add(value);
    }

    public void put(Object value) {
        list.add(value);
    }

    public Object get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    @Override
    public Iterator<Object> iterator() {
        return list.iterator();
    }

    /**
     * Returns the object at the index, or null when the index is out of range or holds no object.
     */
    public JSONObject optJSONObject(int index) {
        // An out-of-range index gives null here instead of the IndexOutOfBoundsException that get
        // throws.
        Object value = (index >= 0 && index < list.size()) ? list.get(index) : null;
        return (value instanceof JSONObject) ? (JSONObject) value : null;
    }

    public JSONObject getJSONObject(int index) throws JSONDataException {
        Object value = require(index);
        if (!(value instanceof JSONObject)) {
            throw new JSONDataException("JSONArray[" + index + "] is not a JSONObject.");
        }
        return (JSONObject) value;
    }

    public String getString(int index) throws JSONDataException {
        return JSONObject.toStringValue(require(index), "JSONArray[" + index + "]");
    }

    /**
     * Returns a new array holding the same values.
     */
    public JSONArray copy() {
        // Only the top level is copied: nested JSONObject and JSONArray values are shared with
        // this array.
        return new JSONArray(list);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        JSONObject.write(this, sb);
        return sb.toString();
    }

    List<Object> list() {
        return list;
    }

    private Object require(int index) throws JSONDataException {
        // A stored null counts as missing, so getString on a null element reports "not found".
        Object value = (index >= 0 && index < list.size()) ? list.get(index) : null;
        if (value == null) {
            throw new JSONDataException("JSONArray[" + index + "] not found.");
        }
        return value;
    }
}
