/*
 * Gives HeaderBuilder name-based access to private fields and turns an object graph into JSON. get
 * and set resolve only fields declared on the target's own class and wrap reflective failures in
 * HeaderException. toJson recurses: null becomes JSON null, strings pass through, lists become
 * arrays, and any other object becomes a JSON object of its non-static fields.
 */
package com.calvevia.sdk.header;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the client info's fields, which have no accessors, and converts the whole
 * object to JSON for the header.
 */
public class HeaderCallback {

    public Object get(Object target, String name) throws HeaderException {
        try {
            return field(target, name).get(target);
        } catch (ReflectiveOperationException e) {
            throw new HeaderException("cannot read " + name, e);
        }
    }

    public void set(Object target, String name, Object value) throws HeaderException {
        try {
            field(target, name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new HeaderException("cannot write " + name, e);
        }
    }

    public Object toJson(Object value) throws HeaderException {
        // null and String values end the recursion here.
        if (value == null || value instanceof String) {
            return value == null ? JSONObject.NULL : value;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        JSONObject json = new JSONObject();
        try {
            for (Field f : value.getClass().getDeclaredFields()) {
                // Static fields are skipped, so class-level constants do not enter the header.
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    // Each value is converted recursively, so a field android whose object has
                    // model "P7" becomes {"android":{"model":"P7"}}.
                    json.put(f.getName(), toJson(f.get(value)));
                }
            }
        } catch (ReflectiveOperationException | JSONException e) {
            throw new HeaderException("cannot convert " + value.getClass().getName(), e);
        }
        return json;
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        // getDeclaredField looks only at the runtime class, so a field inherited from a superclass
        // throws NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
