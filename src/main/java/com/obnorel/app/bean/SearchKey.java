/*
 * A plain record of one searched keyword, with a nullable database id and a primitive timestamp;
 * setKey and setTime return this, so both can be set in one chain.
 */
package com.obnorel.app.bean;

/**
 * A search keyword and when it was last searched (table SEARCH_KEY).
 */
public class SearchKey {
    private Long id;
    private String key;
    /**
     * Primitive, so a key whose time was never set reads as 0.
     */
    private long time;

    public SearchKey() {
    }

    public SearchKey(Long id, String key, long time) {
        this.id = id;
        this.key = key;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public SearchKey setKey(String key) {
        this.key = key;
        return this;
    }

    public long getTime() {
        return time;
    }

    public SearchKey setTime(long time) {
        this.time = time;
        return this;
    }
}
