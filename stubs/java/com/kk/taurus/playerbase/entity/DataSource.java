// Stand-in for playerbase (com.kk.taurus.playerbase), not served: only what the app calls.
package com.kk.taurus.playerbase.entity;

import android.net.Uri;

import java.io.Serializable;
import java.util.HashMap;

public class DataSource implements Serializable {
    private String data;
    private String tag;
    private String title;
    private HashMap<String, String> extra;
    private transient Uri uri;
    private String uriString;
    private int startPos;

    public DataSource() {
    }

    public DataSource(String data) {
        this.data = data;
    }

    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public HashMap<String, String> getExtra() { return extra; }
    public void setExtra(HashMap<String, String> extra) { this.extra = extra; }
    public int getStartPos() { return startPos; }
    public void setStartPos(int startPos) { this.startPos = startPos; }

    public Uri getUri() {
        if (uri == null && uriString != null) uri = Uri.parse(uriString);
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        this.uriString = uri == null ? null : uri.toString();
    }
}
