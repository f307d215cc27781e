/*
 * Drives the frame loop: about every sleepMillis (100 ms) it repaints the canvas and blocks in
 * serviceRepaints until the paint is done, unless suspended. In throttled mode only the first pass
 * after enableThrottle or disableThrottle repaints, because frameCount then keeps rising. The loop
 * ends when stopRequested is set.
 */
package game;

public class RepaintThread extends Thread {

    int sleepMillis;
    boolean throttled;
    long frameCount;
    boolean stopRequested;
    DragonCanvas canvas;
    boolean suspended;

    public RepaintThread(DragonCanvas dragoncanvas) {
        frameCount = 0L;
        sleepMillis = 100;
        canvas = dragoncanvas;
    }

    public void enableThrottle() {
        throttled = true;
        frameCount = 0L;
    }

    public void disableThrottle() {
        throttled = false;
        frameCount = 0L;
    }

    public void run() {
        try {
            while (!stopRequested) {
                if (!throttled) {
                    if (!suspended) {
                        canvas.repaint();
                        canvas.serviceRepaints();
                    }
                } else {
                    if (frameCount == 0L) {
                        canvas.repaint();
                        canvas.serviceRepaints();
                    }
                    frameCount++;
                }
                synchronized (this) {
                    wait(sleepMillis);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
