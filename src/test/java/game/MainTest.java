/*
 * Checks Main's resource pack and the settings screen's failure path, on one emulator started once
 * for the class. The pack test loads the index "/a" and compares loadBytes output with bytes cut
 * straight from the pack "/b" using the offset tables. The settings test deletes the store, so the
 * save fails.
 */
package game;

import static game.GameHost.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

/** Main: the resource pack and the settings screen. */
public class MainTest {

    @BeforeClass
    public static void host() throws Exception {
        start();
    }

    /**
     * Reads entry i from the pack using the start and end offset tables, giving the bytes
     * loadBytes is expected to return.
     */
    static byte[] packBytes(int i) throws Exception {
        DataInputStream in = new DataInputStream(MainTest.class.getResourceAsStream("/b"));
        in.skipBytes(main.startOffsets[i]);
        byte[] b = new byte[main.endOffsets[i] - main.startOffsets[i]];
        in.readFully(b);
        in.close();
        return b;
    }

    @Test
    public void loadBytesSkipsToAnEntryThenReadsTheNextStraightOn() throws Exception {
        // The index holds 26 names, and entry 4 is "d.png".
        main.loadIndex("/a");
        assertEquals(26, main.names.length);
        assertEquals("d.png", main.names[4]);
        assertArrayEquals(packBytes(4), main.loadBytes("d.png"));
        // releaseStream(false) runs between entry 4 and the next entry, 5, which must still come
        // back byte for byte.
        main.releaseStream(false);
        assertArrayEquals(packBytes(5), main.loadBytes("dark.png"));
        // This stream gives at most one byte per read, so loadBytes has to keep reading until the
        // entry is complete.
        main.inputStream = new FilterInputStream(new ByteArrayInputStream(packBytes(6))) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, 1);
            }
        };
        assertArrayEquals("a stream giving a byte a read", packBytes(6), main.loadBytes(main.names[6]));
        main.releaseStream(true);
        assertEquals(45, main.loadImage("/d.png").getWidth());
        try {
            // An unknown name throws, with a message made of "no img:" followed by the name.
            main.loadBytes("nothing.png");
            fail();
        } catch (Exception e) {
            assertEquals("no img:nothing.png", e.getMessage());
        }
    }

    @Test
    public void failedSettingsSavePutsTheValueBackAndWarns() throws Exception {
        Main.SettingsCanvas settings = new Main.SettingsCanvas(main, main.menuCanvas);
        display().setCurrent(settings);
        settle();
        // Deleting the "Dragon" store makes the toggle's save fail. The sound flag goes back to 0
        // and a WarningScreen is shown.
        javax.microedition.rms.RecordStore.deleteRecordStore("Dragon");
        settings.keyPressed(-20);
        assertEquals(0, game.soundMuted);
        settle();
        assertTrue(current() instanceof DragonCanvas.WarningScreen);
    }
}
