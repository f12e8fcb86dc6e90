package com.lanvilor.app.List;

import com.lanvilor.app.Classes.HolidayClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the holidays of the store last loaded that fall in the coming week. The list is static: one screen stores it through a new instance and another reads it
 * through its own.
 */
public class HolidayShortClass {

    private static List<HolidayClass> holidaysShort = new ArrayList<>();

    public HolidayShortClass() {
    }

    public List<HolidayClass> getHolidayClasses() {
        return holidaysShort;
    }

    public void setHolidayClasses(List<HolidayClass> holidayClasses) {
        HolidayShortClass.holidaysShort = holidayClasses;
    }
}
