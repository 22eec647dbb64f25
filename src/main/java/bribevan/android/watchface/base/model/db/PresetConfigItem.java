/*
 * Stores one key/value setting of a preset as a Sugar ORM row, linked to its parent through
 * parentId. The value lives in exactly one of five typed columns, and valueType records which one.
 * The constructor picks the column from the value's runtime type, and getVal reads it back as a
 * boxed object.
 */
package bribevan.android.watchface.base.model.db;

import com.orm.SugarRecord;

public class PresetConfigItem extends SugarRecord {
    /**
     * Column names that Sugar ORM derives from the key and parentId fields, for use in queries.
     */
    public static final String COLUMN_KEY = "KEY";
    public static final String PARENT_ID = "PARENT_ID";

    /**
     * Codes stored in valueType; the field's default 0 matches none of them.
     */
    public static final int TYPE_INT = 1;
    public static final int TYPE_LONG = 2;
    public static final int TYPE_STRING = 3;
    public static final int TYPE_BOOLEAN = 4;
    public static final int TYPE_DOUBLE = 5;

    String key;
    int intValue;
    long longValue;
    String stringValue;
    long parentId;
    int valueType;
    Boolean booleanValue;
    double doubleValue;

    public PresetConfigItem() {
        //default constructor required by Sugar ORM
    }

    public PresetConfigItem(final long parentId, final String key, final Object value) {
        this.parentId = parentId;
        this.key = key;

        // Only the matching column is filled. For example, (7, "size", 12L) takes the Long branch,
        // giving longValue 12 and valueType 2. A null value or a value of another class, such as
        // Float, leaves valueType at 0.
        if (value instanceof Integer) {
            intValue = (int) value;
            valueType = TYPE_INT;
        } else if (value instanceof String) {
            stringValue = value.toString();
            valueType = TYPE_STRING;
        } else if (value instanceof Boolean) {
            booleanValue = (boolean) value;
            valueType = TYPE_BOOLEAN;
        } else if (value instanceof Long) {
            longValue = (long) value;
            valueType = TYPE_LONG;
        } else if (value instanceof Double) {
            doubleValue = (double) value;
            valueType = TYPE_DOUBLE;
        }
    }

    public Object getVal() {
        // Returns the column chosen by valueType, boxed; for 0 or any unknown code it returns
        // null.
        switch (valueType) {
            case TYPE_INT:
                return intValue;
            case TYPE_LONG:
                return longValue;
            case TYPE_STRING:
                return stringValue;
            case TYPE_BOOLEAN:
                return booleanValue;
            case TYPE_DOUBLE:
                return doubleValue;
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(final int intValue) {
        this.intValue = intValue;
    }

    /**
     * This is independent of the typed setters, so a caller must keep it consistent with the
     * column it fills, or getVal reads the wrong one.
     */
    public void setValueType(final int valueType) {
        this.valueType = valueType;
    }

    public long getLongValue() {
        return longValue;
    }

    public void setLongValue(final long longValue) {
        this.longValue = longValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(final String stringValue) {
        this.stringValue = stringValue;
    }

    public Boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(final Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(final long parentId) {
        this.parentId = parentId;
    }

    public double getDoubleValue() {
        return doubleValue;
    }

    public void setDoubleValue(final double doubleValue) {
        this.doubleValue = doubleValue;
    }
}
