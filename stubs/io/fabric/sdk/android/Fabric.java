package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric crash-reporting SDK, which no registry here serves. It only takes the
 * kits that PokerCalculatorApplication hands it and reports nothing.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
