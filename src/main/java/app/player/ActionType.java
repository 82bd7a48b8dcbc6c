/*
 * Enumerates the six player action kinds, from Init through DoubleSpeed.
 */
package app.player;

public enum ActionType {
    Init,
    Seek,
    Volume,
    Bright,
    Finalize,
    DoubleSpeed;
}
