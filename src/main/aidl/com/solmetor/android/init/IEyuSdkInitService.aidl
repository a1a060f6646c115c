package com.solmetor.android.init;

interface IEyuSdkInitService {
    boolean isDetect();
    void kill();
}
