/*
 * Supplies a pager with one page per title; each page is an EmojiPanelFragment created for its
 * position, and all pages share the listener given to the constructor.
 */
package app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import app.emoji.EmojiListener;
import app.emoji2.EmojiPanelFragment;

public class ArmyPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private EmojiListener tabListener;

    public ArmyPagerAdapter(@NonNull FragmentManager fm, List<String> titles, EmojiListener tabListener) {
        super(fm);
        this.titles = titles;
        this.tabListener = tabListener;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position exists yet, so
        // page creation belongs here.
        return EmojiPanelFragment.newInstance(position, tabListener);
    }
}
