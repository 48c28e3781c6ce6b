package com.obnorel.app.bean;

/**
 * A film request sent to the server and kept in table REQUEST__VOD. Filled by Gson from the
 * server's data object, so the field names are its JSON keys.
 */
public class Request_Vod {
    private Long id;
    private String request_content;

    public Request_Vod() {
    }

    public Request_Vod(Long id, String request_content) {
        this.id = id;
        this.request_content = request_content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRequest_content() {
        return request_content;
    }

    public Request_Vod setRequest_content(String request_content) {
        this.request_content = request_content;
        return this;
    }
}
