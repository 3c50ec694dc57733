/*
 * Base service whose onBind returns null, so it can be started but not bound.
 */
package com.lorrarel.www.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
