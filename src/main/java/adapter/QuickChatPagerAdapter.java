/*
 * Shows one vertical list page per NamedListEvent in a ViewPager. The constructor copies the
 * events, and instantiateItem builds a padded RecyclerView for the event at that position. A tap
 * in a page is reported to the optional ChatTemplateListener as the tapped view's String tag
 * together with that page's event name.
 */
package adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.adapter.QuickChatMoreAdapter;

import app.util2.DensityUtils;
import app.gift2.ChatTemplateListener;
import event.NamedListEvent;

import java.util.ArrayList;

public class QuickChatPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<NamedListEvent> items = new ArrayList<NamedListEvent>();
    private ChatTemplateListener listener;

    public QuickChatPagerAdapter(Context context, ArrayList<NamedListEvent> data){
        this.context = context;
        items.clear();
        // The events are copied into this adapter's own list, so data must be non-null and later
        // changes to it are not seen.
        items.addAll(data);
    }

    /**
     * With no listener set, taps are dropped. The tapped view's tag must be a String, or the cast
     * throws.
     */
    private void notifyTagClick(String text, View tView) {
        if (listener != null){
            listener.onTextChanged((String)tView.getTag(), text);
        }
    }

    public void setListener(ChatTemplateListener callback){
        listener = callback;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The list fills the whole page. The 20dp horizontal padding is applied after the view has
        // been added.
        container.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        recyclerView.setPadding(DensityUtils.dp2px(20f), 0, DensityUtils.dp2px(20f), 0);

        QuickChatMoreAdapter adapter = new QuickChatMoreAdapter(R.layout.item_quick_chat2, items.get(position).getItems());
        // The name is captured once per page, so each page's click handler reports its own event
        // name.
        String name = items.get(position).getName();
        adapter.setClickListener(tView -> notifyTagClick(name, tView));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
