/*
 * Converts dp to pixels using the display density.
 */
package com.drarivel.funnyapp.core.helper;

import android.content.Context;

public class DisplayHelper {
    private DisplayHelper() {}

    /**
     * Rounds to the nearest pixel.
     */
    public static int dpToPx(final Context context, final float dp) {
        // Adding 0.5 before truncation rounds: 3 dp at density 1.5 is 4.5 + 0.5 = 5.0, which gives
        // 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
