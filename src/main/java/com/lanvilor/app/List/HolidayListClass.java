package com.lanvilor.app.List;

import com.lanvilor.app.Classes.HolidayClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds every holiday of the store last loaded. The list is static: one screen stores it through a new instance and another reads it
 * through its own.
 */
public class HolidayListClass {

    private static List<HolidayClass> holidays = new ArrayList<>();

    public HolidayListClass() {
    }

    public List<HolidayClass> getHolidayClasses() {
        return holidays;
    }

    public void setHolidayClasses(List<HolidayClass> holidayClasses) {
        HolidayListClass.holidays = holidayClasses;
    }
}
