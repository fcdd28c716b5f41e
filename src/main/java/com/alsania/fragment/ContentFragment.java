package com.alsania.fragment;

import androidx.fragment.app.Fragment;

/**
 * The one fragment that FamilyActivity hosts: it gets the activity's extras as its arguments and
 * the results of the requests started through the activity. Its callers ask nothing else of it,
 * so it adds no view of its own.
 */
public class ContentFragment extends Fragment {
}
