/*
 * Binds three function items into fresh rows of FunctionAdapter and checks the name each row
 * shows. Each item has a display state and a list of looks keyed by state, and the row is expected
 * to show the text of the look whose state equals the display state. The third item has no look
 * with its display state, so its row must end with no name at all.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsania.show.bean.box.BoxBean;
import com.alsania.show.bean.box.BoxItemBean;
import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The room's function box (BoxPanel's top and bottom rows): each function shows the look of its
 * display state, and a state its looks don't match leaves the row unnamed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoxFunctionRowsTest {

    private static BoxBean look(int state, String text) {
        BoxBean bean = new BoxBean();
        bean.state = state;
        bean.text = text;
        // The icon address is built from the text, so each look gets its own non-empty icon.
        bean.icon = "http://127.0.0.1/" + text + ".png";
        return bean;
    }

    /**
     * Copies the looks into a new list in argument order; displayState is what picks among them
     * when the row is bound.
     */
    private static BoxItemBean function(int displayState, BoxBean... looks) {
        BoxItemBean item = new BoxItemBean();
        item.displayState = displayState;
        item.appearances = new ArrayList<>();
        for (BoxBean look : looks) {
            item.appearances.add(look);
        }
        return item;
    }

    @Test
    public void functionShowsTheLookOfItsState() {
        Activity context = Robolectric.setupActivity(Activity.class);
        List<BoxItemBean> functions = new ArrayList<>();
        functions.add(function(1, look(1, "Lucky"), look(2, "Lucky on")));
        functions.add(function(2, look(1, "Mic"), look(2, "Mic off")));
        // Both looks have state 1 while the display state is 2, so nothing matches and the
        // expected name for this row is empty.
        functions.add(function(2, look(1, "Game"), look(1, "Game again")));
        FunctionAdapter adapter = new FunctionAdapter(context, 2131494074, functions);
        FrameLayout parent = new FrameLayout(context);

        String[] names = {"Lucky", "Mic off", ""};
        for (int i = 0; i < functions.size(); i++) {
            // A new holder for every row, so no text left by an earlier bind can carry over.
            BaseViewHolder row = adapter.onCreateViewHolder(parent, 0);
            ((TextView) row.getView(2131300388)).setText("");
            // The name view was cleared just above, so the empty expectation for the third row
            // holds only if binding writes no name, whatever text the layout starts with.
            adapter.onBindViewHolder(row, i);
            assertEquals(names[i], ((TextView) row.getView(2131300388)).getText().toString());
        }
    }
}
