// Stands in for the androidx data-binding runtime (not served): the view-binding interface.
package androidx.viewbinding;

import android.view.View;

/** A class that holds the views of one inflated layout. */
public interface ViewBinding {
    /** The root view of the layout. */
    View getRoot();
}
