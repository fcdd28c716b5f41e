/*
 * Shows a full-screen dialog listing country calling areas, grouped by the first letter of each
 * name's pinyin, and reports the tapped entry to a listener. The constructor builds everything at
 * once: layout, sorted list, adapter, sidebar and close button, then window width. Tapping an item
 * passes its area code and name to the listener and dismisses; touching a sidebar letter scrolls
 * the list to that section.
 */
package com.alsania.ui.login;

import com.alsania.ui.R;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapter.CountryAreaAdapter;

import com.alsania.domain.CountryAreaInfo;
import com.alsania.utils.Utils;
import com.alsania.view.CountryAreaComparator;
import com.alsania.view.PinyinHelper;
import com.alsania.view.SideBar;

import java.util.Collections;
import java.util.List;

public class CountryPickerDialog extends Dialog {

    public interface OnCountrySelectedListener {
        void onCountrySelected(int code, String name);
    }

    private OnCountrySelectedListener listener;
    private List<CountryAreaInfo> countryList;
    private TextView titleView;
    private Button closeButton;
    private ListView countryListView;
    private CountryAreaAdapter countryAdapter;

    public CountryPickerDialog(@NonNull Context context, OnCountrySelectedListener listener) {
        super(context,R.style.fullScreenDialog);
        this.listener = listener;
        initView();
    }

    private void loadCountries() {
        countryList = Utils.getCountryAreaList();
        PinyinHelper helper = PinyinHelper.getInstance();
        for (int i = 0; i < countryList.size(); i++) {
            // The section key is the first pinyin character, uppercased, so a name whose pinyin
            // starts "zhong" gets "Z", while a leading digit or symbol falls to "#".
            String pinyin = helper.toPinyin(countryList.get(i).getAreaName()).substring(0, 1).toUpperCase();
            if (pinyin.matches("[A-Z]")) {
                countryList.get(i).setSortLetters(pinyin.toUpperCase());
            } else {
                countryList.get(i).setSortLetters("#");
            }
        }
        // Sorting runs only after every entry carries its sort letter.
        Collections.sort(countryList, new CountryAreaComparator());

    }

    private void setupListView() {
        // Must run before the adapter is built, because the adapter is handed countryList.
        loadCountries();
        countryListView = findViewById(R.id.list_view);
        countryAdapter = new CountryAreaAdapter(getContext(), countryList);
        countryListView.setAdapter(countryAdapter);
        countryListView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
        SideBar sidebar = findViewById(R.id.sidebar);
        sidebar.setOnTouchingLetterChangedListener(s -> {
            onLetterChanged(s);
        });
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_country_area_list);
        closeButton = findViewById(R.id.btn_exit);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("选择分区号");
        closeButton.setOnClickListener(view -> onCloseClick(view));

        setupListView();

        // Widens the window to the screen width after the content is set.
        getWindow().getAttributes().width = Utils.getScreenWidth();
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CountryAreaInfo country = (CountryAreaInfo) countryAdapter.getItem(position);
        // With no listener the selection is dropped, but the dialog still closes.
        if (listener != null) {
            listener.onCountrySelected(country.getArea(), country.getAreaName());
        }
        dismiss();
    }

    private void onLetterChanged(String s) {
        int position = countryAdapter.getPositionForSection(s.charAt(0));
        // -1 means no entry has that letter, so the list stays where it is.
        if (position != -1) {
            countryListView.setSelection(position);
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }
}
