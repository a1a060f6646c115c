/*
 * Bound service whose binder lets another process ask whether EmulatorDetectUtil reports a
 * detection, and tell this process to shut down. kill stops the service, then ends the whole
 * process half a second later through a handler.
 */
package com.solmetor.android.init;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.snail.antifake.jni.EmulatorDetectUtil;

public class EyuSdkInitService extends Service {
    /**
     * Created when the service object is constructed, so it runs the delayed exit on that thread's
     * looper.
     */
    Handler mHandler=new Handler();
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new IEyuSdkInitService.Stub() {
            @Override
            public boolean isDetect() throws RemoteException {
                return EmulatorDetectUtil.isDetect();
            }

            @Override
            public void kill() throws RemoteException {
                stopSelf();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                },500);
            }
        };
    }
}
