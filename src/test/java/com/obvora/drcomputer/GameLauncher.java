/*
 * Starts the game under Robolectric, as README says: the host plays the phone and this prints each
 * game mode the game enters, until the activity finishes or 30 s of game time have passed. Its name
 * is outside surefire's default pattern, so `mvn test` leaves it out; run it with -Dtest=GameLauncher.
 */
package com.obvora.drcomputer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
    @Test
    public void launch() {
        GameHost host = GameHost.start();
        int mode = -1;
        for (int frame = 0; frame < 30 * 60 && !host.activity.isFinishing(); frame++) {
            host.frame();
            if (host.screen() != null && host.screen().g_iGameMode != mode) {
                mode = host.screen().g_iGameMode;
                System.out.printf("%6.2f s: game mode %d%n", frame / 60f, mode);
            }
        }
        System.out.println(host.activity.isFinishing()
                ? "The activity finished (the package check closes this build)."
                : "30 s of game time passed.");
    }
}
