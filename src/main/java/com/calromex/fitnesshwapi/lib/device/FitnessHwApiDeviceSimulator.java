package com.calromex.fitnesshwapi.lib.device;

/**
 * Simulates device feedback by adding up distance and time between calls, based on the wall clock.
 */
public class FitnessHwApiDeviceSimulator {
  private FitnessHwApiDeviceListener mListener;

  private double mSimulationDistance;
  private double mSimulationTime;
  private double mLastRecordTime;
  private int mUserWeight;
  private boolean mPaused;
  private FitnessHwApiDevice mDeviceManager;

  public FitnessHwApiDeviceSimulator(FitnessHwApiDevice deviceManager) {
    mUserWeight = 0;
    mDeviceManager = deviceManager;

    reset();
  }

  public void setUserWeight(int weight) {
    mUserWeight = weight;
  }

  public void reset() {

    mSimulationDistance = 0.0;
    mSimulationTime = 0.0;
  }

  public void start() {

    resume();
  }

  public void resume() {

    mPaused = false;
    mLastRecordTime = System.currentTimeMillis();
  }

  /**
   * Pausing adds the time run so far. Resume then moves the mark forward, and a stop while paused
   * adds nothing more, so the paused gap is never counted.
   */
  public void pause() {

    if (mPaused)
      return;
    mPaused = true;
    step(mDeviceManager.getSpeed(), mDeviceManager.getPulse(), mDeviceManager.getIncline());
  }

  public void stop() {

    pause();
    reset();
  }

  public void step(double speed, int pulse, byte incline) {
    double currentTime = System.currentTimeMillis();

    // Speed is per hour and timestamps are in ms. For example, speed 10 for 60000 ms adds 60000 *
    // 10 / 3600000 = 0.1.
    mSimulationDistance +=
        (currentTime - mLastRecordTime) * speed / 1000.0 // ms -> s
            / 60.0 // s -> min
            / 60.0; // min -> hr

    mSimulationTime += currentTime - mLastRecordTime;

    if (mListener != null) {
      FitnessHwApiDeviceFeedback statistic = new FitnessHwApiDeviceFeedback();
      statistic.distance = mSimulationDistance;
      // Rounded to whole seconds: 1499 ms gives 1, 1500 ms gives 2.
      statistic.time = (short) Math.round(mSimulationTime / 1000.0);
      statistic.speed = speed;

      // Calorie estimate from distance and user weight
      double kcal = mSimulationDistance * mUserWeight * 30 / 24;
      statistic.calorie = (short) Math.round(kcal);
      statistic.pulse = pulse;
      statistic.incline = incline;

      mListener.onDeviceUpdate(statistic);
    }

    // Moving the mark means the next step only counts the interval since this one.
    mLastRecordTime = currentTime;
  }

  public void setListener(FitnessHwApiDeviceListener listener) {
    mListener = listener;
  }
}
