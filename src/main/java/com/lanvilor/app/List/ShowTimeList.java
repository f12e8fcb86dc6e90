/*
 * Pairs a day string with a list of time strings. The list is stored and returned by reference, so
 * changes made through either side show in both.
 */
package com.lanvilor.app.List;

import java.util.List;

public class ShowTimeList {


    String mDay;
    List<String> mTimelist;

    public ShowTimeList(String mDay, List<String> mTimelist) {

        this.mDay = mDay;
        this.mTimelist = mTimelist;
    }

    public String getmDay() {
        return mDay;
    }

    public void setmDay(String mDay) {
        this.mDay = mDay;
    }

    public List<String> getmTimelist() {
        return mTimelist;
    }

    public void setmTimelist(List<String> mTimelist) {
        this.mTimelist = mTimelist;
    }
}
