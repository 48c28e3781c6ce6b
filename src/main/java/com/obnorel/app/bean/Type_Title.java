/*
 * A plain holder for a section title: a title, an image, an int type and a type_expansion string.
 * Each has a getter and a chaining setter, and no field is derived from another.
 */
package com.obnorel.app.bean;

/**
 * A section title row.
 */
public class Type_Title {
    private String title;
    private String type_img;
    /**
     * Primitive int, so an unset type reads as 0.
     */
    private int type;
    private String type_expansion;

    public Type_Title() {
    }

    public String getTitle() {
        return title;
    }

    public Type_Title setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getType_img() {
        return type_img;
    }

    public Type_Title setType_img(String type_img) {
        this.type_img = type_img;
        return this;
    }

    public int getType() {
        return type;
    }

    public Type_Title setType(int type) {
        this.type = type;
        return this;
    }

    public String getType_expansion() {
        return type_expansion;
    }

    public Type_Title setType_expansion(String type_expansion) {
        this.type_expansion = type_expansion;
        return this;
    }
}
