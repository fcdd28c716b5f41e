/*
 * Builds selectors that show one drawable while the view is selected and another otherwise,
 * decoding resource ids through the app context's Resources.
 */
package shapes;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.DrawableRes;

import com.alsania.ui.ShowSelfApp;

/**
 * State drawables.
 */
public class StateDrawables {

    public static Drawable selectorFromResources(@DrawableRes int selectedRes, @DrawableRes int normalRes) {
        Resources r = ShowSelfApp.getContext().getResources();
        BitmapDrawable selected = new BitmapDrawable(r, BitmapFactory.decodeResource(r, selectedRes));
        BitmapDrawable normal = new BitmapDrawable(r, BitmapFactory.decodeResource(r, normalRes));
        return selectorFromDrawables(selected, normal);
    }

    public static Drawable selectorFromDrawables(Drawable selected, Drawable normal) {
        StateListDrawable result = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so the normal drawable must be added after the selected one.
        result.addState(new int[]{android.R.attr.state_selected }, selected);
        result.addState(new int[0], normal);
        return result;
    }

}
