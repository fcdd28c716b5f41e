/*
 * Splits the emoji table into pages of 24, each an 8-column grid (three rows) backed by its own
 * EmojiGridAdapter. The caller supplies the page count. Pages are built on demand and removed when
 * the pager discards them.
 */
package adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.ui.view.EmojiView;

import emoji.BitmapCache;

/**
 * emoji表情ViewPager适配器
 */
public class EmojiPagerAdapter extends PagerAdapter {

    private Context context;
    private int pageCount;
    private EmojiView.OnEmojiClickListener listener;

    public EmojiPagerAdapter(Context context, int pageCount, EmojiView.OnEmojiClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.pageCount = pageCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView = new GridView(context);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setNumColumns(8);
        int emojiCount = 0;
        // Pages other than the last cover [position*24, (position+1)*24); the last runs to the
        // table's end so leftovers land there, e.g. 50 emojis on 3 pages gives the last page
        // ordinals 48 and 49.
        if (position == pageCount - 1) {// 最后一页
            emojiCount = BitmapCache.emojiTable.size();
        } else {
            emojiCount = (position + 1) * 24;
        }
        gridView.setAdapter(new EmojiGridAdapter(context, position * 24, emojiCount, listener));
        container.addView(gridView);
        return gridView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Nothing is saved; pages are rebuilt from the table when needed.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
