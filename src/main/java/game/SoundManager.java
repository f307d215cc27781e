/*
 * Plays short WAV clips one at a time. The constructor creates Players for the first three names
 * in soundFiles and registers itself as their listener. playSound refuses while sound is muted or
 * any clip is running, which it knows from the playing flags set by listener events and from the
 * Player state. At end of media the player is stopped and deallocated, so the next playSound
 * prefetches it again. The VolumeControl methods return fixed values, and closePlayers releases
 * every player.
 */
package game;

import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundManager extends Thread implements PlayerListener, VolumeControl {

    /**
     * Maps each Player back to its slot so playerUpdate can update the matching playing flag.
     */
    Hashtable playerIndex;
    Player players[];
    boolean playing[];
    static final byte SOUND_OFF = 0;
    static final byte SOUND_HIT = 1;
    static final byte SOUND_JUMP = 1;
    static final byte SOUND_KICK = 1;
    static final byte SOUND_ROLL = 1;
    static final byte SOUND_BOSS = 2;
    static final byte SOUND_START = 0;
    String soundFiles[];
    DragonCanvas canvas;

    public SoundManager(DragonCanvas dragoncanvas) {
        playerIndex = new Hashtable();
        // Four slots, but the constructor fills only indexes 0 to 2; closePlayers and playSound
        // check for null.
        players = new Player[4];
        soundFiles = (new String[]{
            "zat", "1ok", "4ok", "3ok", "4ok", "5ok"
        });
        playing = new boolean[4];
        canvas = dragoncanvas;
        try {
            for (int i = 0; i < 3; i++) {
                // Each clip is loaded as the class-path resource "/" + name + ".wav".
                players[i] = Manager.createPlayer(getClass().getResourceAsStream("/" + soundFiles[i] + ".wav"), "audio/x-wav");
                players[i].addPlayerListener(this);
                playerIndex.put(players[i], new Integer(i));
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void closePlayers() {
        try {
            for (int i = 0; i < 4; i++) {
                if (players[i] != null) {
                    players[i].close();
                    players[i] = null;
                }
            }

            System.gc();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Always reports full level 100; setLevel ignores its argument and returns the same.
     */
    public int getLevel() {
        return 100;
    }

    public boolean isMuted() {
        return false;
    }

    void playSound(int i) {
        // A soundMuted value of 1 means sound is off.
        if (canvas.soundMuted == 1) {
            return;
        }
        // A new sound never interrupts one already playing; the request is simply dropped.
        if (playing[0] == true || playing[1] == true || playing[2] == true || playing[3] == true) {
            return;
        }
        try {

            for (int x = 0; x < 4; x++) {
                // The state is checked too, in case a listener event has not yet
                // arrived.
                if (players[x] != null && players[x].getState() == Player.STARTED) {
                    return;
                }
            }
            players[i].prefetch();
            players[i].start();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void playerUpdate(Player player, String s, Object obj) {
        if (s == PlayerListener.END_OF_MEDIA) {
            try {
                // Any failure in the lookup or in stop/deallocate is swallowed.
                int i = ((Integer) playerIndex.get(player)).intValue();
                playing[i] = false;
                player.stop();
                player.deallocate();
            } catch (Exception _ex) {
            }
        }
        if (s == PlayerListener.STARTED) {
            int j = ((Integer) playerIndex.get(player)).intValue();
            playing[j] = true;
        }
    }

    public int setLevel(int i) {
        return 100;
    }

    public void setMute(boolean flag) {
    }
}
