/*
 * Plain holder for one store holiday: a store id, description, date text, name and repeat flag,
 * all set in the constructor and each replaceable by its setter.
 */
package com.lanvilor.app.Classes;

public class HolidayClass {

    private String storeIdHoliday;
    private String descriptionHoliday;
    private String dateHoliday;
    private boolean repeatHoliday;
    private String nameHoliday;


    public HolidayClass(String storeIdHoliday, String descriptionHoliday, String dateHoliday, boolean repeatHoliday, String nameHoliday) {
        this.storeIdHoliday = storeIdHoliday;
        this.descriptionHoliday = descriptionHoliday;
        this.dateHoliday = dateHoliday;
        this.repeatHoliday = repeatHoliday;
        this.nameHoliday = nameHoliday;
    }

    public String getStoreIdHoliday() {
        return storeIdHoliday;
    }

    public void setStoreIdHoliday(String storeIdHoliday) {
        this.storeIdHoliday = storeIdHoliday;
    }

    public String getDescriptionHoliday() {
        return descriptionHoliday;
    }

    public void setDescriptionHoliday(String descriptionHoliday) {
        this.descriptionHoliday = descriptionHoliday;
    }

    /**
     * The date is kept exactly as given; nothing here parses it or checks its format.
     */
    public String getDateHoliday() {
        return dateHoliday;
    }

    public void setDateHoliday(String dateHoliday) {
        this.dateHoliday = dateHoliday;
    }

    /**
     * getRepeatHoliday and isRepeatHoliday read the same field, so both return whatever
     * setRepeatHoliday or the constructor last stored.
     */
    public boolean getRepeatHoliday() {
        return repeatHoliday;
    }

    public void setRepeatHoliday(boolean repeatHoliday) {
        this.repeatHoliday = repeatHoliday;
    }

    public boolean isRepeatHoliday() {
        return repeatHoliday;
    }

    public String getNameHoliday() {
        return nameHoliday;
    }

    public void setNameHoliday(String nameHoliday) {
        this.nameHoliday = nameHoliday;
    }
}
