/*
 * Carries a plugin catalogue payload: a version string, a list of public plugins and an integer
 * time, read and written through plain getters and setters.
 */
package com.obnorel.app.plugin.bean;

import java.util.List;

public class PluginDataBean {

    private String version; //插件版本
    private List<PublicPlugin> publicsPlugin; //公共插件列表
    private int time;

    public List<PublicPlugin> getPublicsPlugin() {
        return publicsPlugin;
    }

    public int getTime() {
        return time;
    }

    public String getVersion() {
        return version;
    }


    public void setPublicsPlugin(List<PublicPlugin> publicsPlugin) {
        this.publicsPlugin = publicsPlugin;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
