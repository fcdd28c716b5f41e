/*
 * Passes the wrapped view to its superclass and adds only its interface.
 */
package app.ui.touch;

import android.annotation.SuppressLint;
import android.view.View;

import l8.g_2;
import o8.b_2;

@SuppressLint("ViewConstructor")
public class ScrollTargetView extends b_2 implements g_2 {
    public ScrollTargetView(View view) {
        super(view);
    }
}
