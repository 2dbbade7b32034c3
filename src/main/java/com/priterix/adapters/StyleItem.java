/*
 * Immutable description of one row in the style list: the style's id, the thumbnail location, the
 * display name and whether it needs premium. getThumbnailUrl and isLocked are package-private, so
 * only this package's adapter and view holder read them.
 */
package com.priterix.adapters;

public class StyleItem {

    private int id;

    private String thumbnailUrl;

    private String name;

    private boolean locked;

    public StyleItem(int id, String thumbnailUrl, String name, boolean locked) {
        this.id = id;
        this.thumbnailUrl = thumbnailUrl;
        this.name = name;
        this.locked = locked;
    }

    public int getId() { return id; }

    String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getName() {
        return name;
    }

    boolean isLocked() {
        return locked;
    }


    /**
     * The id is left out of this text.
     */
    @Override
    public String toString() {
        return "StyleItem{" +
                "thumb='" + thumbnailUrl + '\'' +
                ", name='" + name + '\'' +
                ", locked=" + locked +
                '}';
    }
}
