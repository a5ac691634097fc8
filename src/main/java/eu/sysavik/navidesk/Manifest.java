/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package eu.sysavik.navidesk;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "eu.sysavik.navidesk.permission.C2D_MESSAGE";
    }
}
