package com.zennomex.hippius;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's host (README: the start command): fires the launcher intent and prints the screen the
 * user lands on. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() {
        Activity screen = AppDriver.launch();
        System.out.println("SCREEN: " + screen.getClass().getName());
        for (String text : AppDriver.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
