package com.calromex.fitnesshwapi.lib.device;

/**
 * Callbacks of a fitness device: its link, its workout state and its figures.
 */
public interface FitnessHwApiDeviceListener {
  public void onDeviceUpdate(FitnessHwApiDeviceFeedback statistic);

  public void onDeviceStarted();

  public void onDeviceStopped(boolean safeKey);

  public void onDevicePaused();

  public void onDeviceResumed();

  public void onDeviceSpeedLimit(double minSpeed, double maxSpeed);

  public void onDeviceConnected(String name);

  public void onDeviceConnectFailed();

  public void onDeviceDisconnected();

  public void onDeviceManufacturer(String manufacturer);

  public void onDeviceBrand(String brand);
}
