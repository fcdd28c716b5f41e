/*
 * Shows one ranking board as a list. setView creates the ListView, initView sends the board
 * request through the hosting activity, and showPersons fills the list from the reply.
 * withArguments stores the category and type that initView reads back. Subclasses keep the request
 * and the reply handling and change only the row layout, by overriding createAdapter.
 */
package com.alsania.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.adapter2.BoardPersonAdapter;
import app.api.ApiConfig;
import app.requests.TaskRequest;

import com.alsania.domain.BoardPerson;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * A list board of the ranking list: the persons of one board (its category and type), loaded
 * through the single-board request (task 1002), three to a row.
 */
public class BoardFragment extends BaseFragment {
    private ListView listView;

    public static BoardFragment newInstance(int category, int type, List posters, List areaBoardPosters) {
        return withArguments(new BoardFragment(), category, type);
    }

    /**
     * The method is generic so that a subclass factory gets its own type back from the same
     * argument setup.
     */
    static <F extends BoardFragment> F withArguments(F fragment, int category, int type) {
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    protected BaseAdapter createAdapter(List<BoardPerson> persons) {
        return new BoardPersonAdapter(getActivity(), persons);
    }

    @Override
    public View setView() {
        listView = new ListView(getActivity());
        return listView;
    }

    @Override
    public void initView() {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("startindex", 0);
        // The request is for the first page: 20 records from index 0, with gender, area and city
        // all 0.
        params.put("recordnum", 20);
        params.put("category", getArguments().getInt("category"));
        params.put("type", getArguments().getInt("type"));
        params.put("gender", 0);
        params.put("area_id", 0);
        params.put("city", 0);
        // The handler runs on the main looper, so showPersons runs on the UI thread and may touch
        // listView.
        getBaseActivity().addTask(new TaskRequest(1002, params), getBaseActivity(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                showPersons((HashMap<Object, Object>) msg.obj);
            }
        });
    }

    final void showPersons(HashMap<Object, Object> result) {
        // Does nothing when there is no result or when the fragment has already left its activity.
        if (result == null || getActivity() == null) {
            return;
        }
        if ((Integer) result.get(ApiConfig.statusCodeKey) == ApiConfig.successCode) {
            List<BoardPerson> persons = (List<BoardPerson>) result.get("persons");
            // A success reply with no persons list leaves the list as it was.
            if (persons != null) {
                listView.setAdapter(createAdapter(persons));
            }
        } else {
            // Any status other than success shows the server's message as a toast.
            Utils.showToast(getActivity(), (String) result.get(ApiConfig.messageKey));
        }
    }
}
