/*
 * p() returns the int from kk.getpp() unchanged.
 */
package com.zenterix.niuniu.mFinal;

import com.zenterix.niuniu.yk.kk;

public class PP {
    public static int p() {
        return kk.getpp();
    }
}
