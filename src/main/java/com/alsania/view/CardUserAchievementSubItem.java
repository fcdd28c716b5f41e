/*
 * One achievement row: a current-level icon, a dimmed next-level icon, a title, a text saying how
 * much is still needed, and a bar whose width shows progress toward the next level. bind reads the
 * level fields from a JSON object and stores title, grade, shortScore and type, which onClick
 * later uses to open a level page in HtmlDisplayActivity. Only the single-argument constructor
 * inflates the layout and looks up the child views, so bind and setProgress rely on instances made
 * through it.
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
import app.util2.DensityUtils;

import org.json.JSONObject;

public class CardUserAchievementSubItem extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private ImageView icon;
    private ImageView nextIcon;
    private TextView nameView;
    private TextView progressBar;
    private TextView progressText;
    private String title;
    private int grade;
    private int shortScore;
    private int type;

    public CardUserAchievementSubItem(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(this.context).inflate(2130903110, this, true);
        icon = (ImageView) findViewById(2131231126);
        nextIcon = (ImageView) findViewById(2131231131);
        nameView = (TextView) findViewById(2131231125);
        progressBar = (TextView) findViewById(2131231129);
        progressText = (TextView) findViewById(2131231130);
    }

    /**
     * Neither this constructor nor the three-argument one inflates the layout or assigns the child
     * view fields.
     */
    public CardUserAchievementSubItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public CardUserAchievementSubItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Sets alpha to 0.5. View.setAlpha exists from API level 11, which is what the NewApi
     * suppression covers.
     */
    @SuppressLint("NewApi")
    private void dimImage(ImageView imageView) {
        imageView.setAlpha(0.5f);
    }

    /**
     * Does nothing when shortScore is zero or negative, so the previous text and bar stay as they
     * were. The unit string is chosen by type, and types 3 and 4 share the same string.
     */
    private void setProgress(int curScore, int nextLevelScore, int shortScore, int type) {
        if (shortScore > 0) {
            String unit = null;
            switch (type) {
                case 1:
                    unit = context.getString(2131362296);
                    break;
                case 2:
                    unit = context.getString(2131362285);
                    break;
                case 3:
                    unit = context.getString(2131362156);
                    break;
                case 4:
                    unit = context.getString(2131362156);
                    break;
            }

            progressText.setText("还差" + shortScore + unit);
            // The covered part of the current step is (nextLevelScore - curScore) - shortScore.
            // When nextLevelScore equals curScore, this is -shortScore, which is negative, so the
            // bar is hidden and the division below never sees zero.
            if ((nextLevelScore - curScore) - shortScore <= 0) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                // The bar width scales the covered part against a full width of 147dp. For
                // example, nextLevelScore 1000, curScore 600 and shortScore 100 give 300/400 =
                // 0.75 of the full width. The float cast keeps integer division from truncating
                // that ratio to 0.
                int maxWidth = DensityUtils.dpToPx(context, 147.0F);
                int curWidth = (int) ((((nextLevelScore - curScore) - shortScore) / (float) (nextLevelScore - curScore)) * maxWidth);
                progressBar.setWidth(curWidth);
            }
        }
    }

    /**
     * optString and optInt return an empty string or 0 for missing keys, so a missing short_score
     * leaves the progress untouched.
     */
    public void bind(String title, JSONObject starLevel, int type, boolean showLeft, boolean showRight) {
        this.type = type;
        this.title = title;
        String icon = starLevel.optString("image");
        String nextIcon = starLevel.optString("next_image");
        int curScore = starLevel.optInt("score");
        int nextLevelScore = starLevel.optInt("score_up");
        int shortScore = starLevel.optInt("short_score");
        grade = starLevel.optInt("grade");
        this.shortScore = shortScore;

        nameView.setText(title);
        ImageLoader imageLoader = ImageLoader.getInstance(context);
        imageLoader.displayImage(icon, this.icon);
        imageLoader.displayImage(nextIcon, this.nextIcon);
        dimImage(this.nextIcon);
        setProgress(curScore, nextLevelScore, shortScore, type);

        // Only with showRight true does the row show the extra view and get a click listener.
        // Otherwise no listener is set here.
        if (showRight) {
            findViewById(2131231132).setVisibility(View.VISIBLE);
            setOnClickListener(this);
        } else {
            findViewById(2131231132).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The page name follows type. For type 2, the grade sent is one less than the stored
        // grade, so grade 5 opens the page with grade=4. The count parameter carries shortScore.
        String pageName = null;
        int pageGrade = grade;
        switch (type) {
            case 1:
                pageName = "starLevel.html";
                break;
            case 2:
                pageName = "moneyLevel.html";
                pageGrade--;
                break;
            case 3:
                pageName = "flo_roomLevel.html";
                break;
            case 4:
                pageName = "flowerLevel.html";
                break;
        }

        String url = "http://www.live-app.example/sresource/html/level/" + pageName
                + "?grade=" + pageGrade + "&count=" + shortScore;

        // Opens HtmlDisplayActivity with the title, the built URL and a currentType extra of 2,
        // started from the context stored at construction.
        Intent intent = new Intent();
        intent.setClass(context, HtmlDisplayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("currentType", 2);
        context.startActivity(intent);
    }

}
