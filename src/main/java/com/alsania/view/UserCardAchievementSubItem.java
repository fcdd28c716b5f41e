/*
 * Shows one achievement row on a user card: a badge, a title, current and next level icons, a
 * remaining-amount label and a progress bar sized from the screen width. bindData reads score
 * fields from a JSON object, loads the icons, fills the texts through updateProgress, and stores
 * level, grade, title and the remaining score for onClick. When the row has a next level, tapping
 * it opens HtmlDisplayActivity on a level page chosen by level, with grade and remaining score
 * passed as query parameters.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import org.json.JSONObject;

import app.util2.DensityUtils;
import app.util2.ImageLayoutListener;

public class UserCardAchievementSubItem extends RelativeLayout implements View.OnClickListener {

    public ImageView levelIconView, nextLevelIconView, badgeView,arrowView;
    public TextView titleView, progressView, remainView, barView;
    public Context context;
    /**
     * Screen width in pixels, read once in initViews and used as the base for the progress bar
     * width.
     */
    public int availableWidth;
    public int level;
    public int grade;
    public long shortScore;
    public String title;
    public View lineView;

    public UserCardAchievementSubItem(Context context, AttributeSet attrs) {
        super(context, attrs,0);
        initViews(context);
    }

    public UserCardAchievementSubItem(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @SuppressLint("NewApi")
    public final void dimImage(ImageView imageView){
        imageView.setAlpha(0.5f);
    }

    public final void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.user_card_achievement_sub_item,this,true);
        levelIconView = findViewById(R.id.levelIcon);
        nextLevelIconView = findViewById(R.id.nextLevelIcon);
        badgeView = findViewById(R.id.badgeIcon);
        titleView = findViewById(R.id.achievementTitle);
        progressView = findViewById(R.id.achievementProgress);
        remainView = findViewById(R.id.remainValue);
        barView = findViewById(R.id.progressBar);
        arrowView = findViewById(R.id.arrowView);
        lineView = findViewById(R.id.line_below);
        availableWidth = Utils.getScreenWidth();
    }

    public final void updateProgress(long scoreFrom, long scoreTo, long remainValue, int level) {
        String resource = null;
        // When remainValue is zero or negative nothing changes here, so the label, bar and fill
        // keep their earlier or layout values.
        if (remainValue > 0) {
            switch (level) {
                case 1 :
                    resource = context.getString(R.string.user_card_coin_name);
                    break;
                case 2 :
                    resource = context.getString(R.string.user_card_diamond_name);
                    break;
                case 3 :
                    resource = context.getString(R.string.user_card_flower_name);
                    break;
                // Levels 3 and 4 use the same unit label.
                case 4 :
                    resource = context.getString(R.string.user_card_flower_name);
                    break;
            }

            remainView.setText("还差" + remainValue + resource);
            // The bar width is the screen width minus the item's horizontal padding on both sides,
            // minus a fixed 160dp.
            int progressBarWidth = availableWidth - context.getResources().getDimensionPixelSize(R.dimen.user_card_achievement_sub_item_horizontal_padding) * 2 - DensityUtils.dip2px(160);
            RelativeLayout.LayoutParams lp = (LayoutParams) barView.getLayoutParams();
            lp.width = progressBarWidth;
            barView.setLayoutParams(lp);
            // Fill width is the reached share of the span times the bar width. With scoreFrom 100,
            // scoreTo 300 and remainValue 50, progress is 150, so a 600px bar fills 150 / 200 *
            // 600 = 450px. Zero or negative progress hides the fill instead.
            long progress = (scoreTo - scoreFrom - remainValue);
            if (progress <= 0) {
                progressView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.VISIBLE);
                progressView.setWidth((int)((float)progress / (float)(scoreTo - scoreFrom) * progressBarWidth));
            }
        }
    }

    public void bindData(String title, int resId, JSONObject data, int level, boolean haveNext) {
        this.level = level;
        this.title = title;
        String iconUrl = null;
        String nextIconUrl = null;
        ImageLoader imageLoader = ImageLoader.getInstance(context);
        // Levels 3 and 4 build both icon URLs from the grade and the grade after it, using the
        // small or big icon set. Other levels take the URLs straight from the JSON.
        if (level == 3) {
            int _grade = data.optInt("grade");
            iconUrl = Utils.getGradeIcon(_grade);
            nextIconUrl = Utils.getGradeIcon(_grade+1);
        } else if (level == 4) {
            int _grade = data.optInt("grade");
            iconUrl = Utils.getGradeBigIcon(_grade);
            nextIconUrl = Utils.getGradeBigIcon(_grade+1);
        } else if (level == 2) {
            iconUrl = data.optString("image");
            nextIconUrl = data.optString("nextImage");

            // Level 2 loads both icons here, each with an ImageLayoutListener, which is why the
            // plain loads below skip level 2.
            imageLoader.displayImage(iconUrl,levelIconView, new ImageLayoutListener(levelIconView, 3, context));
            imageLoader.displayImage(nextIconUrl,nextLevelIconView, new ImageLayoutListener(nextLevelIconView, 3, context));
        } else {
            iconUrl = data.optString("image");
            nextIconUrl = data.optString("nextImage");
        }

        long scoreFrom=data.optLong("score");
        long scoreTo=data.optLong("scoreUp");
        long remainValue=data.optLong("shortScore");
        grade=data.optInt("grade");
        // grade and shortScore are kept for onClick, which puts them into the level page URL.
        shortScore=remainValue;
        titleView.setText(title);
        badgeView.setImageResource(resId);
        if (level != 2) {
            imageLoader.displayImage(iconUrl,levelIconView);
            imageLoader.displayImage(nextIconUrl,nextLevelIconView);
        }
        dimImage(nextLevelIconView);
        updateProgress(scoreFrom, scoreTo, remainValue, level);
        if (haveNext) {
            arrowView.setVisibility(VISIBLE);
            // Only rows with a next level get a click handler. Otherwise the arrow keeps its
            // layout space but is hidden.
            setOnClickListener(this);
        } else {
            arrowView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int gradeTmp = grade;
        String baseUrl = "https://www.live-level.example/sresource/html/level/";
        String html = null;
        switch (level) {
            case 1 :
                html = "starLevel.html";
                break;
            case 2 :
                html = "moneyLevel.html";
                // The page for level 2 gets one less than the stored grade. Every other level
                // passes the grade unchanged.
                gradeTmp--;
                break;
            case 3 :
                html = "flo_roomLevel.html";
                break;
            case 4 :
                html = "flowerLevel.html";
                break;
        }
        // For level 1, grade 5 and shortScore 200, the part after the base reads
        // starLevel.html?grade=5&count=200.
        String url = baseUrl + html + "?grade=" + gradeTmp + "&count=" + shortScore;
        Intent intent = new Intent();
        intent.setClass(this.context, HtmlDisplayActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        intent.putExtra("currentType", 2);
        // The new-task flag lets the stored context start the activity even when that context is
        // not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    /**
     * isShow is a View visibility constant such as VISIBLE or GONE. It is applied to the divider
     * below the row when the layout contains one.
     */
    public void setLineVisibility(int isShow){
        if (lineView != null){
            lineView.setVisibility(isShow);
        }
    }
}
