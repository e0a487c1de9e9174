/*
 * Describes one day of an outlet's hours: whether it is a working day and, for breakfast, lunch
 * and dinner, an enabled flag with a start and an end time. Flags start false and times start
 * empty, and the setters store what they are given without checking the format or that a start
 * comes before its end.
 */
package com.pelvofen;

/**
 * One weekday of GetOutletWorkingHours. Read and written by Gson: the field names are the JSON keys.
 */
public class WorkingHoursList {

    /**
     * Only a getter exists, so code here cannot change the day once it has been read.
     */
    private String day = "";
    /**
     * The is prefix belongs to the field name itself, so renaming a field to drop it would change
     * the key it maps to.
     */
    private boolean isWorkingDay;
    private boolean isBreakfastEnabled;
    /**
     * Times are plain strings; a disabled meal can still hold times, and nothing here ties them to
     * its flag.
     */
    private String breakfastStartTime = "";
    private String breakfastEndTime = "";
    private boolean isLunchEnabled;
    private String lunchStartTime = "";
    private String lunchEndTime = "";
    private boolean isDinnerEnabled;
    private String dinnerStartTime = "";
    /**
     * The end time is never compared with the start, so a range that crosses midnight is stored as
     * given.
     */
    private String dinnerEndTime = "";

    public String getDay() {
        return day;
    }

    public boolean getIsWorkingDay() {
        return isWorkingDay;
    }

    public void setIsWorkingDay(boolean isWorkingDay) {
        this.isWorkingDay = isWorkingDay;
    }

    public boolean getIsBreakfastEnabled() {
        return isBreakfastEnabled;
    }

    public void setIsBreakfastEnabled(boolean isBreakfastEnabled) {
        this.isBreakfastEnabled = isBreakfastEnabled;
    }

    public String getBreakfastStartTime() {
        return breakfastStartTime;
    }

    public void setBreakfastStartTime(String breakfastStartTime) {
        this.breakfastStartTime = breakfastStartTime;
    }

    public String getBreakfastEndTime() {
        return breakfastEndTime;
    }

    public void setBreakfastEndTime(String breakfastEndTime) {
        this.breakfastEndTime = breakfastEndTime;
    }

    public boolean getIsLunchEnabled() {
        return isLunchEnabled;
    }

    public void setIsLunchEnabled(boolean isLunchEnabled) {
        this.isLunchEnabled = isLunchEnabled;
    }

    public String getLunchStartTime() {
        return lunchStartTime;
    }

    public void setLunchStartTime(String lunchStartTime) {
        this.lunchStartTime = lunchStartTime;
    }

    public String getLunchEndTime() {
        return lunchEndTime;
    }

    public void setLunchEndTime(String lunchEndTime) {
        this.lunchEndTime = lunchEndTime;
    }

    public boolean getIsDinnerEnabled() {
        return isDinnerEnabled;
    }

    public void setIsDinnerEnabled(boolean isDinnerEnabled) {
        this.isDinnerEnabled = isDinnerEnabled;
    }

    public String getDinnerStartTime() {
        return dinnerStartTime;
    }

    public void setDinnerStartTime(String dinnerStartTime) {
        this.dinnerStartTime = dinnerStartTime;
    }

    public String getDinnerEndTime() {
        return dinnerEndTime;
    }

    public void setDinnerEndTime(String dinnerEndTime) {
        this.dinnerEndTime = dinnerEndTime;
    }
}
