/*
 * An immutable record of one game in a game list: its name, icon file path, package, download URL
 * and sort key, all set in the constructor and only read through getters.
 */
package com.brasaren.api.bean;

/**
 * A game of the More Games dialog.
 */
public class AdvInfo {
    private final String name;
    private final String iconPath;
    private final String packageName;
    private final String downloadUrl;
    /**
     * The sort key, lowest first under AdvInfoComparator.
     */
    private final int order;

    public AdvInfo(String name, String iconPath, String packageName, String downloadUrl, int order) {
        this.name = name;
        this.iconPath = iconPath;
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getOrder() {
        return order;
    }
}
