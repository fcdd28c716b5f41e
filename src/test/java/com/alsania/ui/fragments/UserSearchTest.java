package com.alsania.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ui.FindActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.notificationbox.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The user search, in the screen the service's guide action 25 opens (FindActivity naming this
 * fragment; the action is never sent, so the test builds its Intent): a keyword lists the
 * server's users whose nickname holds it, and a row's chat button opens the chat with that user.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSearchTest {

    @Test
    public void aKeywordListsTheMatchingUsers() throws Exception {
        AppStart.signIn("13722000071");
        Store store = AppStart.server().store;
        Store.User singer = store.addUser(null, null, "Findable Singer 2207", false);
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Intent intent = new Intent(home, FindActivity.class).putExtra("className", SearchFragment.class.getName()).putExtra("title", "搜索");
        Activity find = Robolectric.buildActivity(FindActivity.class, intent).setup().get();
        ((EditText) find.findViewById(R.id.searchInput)).setText("singer 2207");
        find.findViewById(R.id.btnSearch).performClick();
        ListView list = find.findViewById(R.id.listview_result);
        waitFor(() -> list.getAdapter().getCount() == 2);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Findable Singer 2207", ((TextView) row.findViewById(R.id.friends_list_item_nickname)).getText().toString());
        row.findViewById(R.id.friends_list_item_chat).performClick();
        Intent chat = shadowOf(find).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(singer.uid, chat.getIntExtra("fuid", 0));
        AppStart.settle();
    }
}
