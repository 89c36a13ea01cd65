/*
 * Keeps the latest Firebase instance ID token in a static field whenever Firebase reports a
 * refresh, so other code can read it directly.
 */
package com.torrora.android.sdk.gcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * @description: 从服务器获取客户端token的服务类
 */
public class TokenRefreshService extends FirebaseInstanceIdService {

  /**
   * Stays empty until the first refresh callback runs.
   */
  public static String token = "";

  @Override
  public void onTokenRefresh() {
    token = FirebaseInstanceId.getInstance().getToken();
    Log.d("TokenRefreshService", "Refreshed token: " + token);
  }

}
