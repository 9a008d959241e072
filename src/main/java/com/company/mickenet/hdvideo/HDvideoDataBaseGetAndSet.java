/*
 * Carries one settings row between callers and HDvideoDBsettings: an id and four text fields named
 * after the table's columns. HDvideoDBsettings reads the string "NULL" in a field as no value,
 * skipping that field on update. With id -1 and "NULL" in every field, the record becomes the
 * check for the settings row. Unused fields must hold "NULL" rather than null, since those checks
 * call equals on each field.
 */
package com.company.mickenet.hdvideo;

public class HDvideoDataBaseGetAndSet {

    /**
     * Row key: -1 and 1 select the two query modes of selectionInTable, and inserts ignore it.
     */
    private long id;
    private String SEARCHING_VIDEO;
    private String VIDEO_JUST_SELECTED;
    private String TAB_NEW_TITLE_UPDATED;
    private String SCRENN_SIZE;

    public HDvideoDataBaseGetAndSet(final long id, final String SEARCHING_VIDEO, final String VIDEO_JUST_SELECTED,
                                    final String TAB_NEW_TITLE_UPDATED, final String SCRENN_SIZE) {
        this.id = id;
        this.SEARCHING_VIDEO = SEARCHING_VIDEO;
        this.VIDEO_JUST_SELECTED = VIDEO_JUST_SELECTED;
        this.TAB_NEW_TITLE_UPDATED = TAB_NEW_TITLE_UPDATED;
        this.SCRENN_SIZE = SCRENN_SIZE;
    }

    public long getId() {

        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public String getSEARCHING_VIDEO() {
        return SEARCHING_VIDEO;
    }

    public void setSEARCHING_VIDEO(final String SEARCHING_VIDEO) {
        this.SEARCHING_VIDEO = SEARCHING_VIDEO;
    }

    public String getVIDEO_JUST_SELECTED() {
        return VIDEO_JUST_SELECTED;
    }

    public void setVIDEO_JUST_SELECTED(final String VIDEO_JUST_SELECTED) {
        this.VIDEO_JUST_SELECTED = VIDEO_JUST_SELECTED;
    }

    public String getTAB_NEW_TITLE_UPDATED() {
        return TAB_NEW_TITLE_UPDATED;
    }

    public void setTAB_NEW_TITLE_UPDATED(final String TAB_NEW_TITLE_UPDATED) {
        this.TAB_NEW_TITLE_UPDATED = TAB_NEW_TITLE_UPDATED;
    }

    public String getSCRENN_SIZE() {
        return SCRENN_SIZE;
    }

    public void setSCRENN_SIZE(final String SCRENN_SIZE) {
        this.SCRENN_SIZE = SCRENN_SIZE;
    }
}
