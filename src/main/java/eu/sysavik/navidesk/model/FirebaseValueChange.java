/*
 * Callback for a value that may be null, or an error.
 */
package eu.sysavik.navidesk.model;

import android.support.annotation.Nullable;

public interface FirebaseValueChange<T> {
    void onChange(@Nullable T value);

    void onError(String message, int errorCode);
}
