/*
 * Holds the user's profile and settings in memory and mirrors each one to a private
 * SharedPreferences file. resetData loads every value, using the DEFAULT_ constants for keys that
 * were never written, and then derives the age from the birthday. Each setter updates its field
 * and commits that single key at once, so the in-memory copy and the stored copy stay equal.
 * Because of that, calling resetData later reloads the same values. Flags and unit type are kept
 * as small integers and read through boolean helpers.
 */
package com.obnonor.fitconsole;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class FitConcoleUser {
  public static final int DEFAULT_BRAND = 4;
  public static final String DEFAULT_BRAND_STRING = "CALROMEX";
  public static final String DEFAULT_USER_NAME = "Guest";
  public static final String DEFAULT_USER_EMAIL = "guest@fitness.example";
  public static final String DEFAULT_USER_BIRTHDAY = "1991-06-27";
  public static final byte DEFAULT_UNIT = 0;
  public static final byte DEFAULT_SHARE_FB = 1;
  public static final byte DEFAULT_SHARE_TWITTER = 1;
  public static final byte DEFAULT_SHARE_WEIBO = 1;
  public static final byte DEFAULT_SHARE_WECHAT = 1;
  public static final int DEFAULT_USER_HEIGHT = 170;
  public static final int DEFAULT_USER_WEIGHT = 60;
  public static final int DEFAULT_USER_GENDER = 0;
  public static final String FITCONSOLE_USER_KEY = "fitconsole_user_profile";
  public static final String FITCONSOLE_USER_NAME = "fitconsole_user_name";
  public static final String FITCONSOLE_USER_EMAIL = "fitconsole_user_email";
  public static final String FITCONSOLE_USER_BIRTHDAY = "fitconsole_user_birthday";
  public static final String FITCONSOLE_USER_GENDER = "fitconsole_user_gneder";
  public static final String FITCONSOLE_USER_HEIGHT = "fitconsole_user_height";
  public static final String FITCONSOLE_USER_WEIGHT = "fitconsole_user_weight";
  public static final String FITCONSOLE_UNIT = "fitconsole_unit";
  public static final String FITCONSOLE_SHARE_FACEBOOK = "fitconsole_share_facebook";
  public static final String FITCONSOLE_SHARE_TWITTER = "fitconsole_share_twitter";
  public static final String FITCONSOLE_SHARE_WEIBO = "fitconsole_share_weibo";
  public static final String FITCONSOLE_SHARE_WECHAT = "fitconsole_share_wechat";
  public static final String FITCONSOLE_BRAND = "fitconsole_device_brand";
  public static final String FITCONSOLE_BRAND_STRING = "fitconsole_device_brand_string";

  /**
   * Derived from the birthday's year in resetData and setUserBirthday. It is never stored on its
   * own.
   */
  private int mAge;
  private String mUserName;
  private String mUserEmail;
  private String mBirthday;
  private int mGender;
  private int mHeight;
  private int mWeight;
  /**
   * 0 means metric, as isMetric reads it. Other values are stored as given.
   */
  private byte mUnitType;
  /**
   * Each share flag is 1 when enabled. canShare* treats every other value, 0 included, as
   * disabled.
   */
  private byte mShareFb;
  private byte mShareTwitter;
  private byte mShareWeibo;
  private byte mShareWechat;
  private int mDeviceBrand;
  private String mDeviceBrandString;
  private Context mContext;
  /**
   * Opened in resetData. All setters write through it, so resetData must run first, which the
   * constructor guarantees.
   */
  private SharedPreferences mPreferences;

  public FitConcoleUser(Context context) {
    mContext = context;

    resetData();
  }

  /**
   * Re-reads every key and reopens the preferences file. It never writes, so running it twice
   * gives the same state.
   */
  public void resetData() {
    mPreferences = mContext.getSharedPreferences(FITCONSOLE_USER_KEY, Context.MODE_PRIVATE);

    mUserName = mPreferences.getString(FITCONSOLE_USER_NAME, DEFAULT_USER_NAME);
    mUserEmail = mPreferences.getString(FITCONSOLE_USER_EMAIL, DEFAULT_USER_EMAIL);
    mBirthday = mPreferences.getString(FITCONSOLE_USER_BIRTHDAY, DEFAULT_USER_BIRTHDAY);
    mGender = mPreferences.getInt(FITCONSOLE_USER_GENDER, DEFAULT_USER_GENDER);
    mHeight = mPreferences.getInt(FITCONSOLE_USER_HEIGHT, DEFAULT_USER_HEIGHT);
    mWeight = mPreferences.getInt(FITCONSOLE_USER_WEIGHT, DEFAULT_USER_WEIGHT);
    // Byte fields are stored as ints because SharedPreferences has no byte type. The cast back
    // keeps only the low 8 bits, so a stored 300 reads back as 44.
    mUnitType = (byte) mPreferences.getInt(FITCONSOLE_UNIT, DEFAULT_UNIT);
    mShareFb = (byte) mPreferences.getInt(FITCONSOLE_SHARE_FACEBOOK, DEFAULT_SHARE_FB);
    mShareTwitter = (byte) mPreferences.getInt(FITCONSOLE_SHARE_TWITTER, DEFAULT_SHARE_TWITTER);
    mShareWeibo = (byte) mPreferences.getInt(FITCONSOLE_SHARE_WEIBO, DEFAULT_SHARE_WEIBO);
    mShareWechat = (byte) mPreferences.getInt(FITCONSOLE_SHARE_WECHAT, DEFAULT_SHARE_WECHAT);
    mDeviceBrand = mPreferences.getInt(FITCONSOLE_BRAND, DEFAULT_BRAND);
    mDeviceBrandString =
        mPreferences.getString(FITCONSOLE_BRAND_STRING, DEFAULT_BRAND_STRING);

    // Only the first four characters are parsed, as the year. A stored birthday shorter than four
    // characters, or one with a non-digit there, makes the constructor throw.
    int y = Integer.parseInt(mBirthday.substring(0, 4));
    Calendar cal = Calendar.getInstance();
    int thisyear = cal.get(Calendar.YEAR);
    // Year difference only, without checking month or day. A birthday in 1991 gives 33 in every
    // day of 2024, even before the birthday has come that year.
    mAge = thisyear - y;
  }

  public String getUserName() {
    return mUserName;
  }

  public String getUserEmail() {
    return mUserEmail;
  }

  public String getBirthday() {
    return mBirthday;
  }

  /**
   * Gender 0 is male. setMale writes 1 for the other case, and any other stored value also reads
   * as not male.
   */
  public boolean isMale() {
    return mGender == 0;
  }

  public int getHeight() {
    return mHeight;
  }

  public int getWeight() {
    return mWeight;
  }

  public int getAge() {
    return mAge;
  }

  public byte getUnitType() {
    return mUnitType;
  }

  public boolean isMetric() {
    return mUnitType == 0;
  }

  public boolean canShareFb() {
    return mShareFb == 1;
  }

  public boolean canShareTwitter() {
    return mShareTwitter == 1;
  }

  public boolean canShareWeibo() {
    return mShareWeibo == 1;
  }

  public boolean canShareWechat() {
    return mShareWechat == 1;
  }

  public int getDeviceBrand() {
    return mDeviceBrand;
  }

  public String getDeviceBrandString() {
    return mDeviceBrandString;
  }

  public void setUserName(String userName) {
    mUserName = userName;
    // commit() writes synchronously on the calling thread. Every setter below follows the same
    // one-key-per-call pattern.
    mPreferences.edit().putString(FITCONSOLE_USER_NAME, mUserName).commit();
  }

  public void setUserEmail(String userEmail) {
    mUserEmail = userEmail;
    mPreferences.edit().putString(FITCONSOLE_USER_EMAIL, mUserEmail).commit();
  }

  public void setUserBirthday(String birthday) {
    // Age is worked out the same way as in resetData, with the same four-digit-year rule. A
    // birthday that breaks it throws here, before it is stored.
    int y = Integer.parseInt(birthday.substring(0, 4));
    mBirthday = birthday;

    mPreferences.edit().putString(FITCONSOLE_USER_BIRTHDAY, mBirthday).commit();

    Calendar cal = Calendar.getInstance();
    int thisyear = cal.get(Calendar.YEAR);
    // Same year-only age rule as resetData, recomputed here so getAge is correct without a reload.
    mAge = thisyear - y;
  }

  public void setMale(boolean isMale) {
    // Booleans are stored as 0 or 1 so the stored value matches DEFAULT_USER_GENDER's int form.
    mGender = isMale ? 0 : 1;
    mPreferences.edit().putInt(FITCONSOLE_USER_GENDER, mGender).commit();
  }

  public void setHeight(int height) {
    mHeight = height;
    mPreferences.edit().putInt(FITCONSOLE_USER_HEIGHT, mHeight).commit();
  }

  public void setWeight(int weight) {
    mWeight = weight;
    mPreferences.edit().putInt(FITCONSOLE_USER_WEIGHT, mWeight).commit();
  }

  public void setUnitType(byte type) {
    mUnitType = type;
    // The byte widens to int for storage. A negative byte is stored as a negative int and read
    // back unchanged by the cast in resetData.
    mPreferences.edit().putInt(FITCONSOLE_UNIT, mUnitType).commit();
  }

  /**
   * Maps true to 1 and false to 0. The three share setters that follow use the same mapping.
   */
  public void setShareFb(boolean facebook) {
    if (facebook)
      mShareFb = 1;
    else
      mShareFb = 0;

    mPreferences.edit().putInt(FITCONSOLE_SHARE_FACEBOOK, mShareFb).commit();
  }

  public void setShareTwitter(boolean twitter) {
    if (twitter)
      mShareTwitter = 1;
    else
      mShareTwitter = 0;

    mPreferences.edit().putInt(FITCONSOLE_SHARE_TWITTER, mShareTwitter).commit();
  }

  public void setShareWeibo(boolean weibo) {
    if (weibo)
      mShareWeibo = 1;
    else
      mShareWeibo = 0;

    mPreferences.edit().putInt(FITCONSOLE_SHARE_WEIBO, mShareWeibo).commit();
  }

  public void setShareWechat(boolean wechat) {
    if (wechat)
      mShareWechat = 1;
    else
      mShareWechat = 0;

    mPreferences.edit().putInt(FITCONSOLE_SHARE_WECHAT, mShareWechat).commit();
  }

  /**
   * The brand number and brand string are separate keys, and neither setter updates the other.
   */
  public void setDeviceBrand(int brand) {
    mDeviceBrand = brand;
    mPreferences.edit().putInt(FITCONSOLE_BRAND, mDeviceBrand).commit();
  }
  
  public void setDeviceBrandString(String brand_string) {
    mDeviceBrandString = brand_string;
    mPreferences.edit().putString(FITCONSOLE_BRAND_STRING, mDeviceBrandString).commit();
  }
}
