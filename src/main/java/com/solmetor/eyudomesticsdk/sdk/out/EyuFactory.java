/*
 * Single access point that returns the IEyu implementation from EyuPtImp.getInstance.
 */
package com.solmetor.eyudomesticsdk.sdk.out;

public class EyuFactory {
    public static IEyu getInstance() {
        return EyuPtImp.getInstance();
    }
}
