/*
 * Two playback states, playing or paused, with no fields or behavior.
 */
package app.essay;

public enum  PlayState{
    PLAYING (),
    PAUSED ();
}
