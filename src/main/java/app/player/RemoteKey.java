/*
 * Enumerates the six remote keys: Up, Down and four Control keys.
 */
package app.player;

public enum RemoteKey {
    Up,
    Down,
    ControlSeek,
    ControlVolume,
    ControlBright,
    ControlSpeed;
}
