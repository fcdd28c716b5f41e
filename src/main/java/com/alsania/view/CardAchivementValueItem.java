/*
 * Fills a card row from a type name and a JSON record: an optional subtitle with icon, a rank
 * line, a value line, and a line for the points still needed. bindValue picks the text and
 * visibility of each piece from the record's title, rank, current_value and rise_value fields. The
 * type 财力值 replaces the score line with the user's coin balance, or hides that line when
 * isShowMyCoin is false. A null record blanks the text lines but keeps their space with INVISIBLE.
 */
package com.alsania.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.R;

import org.json.JSONObject;

public class CardAchivementValueItem extends RelativeLayout {

    private TextView nameView;
    private ImageView titleIcon;
    private ImageView sideIcon;
    private TextView titleView;
    private TextView rankView;
    private TextView valueView;
    private TextView riseView;
    private JSONObject data;

    public CardAchivementValueItem(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public CardAchivementValueItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //加载页面布局，填充视图
        LayoutInflater.from(context).inflate(R.layout.layout_card_achivement_value_item, this, true);

        nameView = (TextView)findViewById(R.id.title_view);
        titleIcon = (ImageView)findViewById(R.id.title_icon);
        sideIcon = (ImageView)findViewById(R.id.side_icon);
        titleView = (TextView)findViewById(R.id.subtitle_view);
        rankView = (TextView)findViewById(R.id.rank_view);
        valueView = (TextView)findViewById(R.id.value_view);
        riseView = (TextView)findViewById(R.id.rise_view);
    }

    /**
     * type must be non-null whenever data is present, since it is compared with equals; data
     * itself may be null.
     */
    public void bindValue(String type, JSONObject data, int userCoin, boolean isShowMyCoin) {
        nameView.setText(type);
        this.data = data;

        if(data != null) {

            // optString yields an empty string for a missing key, so an absent title hides both
            // the subtitle and its icon.
            String subTitle = data.optString("title");

            if(subTitle == null || subTitle.equals("")) {
                titleView.setVisibility(GONE);
                titleIcon.setVisibility(GONE);
            } else {
                titleView.setText(subTitle);
                titleView.setVisibility(VISIBLE);
                titleIcon.setVisibility(VISIBLE);
            }
            // The line reads "current rank is N"; a missing rank leaves N empty rather than
            // failing.
            String textCurrentValue = "当前排名为"+data.optString("rank")+"名";
            rankView.setText(textCurrentValue);
            rankView.setVisibility(VISIBLE);
            sideIcon.setVisibility(GONE);

            if(type.equals("财力值") && isShowMyCoin) {

                // The coin balance is shown bold in red through HTML markup, which Html.fromHtml
                // turns into styled text on the next line.
                String textMyCoin = "当前秀币余额为<b><font color=\"#ff0000\">" + userCoin + "</b>";
                valueView.setText(Html.fromHtml(textMyCoin));
                valueView.setVisibility(VISIBLE);

            } else if(type.equals("财力值") && !isShowMyCoin) {
                sideIcon.setVisibility(GONE);
                valueView.setVisibility(GONE);
            } else {
                textCurrentValue = "当前分值为" + data.optString("current_value") + "分";
                valueView.setText(textCurrentValue);
                valueView.setVisibility(VISIBLE);
            }

            String textRiseValue = data.optString("rise_value");
            if(textRiseValue == null || textRiseValue.equals("")) {
                // INVISIBLE rather than GONE keeps the row's height when there is no next-level
                // gap to show.
                riseView.setVisibility(INVISIBLE);
            }else {
                textRiseValue = "到达下个等级还差" + textRiseValue + "分";
                riseView.setText(textRiseValue);
                riseView.setVisibility(VISIBLE);
            }

        } else {
            titleIcon.setVisibility(GONE);
            titleView.setVisibility(INVISIBLE);
            rankView.setVisibility(INVISIBLE);
            valueView.setVisibility(INVISIBLE);
            riseView.setVisibility(INVISIBLE);
        }

    }
}
