/*
 * Provides integer trigonometry and fixed-point arithmetic. sin, cos and tan read one table entry,
 * truncating the angle down to its 720-unit step. ratio and mulFixed move values into and out of
 * the 256 == 1 format, and sqrt takes an integer root. atan2 turns a screen offset back into an
 * angle by searching tanTable.
 */
package game;

// Angles are in 1/256 degree units (92160 per full turn); each table entry covers 720 units.
// Table values are fixed point with 256 == 1.
public class Trig {


    static int[] sinTable = new int[]{0, 13, 25, 38, 50, 62, 74, 86, 98, 109, 121, 132, 142, 152,
        162, 172, 181, 190, 198, 206, 213, 220, 226, 231, 237, 241, 245, 248,
        251, 253, 255, 256, 256, 256, 255, 253, 251, 248, 245, 241, 237, 231,
        226, 220, 213, 206, 198, 190, 181, 172, 162, 152, 142, 132, 121, 109,
        98, 86, 74, 62, 50, 38, 25, 13, 0, -12, -24, -37, -49, -61, -73, -85,
        -97, -108, -120, -131, -141, -151, -161, -171, -180, -189, -197, -205,
        -212, -219, -225, -230, -236, -240, -244, -247, -250, -252, -254, -255,
        -255, -255, -254, -252, -250, -247, -244, -240, -236, -230, -225, -219,
        -212, -205, -197, -189, -180, -171, -161, -151, -141, -131, -120, -108,
        -97, -85, -73, -61, -49, -37, -24, -12};

    static int[] cosTable = new int[]{256, 256, 255, 253, 251, 248, 245, 241, 237, 231, 226,
        220, 213, 206, 198, 190, 181, 172, 162, 152, 142, 132, 121, 109, 98,
        86, 74, 62, 50, 38, 25, 13, 0, -12, -24, -37, -49, -61, -73, -85, -97,
        -108, -120, -131, -141, -151, -161, -171, -180, -189, -197, -205,
        -212, -219, -225, -230, -236, -240, -244, -247, -250, -252, -254,
        -255, -255, -255, -254, -252, -250, -247, -244, -240, -236, -230,
        -225, -219, -212, -205, -197, -189, -180, -171, -161, -151, -141,
        -131, -120, -108, -97, -85, -73, -61, -49, -37, -24, -12, 0, 13, 25,
        38, 50, 62, 74, 86, 98, 109, 121, 132, 142, 152, 162, 172, 181, 190,
        198, 206, 213, 220, 226, 231, 237, 241, 245, 248, 251, 253, 255, 256};

    static int[] tanTable = new int[]{0, 13, 25, 38, 51, 64, 78, 92, 106, 121, 137, 153, 171, 190,
        210, 232, 256, 282, 312, 345, 383, 427, 479, 541, 618, 715, 844, 1022,
        1287, 1726, 2599, 5211, 0, -5211, -2599, -1726, -1287, -1022, -844,
        -715, -618, -541, -479, -427, -383, -345, -312, -282, -256, -232,
        -210, -190, -171, -153, -137, -121, -106, -92, -78, -64, -51, -38,
        -25, -13, 0, 13, 25, 38, 51, 64, 78, 92, 106, 121, 137, 153, 171, 190,
        210, 232, 256, 282, 312, 345, 383, 427, 479, 541, 618, 715, 844, 1022,
        1287, 1726, 2599, 5211, 0, -5211, -2599, -1726, -1287, -1022, -844,
        -715, -618, -541, -479, -427, -383, -345, -312, -282, -256, -232,
        -210, -190, -171, -153, -137, -121, -106, -92, -78, -64, -51, -38,
        -25, -13};

    static int add(int a, int b) {
        return a + b;
    }

    /**
     * Returns num / den in 256 == 1 fixed point, for example ratio(1, 2) = 128; a zero den gives
     * 0.
     */
    static int ratio(int num, int den) {
        int n = num;
        if (den == 0) {
            return 0;
        } else {
            return (n << 8) / den;
        }
    }

    /**
     * Returns the floor square root by Newton steps starting at n, stopping once the estimate
     * stops falling. For 10 the estimates go 10, 5, 3, 3, so it returns 3. Negative input gives
     * -1.
     */
    static int sqrt(int n) {
        if ( n > 0 ){
            int x;
            if ( n > 1 )
            x=n;
            else x=1;
            while ( true ){
                int x2=x;
                x=(x+n/x)>>1;
                if ( x >= x2) return x2;
            }
        }
        if ( n == 0) return 0;
        return -1;
    }

    // Looks up cosTable.
    static int cos(int ang) {
        // Angles from 0 to 92159 map to valid entries; 1000 truncates to index 1.
        return cosTable[ang / 720];
    }

    /**
     * Multiplies two fixed-point values and rescales the product; mulFixed(768, 128) = 384, which
     * is 3 x 0.5 = 1.5.
     */
    static int mulFixed(int a, int b) {
        return a * b >> 8;
    }

    // Looks up sinTable.
    static int sin(int ang) {
        return sinTable[ang / 720];
    }

    static int subtract(int a, int b) {
        return a - b;
    }

    /**
     * Near 90 and 270 degrees the table jumps from 5211 to 0, so those steps give no useful slope.
     */
    static int tan(int ang) {
        return tanTable[ang / 720];
    }

    /**
     * Uses delta = ratio(-dy, dx), so screen y, which grows downward, counts as up. Axis cases
     * return exact angles: dx = 0 gives 90 or 270 degrees, and dy = 0 gives 0 or 180. The loop
     * then looks for the tanTable interval that holds delta and takes the nearer end. For dx = 10
     * and dy = -10, delta is 256, which falls in interval 15 and snaps to 720 x 16 = 11520, i.e.
     * 45 degrees.
     */
    static int atan2(int dx, int dy) {
        int state = 0;
        int delta = ratio(-dy, dx);
        int angle = 0;
        for (int idx = 0; idx < 64; idx++) {
            if (dx == 0) {
                if (dy < 0) {
                    angle = 23040;
                } else {
                    angle = 69120;
                }
                state = 2;
            } else if (dy == 0) {
                if (dx < 0) {
                    angle = 46080;
                } else {
                    angle = 0;
                }
                state = 2;
            }
            if (state == 0) {
                if (idx == 32 && delta >= 0) {
                    angle = 22320;
                    state = 1;
                } else if (idx == 33 && delta < 0 && delta <= tanTable[33]) {
                    angle = 23760;
                    state = 1;
                } else if (idx < 32 && delta >= tanTable[idx] && delta <= tanTable[idx + 1]) {
                    if ((tanTable[idx + 1] - tanTable[idx]) / 2 < delta - tanTable[idx]) {
                        angle = 720 * (idx + 1);
                        state = 1;
                    } else if ((tanTable[idx + 1] - tanTable[idx]) / 2 >= delta - tanTable[idx]) {
                        angle = 720 * idx;
                        state = 1;
                    }
                } else if (idx >= 33 && delta >= tanTable[idx] && delta <= tanTable[idx + 1]) {
                    if ((tanTable[idx] - tanTable[idx + 1]) / 2 < tanTable[idx] - delta) {
                        angle = 720 * idx;
                        state = 1;
                    } else if ((tanTable[idx] - tanTable[idx + 1]) / 2 >= tanTable[idx] - delta) {
                        angle = 720 * (idx + 1);
                        state = 1;
                    }
                }
            }
            if (state != 0) {
                break;
            }
        }

        // Slopes repeat every 180 degrees, so offsets pointing downward on screen get a half turn
        // added. For dx = 10 and dy = 10 the search gives 34560, and adding 46080 gives 80640,
        // which is 315 degrees.
        if (state == 1) {
            if (dx < 0 && dy >= 0 || dx > 0 && dy > 0) {
                angle = add(angle, 46080);
            }
        }
        // Folds a result of a full turn or more back into 0 to 92159.
        if (angle >= 92160) {
            angle = subtract(angle, 92160);
        }
        return angle;

    }
}
