/*
 * Gets an identifier from the device's open-id service by binding to it and calling getSerID
 * through the generated stub. The call passes the app's package name, a SHA-1 fingerprint of its
 * signing certificate and the key OUID. doGet starts the bind, and onServiceConnected calls
 * realGetOUID, passes a non-empty result to the getter and then unbinds. supportOAID only checks
 * that the service package is installed. The fingerprint is cached in sign after the first
 * computation, so later binds reuse it.
 */
package com.solmetor.eyudomesticsdk.sdk.plugin.oaid.impl;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.solmetor.eyudomesticsdk.core.base.util.EyuLog;
import com.solmetor.eyudomesticsdk.openid.OpenIdInterface;
import com.solmetor.eyudomesticsdk.sdk.plugin.oaid.IDeviceId;
import com.solmetor.eyudomesticsdk.sdk.plugin.oaid.IOAIDGetter;

import java.lang.reflect.Method;
import java.security.MessageDigest;

public class OppoDeviceIdImpl implements IDeviceId {

    public Context context;
    /**
     * Lower-case hex SHA-1 of the first signing certificate; it stays null until realGetOUID
     * computes it.
     */
    public String sign;

    public OppoDeviceIdImpl(Context context) {
        this.context = context;
    }

    /**
     * 真实获取方法
     */
    @SuppressLint("PackageManagerGetSignatures")
    private String realGetOUID(IBinder iBinder) {
        String packageName = context.getPackageName();
        String key = "OUID";
        try {
            if (sign==null) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                // Only signatures[0] is hashed, so any further signers are ignored.
                byte[] digest = MessageDigest.getInstance("SHA1").digest(packageInfo.signatures[0].toByteArray());
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps a
                    // zero-padded pair. For example, byte 0x0A becomes 0x10A, then "10a", then
                    // "0a".
                    sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                }
                sign = sb.toString();
            }

            Class<?> clazz = OpenIdInterface.Stub.class;
            // asInterface is looked up reflectively on the stub class and invoked as a static
            // method, with null as the receiver.
            Method asInterface = clazz.getDeclaredMethod("asInterface", IBinder.class);
            OpenIdInterface iOpenID = (OpenIdInterface) asInterface.invoke(null, iBinder);
            if (iOpenID == null) {
                throw new RuntimeException("IOpenID is null");
            }
            return iOpenID.getSerID(packageName, sign, key);

        } catch (Throwable throwable) {
            // sneakyThrow rethrows the original throwable without wrapping it. It never returns,
            // and its return type only lets the call be written as a throw statement.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 执行获取OUID
     */
    @Override
    public void doGet(final IOAIDGetter getter) {
        Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE");
        intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
        try {
            boolean bindResult = context.bindService(intent, new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    EyuLog.i("HeyTap IdentifyService connected");
                    try {
                        String oaid = realGetOUID(iBinder);
                        // A null or empty id is turned into an exception so it is logged like any
                        // other failure. In that case, and on any other exception, the getter is
                        // never called.
                        if (oaid==null || oaid.length()==0) {
                            throw new RuntimeException("HeyTap OUID get failed");
                        }
                        getter.onOAIDGetComplete(oaid);
                    } catch (Exception e) {
                        EyuLog.e(e);
                    } finally {
                        // Unbinding in finally releases the connection after a single read,
                        // whether or not the lookup succeeded.
                        context.unbindService(this);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    EyuLog.i("HeyTap IdentifyService disconnected");
                }
            }, Context.BIND_AUTO_CREATE);
            // When bindService returns false, the connection callbacks will not run. The failure
            // is only logged, and the getter gets no callback.
            if (!bindResult) {
                throw new RuntimeException("HeyTap IdentifyService bind failed");
            }
        } catch (Exception e) {
            EyuLog.e(e);
        }
    }

    @Override
    public boolean supportOAID() {
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageInfo throws when the package is absent, which lands in the catch and
            // yields false.
            PackageInfo info = pm.getPackageInfo("com.heytap.openid", 0);
            return info!=null;
        } catch (Exception e) {
            EyuLog.e(e);
            return false;
        }
    }

    /**
     * 原样抛出任意异常，不做包装
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
