/*
 * Shows a list of country areas that the user picks one from, and hands the pick back to the
 * caller as an activity result. loadSortedAreas tags each area with an uppercase initial taken
 * from the pinyin of its name and sorts the list. init puts that list in the adapter, and the side
 * bar jumps the list to the first entry for a touched letter. Tapping an entry sets the result
 * with the area under the "chooseAreaInfo" key and closes the screen; the back button closes it
 * without setting a result.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.utils.Utils;
import com.alsania.view.CharacterParser;
import com.alsania.view.SideBar;
import com.alsania.view.SortLetterComparator;

import java.util.Collections;
import java.util.List;

import app.api.ApiConfig;

import app.adapter2.CountryListAdapter;

public class ChooseAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        SideBar.OnTouchingLetterChangedListener {
    public TextView titleView;
    public Button btnBack;
    public ListView listView;
    public CountryAreaInfo selectedArea;
    public CountryListAdapter adapter;
    public SideBar sideBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this, true);
        BarUtils.transparentStatusBar(this);
        setContentView(R.layout.activity_choosearea);
        init();
    }

    /**
     * 读取分区列表并按名称首字母排序
     */
    public final List<CountryAreaInfo> loadSortedAreas() {
        List<CountryAreaInfo> al = Utils.getCountryAreaList();
        if (al != null && !al.isEmpty()) {
            CharacterParser mCharacterParser = CharacterParser.getInstance();
            for (int i = 0; i < al.size(); ++i) {
                String pinyin = mCharacterParser.getPinyin(al.get(i).getAreaName());
                // Only the first pinyin character counts. If a name's pinyin starts with a digit,
                // say "1...", the letter fails the [A-Z] test below and the entry is filed under
                // "#".
                String sortLetter = pinyin.substring(0, 1).toUpperCase();
                if (sortLetter.matches("[A-Z]"))
                    al.get(i).setSortLetters(sortLetter.toUpperCase());
                else
                    al.get(i).setSortLetters("#");
            }
            // The comparator orders entries by the sort letters set above, so every entry must be
            // tagged before sorting. A null or empty list is returned unsorted, as it came.
            SortLetterComparator sortComparator = new SortLetterComparator();
            Collections.sort(al, sortComparator);
        }
        return al;
    }

    @Override
    public void init() {
        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.activity_title);
        titleView.setText("选择分区号");
        adapter = new CountryListAdapter(this, loadSortedAreas());
        listView = (ListView) findViewById(R.id.countryction_choose_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setOnTouchingLetterChangedListener(this);


    }

    @Override
    public void onLetterChanged(String letter) {
        // The adapter gives -1 when no entry has this initial, and in that case the list stays
        // where it is.
        int position = adapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            listView.setSelection(position);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedArea = (CountryAreaInfo) adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("chooseAreaInfo", selectedArea);
        setResult(ApiConfig.RESULT_CHOOSE_AREA, intent);
        ChooseAreaActivity.this.finish();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        }
    }
}
