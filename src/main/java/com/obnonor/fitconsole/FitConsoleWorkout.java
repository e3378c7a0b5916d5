/*
 * Gathers one workout's figures from device feedback. It keeps totals for duration, distance and
 * calories, current and peak values for speed, pulse and RPM, and four 30-slot arrays holding one
 * sample per slot, with time/60 as the slot index. setStatistic fans each feedback record out to
 * the individual setters, and resetWorkout clears the figures and replaces the slot arrays.
 * Getters return the live arrays, and getAverageSpeed derives its result from the stored distance
 * and duration.
 */
package com.obnonor.fitconsole;

import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDeviceFeedback;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FitConsoleWorkout {
    private int mWorkoutDuration;
    private double mWorkoutDistance;
    private double mWorkoutCalories;
    private double mWorkoutCurSpeed;
    private double mWorkoutMaxSpeed;
    private int mWorkoutCurHr;
    private int mWorkoutMaxHr;
    private int mWorkoutCurRpm;
    private int mWorkoutMaxRpm;
    /**
     * Each slot array has 30 entries; a slot never written stays null, so readers must allow null
     * elements.
     */
    private Double[] mWorkoutInclines;
    private Double[] mWorkoutSpeeds;
    private Double[] mWorkoutLevels;
    private Double[] mWorkoutRpms;
    private int mWorkoutDevice;
    private String mWorkoutStartTime;
    /**
     * Formats the start time as year-month-day hour:minute:second in the default time zone.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public FitConsoleWorkout() {
        mWorkoutDevice = 2;
        mWorkoutMaxSpeed = 0.0;
        mWorkoutMaxHr = 0;
        mWorkoutMaxRpm = 0;
        mWorkoutInclines = new Double[30];
        mWorkoutSpeeds = new Double[30];
        mWorkoutLevels = new Double[30];
        mWorkoutRpms = new Double[30];
    }

    /**
     * Leaves the device, the start time and the current speed, pulse and RPM untouched; these keep
     * their last values until the next set.
     */
    public void resetWorkout() {
        mWorkoutDuration = 0;
        mWorkoutDistance = 0.0;
        mWorkoutCalories = 0.0;
        mWorkoutMaxSpeed = 0.0;
        mWorkoutMaxHr = 0;
        mWorkoutMaxRpm = 0;
        mWorkoutInclines = new Double[30];
        mWorkoutSpeeds = new Double[30];
        mWorkoutLevels = new Double[30];
        mWorkoutRpms = new Double[30];
    }

    /**
     * The level slots are filled from statistic.incline, the same value that goes into the incline
     * slots.
     */
    public void setStatistic(FitnessHwApiDeviceFeedback statistic) {
        setDuration(statistic.time);
        setDistance(statistic.distance);
        setCalories(statistic.calorie);
        setHR(statistic.pulse);
        setSpeed(statistic.speed);
        setRPM(statistic.rpm);
        setIncline(statistic.time, statistic.incline);
        setSpeeds(statistic.time, statistic.speed);
        setLevel(statistic.time, statistic.incline);
        setRPMs(statistic.time, statistic.rpm);
    }

    /**
     * Time, distance and calories come from the arguments, and the passed time also picks the
     * slot; everything else still comes from the feedback.
     */
    public void setStatistic(FitnessHwApiDeviceFeedback statistic, int time, double distance,
                             double calories) {
        setDuration(time);
        setDistance(distance);
        setCalories(calories);
        setHR(statistic.pulse);
        setSpeed(statistic.speed);
        setRPM(statistic.rpm);
        setIncline(time, statistic.incline);
        setSpeeds(time, statistic.speed);
        setLevel(time, statistic.incline);
        setRPMs(time, statistic.rpm);
    }

    public void setDevice(int device) {
        mWorkoutDevice = device;
    }

    public int getDevice() {
        return mWorkoutDevice;
    }

    public void setStartTime() {
        Date currentTime = new Date(System.currentTimeMillis());
        mWorkoutStartTime = sdf.format(currentTime);
    }

    public String getStartTime() {
        return mWorkoutStartTime;
    }

    public void setDuration(int duration) {
        // A zero leaves the previous value in place, so only resetWorkout brings the total back to
        // 0; negative values are still stored.
        if(duration != 0)
            mWorkoutDuration = duration;
    }

    public int getDuration() {
        return mWorkoutDuration;
    }

    public void setDistance(double distance) {
        if(distance != 0)
            mWorkoutDistance = distance;
    }

    public double getDistance() {
        return mWorkoutDistance;
    }

    public void setCalories(double calories) {
        if(calories != 0)
            mWorkoutCalories = calories;
    }

    public double getCalories() {
        return mWorkoutCalories;
    }

    public void setSpeed(double speed) {
        mWorkoutCurSpeed = speed;
        // The maximum only ever rises; only resetWorkout lowers it.
        if(speed > mWorkoutMaxSpeed)
            mWorkoutMaxSpeed = speed;
    }

    public double getSpeed() {
        return mWorkoutCurSpeed;
    }

    public double getMaximumSpeed() {
        return mWorkoutMaxSpeed;
    }

    public double getAverageSpeed() {
        double speedAvg = 0.0;
        double speedSum = getDistance();
        int timeSum = getDuration();

        // Divides duration by 3600 to get hours: distance 2.5 with duration 1800 gives 0.5 hours
        // and 5.0. A non-positive value for either gives 0.0 and avoids dividing by zero.
        if((speedSum > 0.0) && (timeSum > 0)) {
            double hours = (double)timeSum / 60 / 60;
            speedAvg = speedSum / hours;
        }

        return speedAvg;
    }

    public void setHR(int hr) {
        mWorkoutCurHr = hr;
        if(hr > mWorkoutMaxHr)
            mWorkoutMaxHr = hr;
    }

    public int getHR() {
        return mWorkoutCurHr;
    }

    public int getMaximumHR() {
        return mWorkoutMaxHr;
    }

    public void setRPM(int rpm) {
        mWorkoutCurRpm = rpm;
        if(rpm > mWorkoutMaxRpm)
            mWorkoutMaxRpm = rpm;
    }

    public int getRPM() {
        return mWorkoutCurRpm;
    }

    public int getMaximumRPM() {
        return mWorkoutMaxRpm;
    }

    public void setIncline(int time, byte incline) {
        // time/60 is integer division, so 0 to 59 maps to slot 0 and 1799 to slot 29. Time 1800 or
        // more is dropped, and a later sample in the same slot overwrites the earlier one.
        int min = (int) Math.floor(time/60);
        if(min < 30)
            mWorkoutInclines[min] = (double)incline;
    }

    /**
     * Returns the live array. resetWorkout swaps in a new one, so a reference taken before a reset
     * keeps the old data.
     */
    public Double[] getIncline() {
        return mWorkoutInclines;
    }

    public void setSpeeds(int time, double speed) {
        int min = (int) Math.floor(time/60);
        if(min < 30)
            mWorkoutSpeeds[min] = speed;
    }

    public Double[] getSpeeds() {
        return mWorkoutSpeeds;
    }

    public void setLevel(int time, byte level) {
        int min = (int) Math.floor(time/60);
        if(min < 30)
            mWorkoutLevels[min] = (double)level;
    }

    public Double[] getLevel() {
        return mWorkoutLevels;
    }

    public void setRPMs(int time, int rpm) {
        int min = (int) Math.floor(time/60);
        if(min < 30)
            mWorkoutRpms[min] = (double)rpm;
    }

    public Double[] getRPMs() {
        return mWorkoutRpms;
    }
}
