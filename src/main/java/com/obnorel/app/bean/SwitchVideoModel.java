/*
 * Describes one switchable video source. Both constructors take the name and url, and the
 * three-argument one also takes the tag. The request headers and the selection flag are added
 * afterwards through their setters.
 */
package com.obnorel.app.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A playable source of an episode: its name, its stream url, the tag (the episode's own url) and
 * the request headers it needs.
 */
public class SwitchVideoModel implements Serializable {
    static final long serialVersionUID = 42;

    private String name;
    private String url;
    private String tag;
    /**
     * Declared as HashMap rather than Map, so the field's type is itself Serializable; null until
     * setHeaders is called.
     */
    private HashMap<String, String> headers;
    /**
     * Whether this source is the selected one; false by default.
     */
    private boolean click;

    public SwitchVideoModel(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public SwitchVideoModel(String name, String url, String tag) {
        this.name = name;
        this.url = url;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public SwitchVideoModel setHeaders(Map<String, String> headers) {
        // Copies the given map into a new HashMap, so later changes to the caller's map do not
        // reach this model. Passing null throws NullPointerException.
        this.headers = new HashMap<>(headers);
        return this;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
