/*
 * Declares an empty analytics class with no fields or methods.
 */
package eu.sysavik.navidesk.model.analytics;

public class Analytics {
}
