/*
 * Checks BitmapUtils' sample-size rule and its power-of-two test, using Options filled as a
 * bounds-only decode would fill them.
 */
package com.alvilio.pc.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    /**
     * Only outWidth and outHeight are set, the two fields calculateInSampleSize reads.
     */
    private static BitmapFactory.Options size(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return options;
    }

    @Test
    public void sampleSizeIsTheLargerRoundedUpRatio() {
        // 3000/1000 = 3 and 4000/1000 = 4 give 4; 2500x900 gives 3 (2.5 rounded up) against 1, so
        // 3, which shows the result is not forced to a power of two; 1000x800 gives 1.
        assertEquals(4, BitmapUtils.calculateInSampleSize(size(3000, 4000), 1000, 1000));
        assertEquals(3, BitmapUtils.calculateInSampleSize(size(2500, 900), 1000, 1000));
        assertEquals(1, BitmapUtils.calculateInSampleSize(size(1000, 800), 1000, 1000));
    }

    @Test
    public void powersOfTwoOnly() {
        assertTrue(BitmapUtils.isPowerOfTwo(1));
        assertTrue(BitmapUtils.isPowerOfTwo(64));
        assertFalse(BitmapUtils.isPowerOfTwo(12));
        // Zero is not a power of two, though one is.
        assertFalse(BitmapUtils.isPowerOfTwo(0));
    }
}
