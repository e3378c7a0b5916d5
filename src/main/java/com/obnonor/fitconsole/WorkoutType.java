/*
 * Holds the chosen workout settings: a treadmill and a bike program type, both 0 by default, and
 * targets for duration, distance and calories that default to 30, 1 and 200. The string getters
 * use Double.toString, so 30 becomes "30.0".
 */
package com.obnonor.fitconsole;

public class WorkoutType {
    /**
     * Boxed Integer, so the setter accepts null and the getter then returns it.
     */
    private Integer     mTreadmillWorkType;
    private Integer     mBikeWorkType;
    private double      mTargetDuration;
    private double      mTargetDistance;
    private double      mTargetCalories;

    public WorkoutType() {
        mTreadmillWorkType = 0;
        mBikeWorkType = 0;
        mTargetDuration = 30;
        mTargetDistance = 1;
        mTargetCalories = 200;
    }

    /**
     * No range check, so numbers that the FitConsoleProgramArray lookups map to null are stored as
     * given.
     */
    public void setTreadmillWorkType(Integer type) {
        mTreadmillWorkType = type;
    }

    public Integer getTreadmillWorkType() {
        return mTreadmillWorkType;
    }

    public void setBikeWorkType(Integer type) {
        mBikeWorkType = type;
    }

    public Integer getBikeWorkType() {
        return mBikeWorkType;
    }

    public void setTargetDuration(double d) {
        mTargetDuration = d;
    }

    public double getTargetDuration() {
        return mTargetDuration;
    }

    public String getTargetDurationString() {
        return Double.toString(mTargetDuration);
    }

    public void setTargetDistance(double d) {
        mTargetDistance = d;
    }

    public double getTargetDistance() {
        return mTargetDistance;
    }

    public String getTargetDistanceString() {
        return Double.toString(mTargetDistance);
    }

    public void setTargetCalories(double d) {
        mTargetCalories = d;
    }

    public double getTargetCalories() {
        return mTargetCalories;
    }

    public String getTargetCaloriesString() {
        return Double.toString(mTargetCalories);
    }
}
