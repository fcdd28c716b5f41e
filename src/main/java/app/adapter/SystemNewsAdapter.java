/*
 * Binds a list of SystemNewsInfo items to rows showing an icon, a title, a relative date and the
 * content text, reusing row views through a holder. The content passes through Utils.toHalfWidth
 * and then Utils.normalizeText before it is displayed, and the date through
 * Utils.formatRelativeTime.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.SystemNewsInfo;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import java.util.List;

public class SystemNewsAdapter extends BaseAdapter {

    private Context context;
    private List<SystemNewsInfo> newsList;

    ImageLoader imageLoader;
    LayoutInflater inflater;

    public SystemNewsAdapter(Context context, List<SystemNewsInfo> newsList) {
        this.context = context;
        this.newsList = newsList;
        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        if (newsList != null)
            return newsList.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        SystemNewsViewHolder holder;
        // The row is inflated and its four views looked up once per new view; recycled rows read
        // the holder back from the tag.
        if (convertview == null) {
            convertview = inflater.inflate(R.layout.list_item_system_news, null);
            holder = new SystemNewsViewHolder();

            holder.icon = (ImageView) convertview
                    .findViewById(R.id.icon);
            holder.title = (TextView) convertview
                    .findViewById(R.id.title);
            holder.content = (TextView) convertview
                    .findViewById(R.id.news_content);
            holder.date = (TextView) convertview
                    .findViewById(R.id.news_date);

            convertview.setTag(holder);

        } else {
            holder = (SystemNewsViewHolder) convertview.getTag();
        }

        // The guard skips binding for a position outside the list, and the row then keeps whatever
        // a recycled view last showed.
        if (newsList != null && newsList.size() > 0 && position < newsList.size()) {
            SystemNewsInfo news = newsList.get(position);
            //衍射个新闻的页面, 其中包括icon, 标题, 内容, 时间,
            imageLoader.displayImage(news.getIcon(), holder.icon);
            holder.title.setText(news.getTitle());
            // The dateline is shown as a time relative to now rather than as a raw value.
            holder.date.setText(Utils.formatRelativeTime(news.getDateline()));
            // The content is converted to half-width first and then normalized, in that order.
            holder.content.setText(Utils.normalizeText(Utils.toHalfWidth(news.getContent())));
        }
        return convertview;
    }

    private class SystemNewsViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView date;
        private TextView content;
    }
}
