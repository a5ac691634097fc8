/*
 * Callback pair for a one-time result of type T, or an error.
 */
package eu.sysavik.navidesk.model;

public interface FirebaseOnCompleteListener<T> {
    void onComplete(T value);

    void onError(String message, int errorCode);
}
