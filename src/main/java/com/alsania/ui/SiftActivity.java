/*
 * Runs a filter screen where the user picks a gender and an area, then hands the choice back to
 * the screen that launched it. onCreate reads the area name, gender and area id from the launching
 * intent, lets init bind the views and mark the gender button, and then fills the area list from
 * AreaHolder. The gender buttons update the stored gender, and the setters let code holding this
 * activity change the stored area. Confirm returns all three values with result code 333, while
 * back only closes the screen.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.AreaInfo;

import java.util.List;

import app.adapter.AreaListAdapter;

public class SiftActivity extends BaseBindingActivity {
    Button backButton;
    Button confirmButton;
    private FilterClickListener clickListener;
    private Button maleButton;
    private Button femaleButton;
    private TextView areaLabel;
    private ListView areaListView;
    private String areaName;
    private int areaId;
    private int gender;
    private List<AreaInfo> areas;

    private AreaListAdapter areaAdapter;

    /**
     * Public so code given this activity, such as the adapter built in onCreate, can change the
     * area id that confirm returns; the label is not updated here.
     */
    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.back);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        maleButton = (Button) findViewById(R.id.male_button);
        femaleButton = (Button) findViewById(R.id.female_button);
        areaLabel = (TextView) findViewById(R.id.area_name);
        areaListView = (ListView) findViewById(R.id.area_list);
        clickListener = new FilterClickListener();
        backButton.setOnClickListener(clickListener);
        maleButton.setOnClickListener(clickListener);
        femaleButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        // Relies on areaName already being read from the intent; if it is null the label shows
        // "(null)".
        areaLabel.setText("(" + areaName + ")");
        // Only 1 and 2 select a button; any other value leaves both unselected, yet confirm still
        // returns it unchanged.
        if (gender == 1) {
            maleButton.setSelected(true);
            femaleButton.setSelected(false);
        } else if (gender == 2) {
            maleButton.setSelected(false);
            femaleButton.setSelected(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sift);
        areaName = getIntent().getStringExtra("area_name");
        // With no extra, gender defaults to 2, which init shows as the female button selected, and
        // the area id defaults to 0.
        gender = getIntent().getIntExtra("gender", 2);
        areaId = getIntent().getIntExtra("area_id", 0);
        // Must follow setContentView and the extra reads, and must precede the adapter, which
        // receives the label that init binds.
        init();
        areas = AreaHolder.getAreaList();
        areaAdapter = new AreaListAdapter(areas, areaLabel, this);
        areaListView.setAdapter(areaAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void refresh(Object... params) {

    }

    private class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.confirm_button:
                    Intent intent = new Intent();
                    intent.putExtra("area_id", areaId);
                    intent.putExtra("gender", gender);
                    intent.putExtra("area_name", areaName);
                    // Result extras reuse the launch keys, so the caller can feed them back into
                    // the next launch.
                    setResult(333, intent);
                    finish();
                    break;
                case R.id.male_button:
                    maleButton.setSelected(true);
                    femaleButton.setSelected(false);
                    // Gender 1 goes with the male button and 2 with the female button, the same
                    // mapping init uses.
                    gender = 1;
                    break;
                case R.id.female_button:
                    maleButton.setSelected(false);
                    femaleButton.setSelected(true);
                    gender = 2;
                    break;
                default:
                    break;
            }
        }

    }
}
