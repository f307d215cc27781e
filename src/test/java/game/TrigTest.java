/*
 * Checks the static helpers of Trig with worked values; it needs no emulator.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

/** Trig: angles in 1/256 degree (92160 a turn), y pointing down the screen, 256 == 1. */
public class TrigTest {

    @Test
    public void atan2OnEachAxis() {
        // A quarter turn is 90 * 256 = 23040. The four axis directions give 0, 23040, 46080 and
        // 69120.
        assertEquals(0, Trig.atan2(256, 0));
        assertEquals(23040, Trig.atan2(0, -256));
        assertEquals(46080, Trig.atan2(-256, 0));
        assertEquals(69120, Trig.atan2(0, 256));
    }

    @Test
    public void atan2InEachQuadrantAndOnSteepSlopes() {
        // The diagonals give 45-degree steps: 11520, 34560, 57600 and 80640. The two steep slopes
        // land 720 on either side of the quarter turn.
        assertEquals(11520, Trig.atan2(256, -256));
        assertEquals(34560, Trig.atan2(-256, -256));
        assertEquals(57600, Trig.atan2(-256, 256));
        assertEquals(80640, Trig.atan2(256, 256));
        assertEquals(22320, Trig.atan2(256, -10240));
        assertEquals(23760, Trig.atan2(-256, -10240));
    }

    @Test
    public void sqrtFloorsAndMarksNegatives() {
        // Results are rounded down, so 10 gives 3. A negative input gives -1.
        assertEquals(3, Trig.sqrt(10));
        assertEquals(4, Trig.sqrt(16));
        assertEquals(1, Trig.sqrt(1));
        assertEquals(0, Trig.sqrt(0));
        assertEquals(-1, Trig.sqrt(-4));
    }

    @Test
    public void ratioIsFixedPointAndZeroForAZeroDenominator() {
        // 1/2 comes out as 128 on the scale where 256 is one. A zero denominator gives 0 instead
        // of throwing.
        assertEquals(128, Trig.ratio(1, 2));
        assertEquals(0, Trig.ratio(5, 0));
    }
}
