/*
 * Declares playback controls: position and seek, play and pause, readiness, playing state, and a
 * match test.
 */
package app.ui.listener;

public interface PlayerControls {
    boolean matches(int type, String code, boolean time, long error);

    long getPosition();

    void seekTo(long position);

    boolean isPlaying();

    void pause();

    boolean isReady();

    void play();
}
