/*
 * Holds one music entry as read from or written to the music table: a row id, an int url, a name
 * and a mutable favorite flag.
 */
package com.bribetro.bts.utils;

public class DataObject {
    private int url,ID;
    private String name;
    private boolean favorite;

    /**
     * Leaves ID at 0. This suits objects built for insertion, where the database assigns the id.
     */
    public DataObject(int url, String name,boolean favorite) {
        this.url = url;
        this.name = name;
        this.favorite = favorite;
    }

    public DataObject(int ID, int url, String name,boolean favorite) {
        this.ID = ID;
        this.url = url;
        this.name = name;
        this.favorite = favorite;
    }

    public int getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public boolean getFavorite() {
        return favorite;
    }

    /**
     * Changes only this in-memory object, and the stored row is not updated.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getID() {
        return ID;
    }
}
