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
            // Every item ends with the separator, so the piece after the last one is dropped:
            // "a&&feifeivideo&&b&&feifeivideo&&" reads back as ["a","b"], "" as [], and empty
            // items keep their places.
            String[] str = databaseValue.split("&&feifeivideo&&", -1);
            // The returned list is fixed-size: set works, but add and remove throw.
            return Arrays.asList(str).subList(0, str.length - 1);
        }
    }

}
