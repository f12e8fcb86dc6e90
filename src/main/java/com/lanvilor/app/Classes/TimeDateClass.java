/*
 * Value object holding an index, a label, start and end time strings, and a list of day strings.
 * It implements Serializable, so Java serialization writes each of these fields. The List
 * interface itself is not Serializable, so the list passed in must have a serializable runtime
 * type, such as ArrayList, for serialization to succeed.
 */
package com.lanvilor.app.Classes;

import java.io.Serializable;
import java.util.List;

public class TimeDateClass implements Serializable {
    private int mIndex;
    private String mLabel;
    private String mStarttime;
    private String mEndtime;
    private List<String> firstDay;

    /**
     * The list is stored by reference, so later changes made through the caller's list show up
     * here too.
     */
    public TimeDateClass(int mIndex, String mLabel, String mStarttime, String mEndtime, List<String> firstDay) {
        this.mIndex = mIndex;
        this.mLabel = mLabel;
        this.mStarttime = mStarttime;
        this.mEndtime = mEndtime;
        this.firstDay = firstDay;

    }

    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public String getmLabel() {
        return mLabel;
    }

    public void setmLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public String getmStarttime() {
        return mStarttime;
    }

    public void setmStarttime(String mStarttime) {
        this.mStarttime = mStarttime;
    }

    public String getmEndtime() {
        return mEndtime;
    }

    public void setmEndtime(String mEndtime) {
        this.mEndtime = mEndtime;
    }

    public List<String> getFirstDay() {
        return firstDay;
    }

    public void setFirstDay(List<String> firstDay) {
        this.firstDay = firstDay;
    }

}
