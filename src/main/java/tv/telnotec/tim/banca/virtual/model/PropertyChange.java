/*
 * Holds one changed property of an object: its name and its old and new values. Each field is set
 * once in the constructor and exposed only through a getter. createList wraps a single change in a
 * new list for signals that carry lists of changes.
 */
package tv.telnotec.tim.banca.virtual.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable record of a change made to a property of an object, dispatched through change signals.
 */
public class PropertyChange<T> {

    /**
     * For example, createList(part, "md5", "a", "b") returns a new one-element ArrayList that
     * callers can add further changes to.
     */
    public static <T> List<PropertyChange<T>> createList(T object, String propertyName, Object oldValue, Object newValue) {
        List<PropertyChange<T>> result = new ArrayList<PropertyChange<T>>();
        result.add(new PropertyChange<T>(object, propertyName, oldValue, newValue));
        return result;
    }

    public PropertyChange(T changedObject, String propertyName, Object oldValue, Object newValue) {
        this._changedObject = changedObject;
        this._propertyName = propertyName;
        this._oldValue = oldValue;
        this._newValue = newValue;
    }

    public T getChangedObject() {
        return _changedObject;
    }

    public String getPropertyName() {
        return _propertyName;
    }

    public Object getOldValue() {
        return _oldValue;
    }

    public Object getNewValue() {
        return _newValue;
    }


    private T _changedObject;
    private String _propertyName;
    private Object _oldValue;
    private Object _newValue;
}
