package com.misarel.hei;

import java.security.Permission;

/** Catches the app ending its process (System.exit), so a test can see it instead of the JVM ending. */
public final class ProcessEnd extends SecurityException {
    public final int status;

    private ProcessEnd(int status) {
        super("process ended with " + status);
        this.status = status;
    }

    /** Runs the action and returns the exit status it ended the process with, or null. */
    @SuppressWarnings("removal")
    public static Integer during(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // Only exit is turned into a ProcessEnd. Every other check passes while this manager is in
        // place. This needs a JVM that still allows setting a security manager at run time.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Throwing here unwinds out of System.exit and back into during, so the JVM keeps
                // running.
                throw new ProcessEnd(status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            action.run();
            return null;
        } catch (ProcessEnd end) {
            return end.status;
        } finally {
            // The earlier manager is restored even when the action throws something else, which
            // then propagates.
            System.setSecurityManager(previous);
        }
    }
}
