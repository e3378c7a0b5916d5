/*
 * Three no-argument callbacks for the info, scan and cancel steps of connecting.
 */
package com.obnonor.fitconsole;

public interface ConnectActivity {
  public void onConnectInfo();

  public void onConnectScan();

  public void onConnectCancelled();
}
