/*
 * Supplies one fragment per emoji category to a ViewPager. Category id 1 gets a
 * NewChatEmojiFragment built from its position. Every other category gets a NewChatPicFragment
 * built from that category's list in emojiMap. The same listener goes to new fragments in getItem
 * and is set again on every page handed out by instantiateItem.
 */
package com.alsania.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alsania.domain.EmojiCategory;
import com.alsania.domain.NewEmojiInfo;
import com.alsania.ui.chat.fragment.NewChatEmojiFragment;
import com.alsania.ui.chat.fragment.NewChatPicFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ui.widget.EmojiListener;

import org.jetbrains.annotations.NotNull;

public class NewEmojiPagerAdapter extends FragmentPagerAdapter {
    public final List<EmojiCategory> categories;
    /**
     * Looked up with the entries of categories as keys.
     */
    public final Map<EmojiCategory, ArrayList<NewEmojiInfo>> emojiMap;
    public EmojiListener listener;

    public NewEmojiPagerAdapter(@NonNull @NotNull FragmentManager fm, List<EmojiCategory> categories, Map<EmojiCategory, ArrayList<NewEmojiInfo>> emojiMap, EmojiListener listener) {
        super(fm);
        this.categories = categories;
        this.emojiMap = emojiMap;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.categories.size();
    }

    @NonNull
    @NotNull
    @Override
    public Fragment getItem(int position) {
        // Id 1 is the only category that does not read emojiMap. A category missing from the map
        // passes null to NewChatPicFragment.create.
        if (categories.get(position).getId() == 1) {
            return NewChatEmojiFragment.newInstance(position, this.listener);
        }
        return NewChatPicFragment.create(this.emojiMap.get(categories.get(position)), this.listener);
    }

    /**
     * A page that the fragment manager restored (after a configuration change or a process
     * restore) is handed back without getItem, so it gets the listener here as a new page does.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass either finds the fragment already attached for this position or calls
        // getItem. The two instanceof checks cover both types that getItem returns.
        Object page = super.instantiateItem(container, position);
        if (page instanceof NewChatPicFragment) {
            ((NewChatPicFragment) page).setClickListener(this.listener);
        } else if (page instanceof NewChatEmojiFragment) {
            ((NewChatEmojiFragment) page).setListener(this.listener);
        }
        return page;
    }
}
