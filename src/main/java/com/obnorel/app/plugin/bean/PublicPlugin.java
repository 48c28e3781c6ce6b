/*
 * Describes a plugin offered for installation: the URL its content comes from, its icon, site
 * host, title, version and an integer status. String getters return "" instead of null or empty,
 * and every setter returns this so calls can be chained.
 */
package com.obnorel.app.plugin.bean;

import android.text.TextUtils;

public class PublicPlugin {
    private String contentUrl; //插件数据源
    private String imgUrl; //icon图标
    private String host; //站点
    private String title;  //标题
    /**
     * versionCode stays 1 and status stays 0 when the source never sets them.
     */
    private int versionCode = 1; //插件的版本，默认为1
    private int status = 0;

    /**
     * Callers can test isEmpty on the result instead of checking for null.
     */
    public String getContentUrl() {
        return TextUtils.isEmpty(contentUrl) ? "" : contentUrl;
    }

    public String getHost() {
        return TextUtils.isEmpty(host) ? "" : host;
    }

    public String getImgUrl() {
        return TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public PublicPlugin setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
        return this;
    }

    public PublicPlugin setHost(String host) {
        this.host = host;
        return this;
    }

    public PublicPlugin setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public PublicPlugin setStatus(int status) {
        this.status = status;
        return this;
    }

    public PublicPlugin setTitle(String title) {
        this.title = title;
        return this;
    }

    public PublicPlugin setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

}
