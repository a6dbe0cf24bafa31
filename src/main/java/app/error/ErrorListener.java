/*
 * Single-method callback contract through which code passes a non-null exception to a listener.
 */
package app.error;

import androidx.annotation.NonNull;

public interface ErrorListener {

    void onError(@NonNull Exception error);

}
