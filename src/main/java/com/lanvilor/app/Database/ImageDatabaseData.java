/*
 * Value object holding a menu id, a screen and a position, the same three values that
 * ImageDatabase uses to look up an image id.
 */
package com.lanvilor.app.Database;

public class ImageDatabaseData {
    private  String mitemmenuId;
    private int mitemscreen;
    private int mitemPostion;

    /**
     * Takes menu id first, then screen, then position; this differs from ImageDatabase.getImageId,
     * which takes screen, position, then menu id.
     */
    public ImageDatabaseData(String mitemmenuId,int mitemscreen, int mitemPostion ) {
        this.mitemmenuId = mitemmenuId;
        this.mitemPostion = mitemPostion;
        this.mitemscreen = mitemscreen;
    }

    public String getMitemmenuId() {
        return mitemmenuId;
    }

    public void setMitemmenuId(String mitemmenuId) {
        this.mitemmenuId = mitemmenuId;
    }

    public int getMitemscreen() {
        return mitemscreen;
    }

    public void setMitemscreen(int mitemscreen) {
        this.mitemscreen = mitemscreen;
    }

    public int getMitemPostion() {
        return mitemPostion;
    }

    public void setMitemPostion(int mitemPostion) {
        this.mitemPostion = mitemPostion;
    }
}
