package com.obnorel.app.plugin.bean;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a list as one string, with the separator appended after every item, including the last.
 */
public class StringConverter implements PropertyConverter<List<String>, String> {

    @Override
    public String convertToDatabaseValue(List<String> data) {
        if (data == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            for (String item : data) {
                // An item containing the separator text splits into several items when read back.
                sb.append(item).append("&&feifeivideo&&");
            }
            return sb.toString();
        }
    }

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // split drops trailing empty strings, so ["a","b"] stored as
            // "a&&feifeivideo&&b&&feifeivideo&&" reads back as ["a","b"]. Empty items at the end
            // of a list are lost, and an empty list stored as "" reads back as [""].
            String[] str = databaseValue.split("&&feifeivideo&&");
            // The returned list is fixed-size: set works, but add and remove throw.
            return Arrays.asList(str);
        }
    }

}
