/*
 * Lets callers tune a refresh layout through chained setters that each return the controller, and
 * get its non-null ViewGroup; the damping rate is annotated to the range 1.0 to 10.0.
 */
package app.refresh;

import android.view.ViewGroup;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

public interface LayoutController {

    LayoutController setHeaderEnabled(boolean b);

    LayoutController setFooterEnabled(boolean b);

    LayoutController setDampingRate(@FloatRange(from = 1.0, to = 10.0) float rate);

    @NonNull
    ViewGroup getLayout();

    void setEnabled(boolean enabled);
}
