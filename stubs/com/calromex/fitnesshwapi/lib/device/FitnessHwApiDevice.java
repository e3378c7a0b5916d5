package com.calromex.fitnesshwapi.lib.device;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the fitness machine at the other end of the Bluetooth link (a device, which is not
 * rebuilt here). It keeps the machine's state itself: the paired Bluetooth device of the given
 * address is the machine, its name gives its kind (BIKE, ELLIPTICAL, else a treadmill) and its
 * brand, and FitnessHwApiDeviceSimulator works out the figures from the speed and the time run,
 * one step a second. The machine's own console keys are the same calls: setSpeed, setIncline,
 * start, pause, resume and stop. Listeners hear of each change later, on the main looper.
 */
public class FitnessHwApiDevice {
  private static final int MAX_LEVEL = 16;

  private static final int UPDATE = 0;
  private static final int STARTED = 1;
  private static final int STOPPED = 2;
  private static final int PAUSED = 3;
  private static final int RESUMED = 4;
  private static final int CONNECTED = 5;
  private static final int CONNECT_FAILED = 6;
  private static final int DISCONNECTED = 7;
  private static final int MANUFACTURER = 8;

  private final CopyOnWriteArrayList<FitnessHwApiDeviceListener> mListeners =
      new CopyOnWriteArrayList<FitnessHwApiDeviceListener>();
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  private final FitnessHwApiDeviceSimulator mSimulator;

  private String mName;
  private double mSpeed;
  private byte mIncline;
  private int mPulse;
  private boolean mRunning;
  private boolean mPaused;
  private int mTargetMinutes;
  private double mTargetDistance;
  private int mTargetCalories;

  public FitnessHwApiDevice() {
    mSimulator = new FitnessHwApiDeviceSimulator(this);
    mSimulator.setListener(mSimulatorListener);
  }

  public void addListener(FitnessHwApiDeviceListener listener) {
    mListeners.addIfAbsent(listener);
  }

  public void removeListener(FitnessHwApiDeviceListener listener) {
    mListeners.remove(listener);
  }

  /**
   * The machine answers only when the adapter knows a device of that address by name.
   */
  public void connect(String address) {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    String name = (adapter == null) ? null : adapter.getRemoteDevice(address).getName();
    if (name == null) {
      post(CONNECT_FAILED, null);
    } else {
      mName = name;
      post(CONNECTED, name);
    }
  }

  public void disconnect() {
    mName = null;
    mRunning = false;
    mHandler.removeCallbacks(mTick);
    post(DISCONNECTED, null);
  }

  public boolean isConnected() {
    return mName != null;
  }

  public boolean isBike() {
    return mName != null && mName.toUpperCase().contains("BIKE");
  }

  public boolean isElliptical() {
    return mName != null && mName.toUpperCase().contains("ELLIPTICAL");
  }

  public boolean isBikeOrElliptical() {
    return isBike() || isElliptical();
  }

  public boolean isTreadmill() {
    return !isBikeOrElliptical();
  }

  public void queryManufacturer() {
    post(MANUFACTURER, mName);
  }

  public void startQuick(int age, boolean male, int height, int weight, boolean metric) {
    startCustom(0, 0.0, 0, age, male, height, weight, metric);
  }

  /**
   * A target of 0 is no target; the first one reached stops the machine.
   */
  public void startCustom(int minutes, double distance, int calories, int age, boolean male,
      int height, int weight, boolean metric) {
    mTargetMinutes = minutes;
    mTargetDistance = distance;
    mTargetCalories = calories;
    mSimulator.setUserWeight(weight);
    mSimulator.reset();
  }

  public void start() {
    if (!isConnected())
      return;
    mRunning = true;
    mPaused = false;
    mSimulator.start();
    post(STARTED, null);
    mHandler.postDelayed(mTick, 1000);
  }

  public void pause() {
    if (!mRunning || mPaused)
      return;
    mPaused = true;
    mHandler.removeCallbacks(mTick);
    mSimulator.pause();
    post(PAUSED, null);
  }

  public void resume() {
    if (!mRunning || !mPaused)
      return;
    mPaused = false;
    mSimulator.resume();
    post(RESUMED, null);
    mHandler.postDelayed(mTick, 1000);
  }

  public void stop() {
    if (!mRunning)
      return;
    mRunning = false;
    mHandler.removeCallbacks(mTick);
    mSimulator.stop();
    post(STOPPED, null);
  }

  public double getSpeed() {
    return mSpeed;
  }

  public void setSpeed(double speed) {
    mSpeed = speed;
  }

  public byte getIncline() {
    return mIncline;
  }

  /**
   * The incline of a treadmill, the resistance level of a bike or an elliptical.
   */
  public void setIncline(byte incline) {
    mIncline = incline;
  }

  public int getPulse() {
    return mPulse;
  }

  public int getDeviceMaxLevel() {
    return MAX_LEVEL;
  }

  private final Runnable mTick = new Runnable() {
    @Override
    public void run() {
      mSimulator.step(mSpeed, mPulse, mIncline);
      if (mRunning && !mPaused)
        mHandler.postDelayed(this, 1000);
    }
  };

  private final Runnable mStopTask = new Runnable() {
    @Override
    public void run() {
      stop();
    }
  };

  private boolean targetReached(FitnessHwApiDeviceFeedback statistic) {
    return (mTargetMinutes > 0 && statistic.time >= mTargetMinutes * 60)
        || (mTargetDistance > 0 && statistic.distance >= mTargetDistance)
        || (mTargetCalories > 0 && statistic.calorie >= mTargetCalories);
  }

  private void post(final int event, final Object value) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        for (FitnessHwApiDeviceListener listener : mListeners) {
          switch (event) {
            case UPDATE:
              listener.onDeviceUpdate((FitnessHwApiDeviceFeedback) value);
              break;
            case STARTED:
              listener.onDeviceStarted();
              break;
            case STOPPED:
              listener.onDeviceStopped(false);
              break;
            case PAUSED:
              listener.onDevicePaused();
              break;
            case RESUMED:
              listener.onDeviceResumed();
              break;
            case CONNECTED:
              listener.onDeviceConnected((String) value);
              break;
            case CONNECT_FAILED:
              listener.onDeviceConnectFailed();
              break;
            case DISCONNECTED:
              listener.onDeviceDisconnected();
              break;
            case MANUFACTURER:
              listener.onDeviceManufacturer((String) value);
              listener.onDeviceBrand((String) value);
              break;
          }
        }
      }
    });
  }

  /**
   * Hears the simulator's steps: each is the machine's figures, and a reached target stops it.
   */
  private final FitnessHwApiDeviceListener mSimulatorListener = new FitnessHwApiDeviceListener() {
    @Override
    public void onDeviceUpdate(FitnessHwApiDeviceFeedback statistic) {
      post(UPDATE, statistic);
      // Stopped after this step has ended, so the step is counted once.
      if (mRunning && targetReached(statistic))
        mHandler.post(mStopTask);
    }

    @Override
    public void onDeviceStarted() {
    }

    @Override
    public void onDeviceStopped(boolean safeKey) {
    }

    @Override
    public void onDevicePaused() {
    }

    @Override
    public void onDeviceResumed() {
    }

    @Override
    public void onDeviceSpeedLimit(double minSpeed, double maxSpeed) {
    }

    @Override
    public void onDeviceConnected(String name) {
    }

    @Override
    public void onDeviceConnectFailed() {
    }

    @Override
    public void onDeviceDisconnected() {
    }

    @Override
    public void onDeviceManufacturer(String manufacturer) {
    }

    @Override
    public void onDeviceBrand(String brand) {
    }
  };
}
