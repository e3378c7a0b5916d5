/*
 * Plain value holder for one workout snapshot. Every public field starts at zero, the caller fills
 * it in, and toString prints all fields as comma-separated "name: value" pairs.
 */
package com.calromex.fitnesshwapi.lib.device;

/**
 * Workout statistics reported by a fitness device.
 */
public class FitnessHwApiDeviceFeedback {
  public double distance;
  public double speed;
  public short time;
  public short calorie;
  public short watt;
  public byte incline;
  public int pulse;
  public int rpm;

  public FitnessHwApiDeviceFeedback() {
    distance = 0.0;
    speed = 0.0;
    time = 0;
    calorie = 0;
    watt = 0;
    incline = 0;
    pulse = 0;
    rpm = 0;
  }

  @Override
  public String toString() {
    return "distance: " + distance + ", speed: " + speed + ", time: " + time + ", calorie: "
        + calorie + ", watt: " + watt + ", incline: " + incline + ", pulse: " + pulse + ", rpm: "
        + rpm;
  }
}
