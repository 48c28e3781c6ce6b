/*
 * Wraps either a local Plugin or a PublicPlugin as one item of a multi-type list, where
 * getItemType picks the layout and getSpanSize the grid width.
 */
package com.obnorel.app.plugin.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PluginData implements MultiItemEntity {

    /**
     * Values returned by getItemType: 2 marks a public plugin item and 1 an installed plugin item.
     */
    public static final int PUBLIC_PLUGIN = 2;
    public static final int PLUGIN = 1;

    private static final int PUBLIC_PLUGIN_SPAN = 12;
    private static final int PLUGIN_SPAN = 12;

    private int spanSize;
    private int itemType;

    private Plugin plugin;
    private PublicPlugin publicPlugin;

    /**
     * Both span constants are 12, so every item ends with span size 12 whatever its type.
     */
    public PluginData(Plugin plugin, PublicPlugin publicPlugin, int itemType) {
        this.plugin = plugin;
        this.publicPlugin = publicPlugin;
        this.itemType = itemType;
        if (itemType == PLUGIN)
            this.spanSize = PLUGIN_SPAN;
        this.spanSize = PUBLIC_PLUGIN_SPAN;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public PublicPlugin getPublicPlugin() {
        return publicPlugin;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public PluginData setPlugin(Plugin plugin) {
        this.plugin = plugin;
        return this;
    }

    public PluginData setPublicPlugin(PublicPlugin publicPlugin) {
        this.publicPlugin = publicPlugin;
        return this;
    }
}
