/*
 * Application subclass that acts as a process-wide holder for the shared managers. onCreate
 * records the instance for getInstance. Someone must call init before any getter, since the
 * getters return null until then. init builds all five objects fresh, so calling it again replaces
 * them and any state they held.
 */
package com.obnonor.fitconsole;

import android.app.Application;

import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDevice;

public class FitConsole extends Application {
  private static FitConsole mInstance = null;
  private FitnessHwApiDevice mDeviceManager;
  private FitConsoleWorkout mWorkoutManager;
  private FitConsoleHistory mWorkoutHistory;
  private WorkoutType mWorkoutType;
  private FitConcoleUser mUserManager;

  public static FitConsole getInstance() {
    return mInstance;
  }

  @Override
  public void onCreate() {
    // getInstance returns null until this line has run.
    mInstance = this;
    super.onCreate();
  }

  public void init() {
    mDeviceManager = new FitnessHwApiDevice();
    mWorkoutType = new WorkoutType();
    mWorkoutManager = new FitConsoleWorkout();
    // History and user both read SharedPreferences through this Application as their Context.
    mWorkoutHistory = new FitConsoleHistory(this);
    mUserManager = new FitConcoleUser(this);
  }

  public FitnessHwApiDevice getDeviceManager() {
    return mDeviceManager;
  }

  public WorkoutType getWorkoutType() {
    return mWorkoutType;
  }

  public FitConsoleWorkout getWorkoutManager() {
    return mWorkoutManager;
  }
  
  public FitConsoleHistory getHistoryManager(){
    return mWorkoutHistory;
  }
  
  public FitConcoleUser getUserManager(){
    return mUserManager;
  }
}
