/*
 * Lazily created singleton that reads an identifier through a helper picked by the upper-cased
 * device manufacturer. a(Context) starts a new thread that runs c(Context): b(Context) keeps the
 * application context, sets d from b.b_ and, only when d is true, sets e from b.c_; when e is
 * true, b.b supplies the value, which is passed with u.b to u.a. b() and c() turn any Throwable
 * into false or null, and the thread's catch swallows exceptions.
 */
package com.chuanglan.shanyan_sdk.b;

import android.content.Context;
import android.os.Build;

import com.chuanglan.shanyan_sdk.utils.u;

public class i {
    private static i a;
    /**
     * 按设备厂商获取的 ROM Helper
     */
    private k b = g.a(Build.MANUFACTURER.toUpperCase());
    private Context c;
    private boolean d = false;
    private boolean e = false;

    public static i a() {
        if (a == null) {
            a = new i();
        }
        return a;
    }

    /**
     * 初始化： ROM支持检测，ROM Helper 初始化
     *
     * @param context 上下文
     */
    private void b(Context context) {
        if (null != b && null != context) {
            this.c = context.getApplicationContext();
        }
        d = b();
        if (d) {
            e = b.c_(this.c);
        }
    }

    /**
     * ROM 支持检测：若不支持则不进行后续操作
     */
    private boolean b() {
        try {
            if (null == c || null == b) {
                return false;
            }
            return b.b_(c);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * OAID 标识符的读取
     *
     * @return oaid
     */
    private String c() {
        try {
            if (null == c || null == b || !e) {
                return null;
            }
            return b.b(c);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Each call reruns b(context), so d and e are recomputed before every read.
     */
    private String c(Context context){
        b(context);
        if (e){
            return c();
        }
        return null;
    }

    /**
     * 在背景线程中读取 oaid 并保存
     */
    public void a(final Context context){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String oaid=c(context);
                    u.a(context,u.b,oaid);
                }catch (Exception e){
                }

            }
        }).start();
    }

}
