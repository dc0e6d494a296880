/*
 * Holds one permission name as a string constant for use elsewhere in the app.
 */
package com.example.grapgame.antivirus;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.master.cleaner.removale.malwareee.permission.C2D_MESSAGE";
    }
}
