/*
 * Source of the device OAID: supportOAID says whether one can be supplied, and doGet delivers it
 * to an IOAIDGetter.
 */
package com.solmetor.eyudomesticsdk.sdk.plugin.oaid;

/**
 * 厂商 OAID 来源
 */
public interface IDeviceId {
    void doGet(IOAIDGetter getter);

    boolean supportOAID();
}
