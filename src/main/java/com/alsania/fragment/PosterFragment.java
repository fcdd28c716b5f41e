package com.alsania.fragment;

import android.widget.BaseAdapter;

import app.adapter2.BoardGridAdapter;

import com.alsania.domain.BoardPerson;

import java.util.List;

/** A poster board of the ranking list: the board's persons as square pictures, four to a row. */
public class PosterFragment extends BoardFragment {

    public static PosterFragment newInstance(int category, int type, List posters, List areaBoardPosters) {
        return withArguments(new PosterFragment(), category, type);
    }

    @Override
    protected BaseAdapter createAdapter(List<BoardPerson> persons) {
        return new BoardGridAdapter(getActivity(), persons);
    }
}
