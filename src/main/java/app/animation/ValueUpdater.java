/*
 * Contract for setting a ComboFlowerView value from a timestamp.
 */
package app.animation;

import com.alsania.view.combo.flower.ComboFlowerView;

public interface ValueUpdater {
    void update(ComboFlowerView view, long time);
}
