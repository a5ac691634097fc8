/*
 * Callback for writes that only report success or failure, without data.
 */
package eu.sysavik.navidesk.model;

public interface FirebaseCompletion {
    void onSuccess();
    void onError();
}
