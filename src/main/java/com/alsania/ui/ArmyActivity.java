/*
 * Hosts an ArmyFragment in a single container and reports entering and leaving the screen to
 * MeTracker: UiElement.ArmyList on create and UiElement.Exit on destroy.
 */
package com.alsania.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.alsania.fragment.ArmyFragment;

import analytics.UiElement;
import stat.report.MeTracker;

public class ArmyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492923);
        setLightMode();

        FragmentManager fragmentManager = getSupportFragmentManager();
        ArmyFragment fragment = new ArmyFragment();
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // but that change may then be lost on restore.
        fragmentManager.beginTransaction()
                .replace(2131296981, fragment)
                .commitAllowingStateLoss();

        MeTracker.reportArmyMeClick(UiElement.ArmyList);
    }

    @Override
    public void onDestroy() {
        MeTracker.reportArmyMeClick(UiElement.Exit);
        super.onDestroy();
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh(Object... params) {

    }
}
