package game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * The start for MicroEmulator. Its Display.setCurrent calls the new screen's showNotify before it
 * records that screen as current; with nothing current yet, the serviceRepaints in
 * LoadingCanvas.showNotify then fails and the window stays white. So an empty Form goes up first,
 * and Main starts as it is.
 */
public class EmulatorMain extends Main {

    public void startApp() {
        if (!started) {
            // Only before the first start; without the check every later startApp would cover the
            // current screen with the blank Form.
            Display.getDisplay(this).setCurrent(new Form(""));
        }
        super.startApp();
    }
}
