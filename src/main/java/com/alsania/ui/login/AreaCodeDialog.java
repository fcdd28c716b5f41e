/*
 * Shows a dialog that lists country/area entries sorted by the first letter of each name's pinyin,
 * with a letter side bar for jumping through the list. The constructor builds everything at once.
 * initView sets up the title and the close button, then initList loads and sorts the data before
 * handing it to the adapter, so the adapter and side bar only ever see sorted entries. Tapping an
 * entry reports its numeric code and name to areaListener and closes the dialog; the confirm
 * button only closes it.
 */
package com.alsania.ui.login;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alsania.domain.CountryAreaInfo;
import com.alsania.utils.Utils;
import com.alsania.view.CharacterParser;
import com.alsania.view.SafeDialog;
import com.alsania.view.SideBar;
import com.alsania.view.SortLetterComparator;

import java.util.Collections;
import java.util.List;

import app.adapter2.CountryListAdapter;

/**
 * 地区选择弹窗
 * areaListener为区号选择回调
 */
public class AreaCodeDialog extends SafeDialog {

    /**
     * Filled and sorted by loadAreas; the adapter is given this same list instance.
     */
    public List<CountryAreaInfo> areaList;
    public ListView listView;
    public TextView titleView;
    public Button confirmButton;
    public CountryListAdapter adapter;
    /**
     * May be null; an item tap then only closes the dialog.
     */
    public OnAreaSelectedListener areaListener;

    public interface OnAreaSelectedListener {
        void onAreaSelected(int areaCode, String areaName);
    }

    public AreaCodeDialog(@NonNull Context context, OnAreaSelectedListener listener) {
        super(context, 2131887235);
        this.areaListener = listener;
        initView();
    }

    public final void initView() {
        setCanceledOnTouchOutside(true);
        setContentView(2131493055);
        confirmButton = (Button) findViewById(2131296598);
        titleView = (TextView) findViewById(2131300586);
        titleView.setText("选择分区号");
        confirmButton.setOnClickListener(this::onConfirmClick);
        initList();
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = Utils.getScreenWidth();
    }

    public final void initList() {
        loadAreas();
        listView = (ListView) findViewById(2131298350);
        adapter  = new CountryListAdapter(getContext(), areaList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onItemClick);
        SideBar sideBar = (SideBar) findViewById(2131296930);
        sideBar.setOnTouchingLetterChangedListener(this::scrollToLetter);
    }

    public final void loadAreas() {
        areaList = Utils.getCountryAreaList();

        CharacterParser chineseLanguageParser = CharacterParser.getInstance();
        // Tags each entry with a section letter: the uppercased first character of its pinyin when
        // that is A–Z, otherwise "#". For example, pinyin "zhongguo" gives "Z", while pinyin
        // starting with a digit gives "#".
        for (int i = 0; i < areaList.size(); i++) {
            String pinyin = chineseLanguageParser.getPinyin(areaList.get(i).getAreaName());
            String sortStr = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortStr.matches("[A-Z]")) {
                areaList.get(i).setSortLetters(sortStr.toUpperCase());
            } else {
                areaList.get(i).setSortLetters("#");
            }
        }
        // Sorting runs only after every entry has its letter, because SortLetterComparator orders
        // entries by those letters.
        Collections.sort(areaList, new SortLetterComparator());
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entry is read from the adapter by position, so it matches the sorted order the list
        // shows.
        CountryAreaInfo item = (CountryAreaInfo) adapter.getItem(position);
        if (areaListener != null) {
            areaListener.onAreaSelected(item.getArea(), item.getAreaName());
        }
        dismiss();
    }

    private void scrollToLetter(String letter) {
        // The adapter maps the letter's char to the first row of that section. A result of -1
        // means no entry starts with that letter, so the list stays where it is.
        int position = adapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            listView.setSelection(position);
        }
    }

    /**
     * Closes without calling areaListener, so the caller's current area code is left unchanged.
     */
    private void onConfirmClick(View view) {
        dismiss();
    }
}
