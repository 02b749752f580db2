package cn.ralbevel.saigcn;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the app under Robolectric (its host here) against the server replacement, through {@link AppHost}.
 * No args: App, SplashActivity, MainActivity and its five tabs. Args: an activity class, then extras key=value
 * (int if it parses, 5L long, true/false boolean, else string) and the word {@code login} to log the seeded user in first.
 */
public class AppMain {
    public static void main(String[] args) {
        System.setProperty("app.args", String.join("\n", args));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = JUnitCore.runClasses(AppHost.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
