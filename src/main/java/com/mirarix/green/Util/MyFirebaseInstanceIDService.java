/*
 * On each token refresh, stores the current Firebase instance ID token in the shared static
 * AppConstants.token and logs it at verbose level.
 */
package com.mirarix.green.Util;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import unnamed.AppConstants;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        AppConstants.token = refreshedToken;
        Log.v("AAA", "Refreshed token: " + refreshedToken);
    }
}
