/*
 * Holds one wave for Stage: its scroll length, the pickup positions and the enemy spawn codes.
 */
package game;

public class LevelData {

    byte codes[][];
    byte positions[][];
    short length;

    public LevelData(short length, byte positions[][], byte codes[][]) {
        this.positions = positions;
        this.length = length;
        this.codes = codes;
    }
}
