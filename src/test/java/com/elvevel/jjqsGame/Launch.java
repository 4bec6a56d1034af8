/*
 * Starts the game with logs echoed to stdout and waits until the update reply is handled, so
 * start-up can be watched by hand.
 */
package com.elvevel.jjqsGame;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The game's start under Robolectric, which stands in for Android: mvn test -Dtest=Launch (see README). */
public class Launch extends GameRun {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        launch();
        waitFor("the update check", CHECK_HANDLED);
    }
}
