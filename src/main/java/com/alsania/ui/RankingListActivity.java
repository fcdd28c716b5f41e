/*
 * Loads ranking boards and poster lists from the board URL and shows the first board's content.
 * handleResult takes the reply map, stores the boards and both poster lists, and only then calls
 * initViews, because initViews reads the first board. initViews builds a popup list of all boards
 * and asks showFragment to put a BoardFragment or PosterFragment into the body container, passing
 * along the poster lists from the same reply.
 */
package com.alsania.ui;

import com.alsania.ui.R;

import android.graphics.drawable.BitmapDrawable;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.adapter.BoardAdapter;
import com.alsania.bean.BoardResult;
import com.alsania.bean.RankBoard;
import com.alsania.fragment.BaseFragment;
import com.alsania.fragment.BoardFragment;
import com.alsania.fragment.PosterFragment;
import app.net.BaseHttpRequest;
import app.net.RequestParams;
import com.alsania.net.NetKeys;
import app.util2.DensityUtils;
import com.alsania.utils.Utils;
import app.util2.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankingListActivity extends BaseFragment {
	private ListView listView;
	private RelativeLayout headerLayout;
	private RelativeLayout bottomLayout;
	BoardAdapter adapter;
	ArrayList boards;
	Button button;
	TextView titleView;
	private FragmentManager fragmentManager;
	public BaseFragment currentFragment;
	/**
	 * Stops loadBoards from sending overlapping requests; cleared at the start of handleResult.
	 */
	boolean loading = false;
	private List posters;
	private List areaBoardPosters;

	@Override
	public void reset() {
	}

	@Override
	protected View createContentView() {
		View view = View.inflate(getActivity(),
				R.layout.activity_ranking_list, null);
		return view;
	}

	@Override
	protected void loadData() {
		loadBoards();
	}

	/**
	 * Needs a non-empty boards list, because the title and the first fragment both come from
	 * element 0.
	 */
	public void initViews() {
		StatusBarUtils.refreshStatusBar(getActivity());
		fragmentManager = getChildFragmentManager();
		adapter = new BoardAdapter(getActivity(), boards);
		titleView = (TextView) findView(R.id.title);
		titleView.setText(((RankBoard) boards.get(0)).getName());
		headerLayout = (RelativeLayout) findView(R.id.board_header);
		bottomLayout = (RelativeLayout) findView(R.id.board_bottom);
		bottomLayout.setVisibility(View.VISIBLE);
		button = (Button) findView(R.id.action_btn);

		View topView = getActivity().getLayoutInflater().inflate(
				R.layout.filter_popup_layout, null);
		listView = (ListView) topView.findViewById(R.id.filter_list);
		listView.setAdapter(adapter);
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);

		// The popup is 141dp wide, converted to pixels for the screen density, and as tall as its
		// content; it is focusable and touchable outside, and its background drawable lets outside
		// touches dismiss it.
		popupWindow = new PopupWindow(topView,
				DensityUtils.dip2px(getContext(), 141.0F),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The first board's id is passed as the category argument and its category as the poster
		// argument.
		showFragment(((RankBoard) boards.get(0)).getId(),
				((RankBoard) boards.get(0)).getCategory(),
				((RankBoard) boards.get(0)).getType());
		listView.setOnItemClickListener(new BoardItemClickListener(this));
		bottomLayout.setOnClickListener(new BoardMoreClickListener(this));
		bindAdapter();
	}

	PopupWindow popupWindow;

	/**
	 * Category 1 builds a BoardFragment and category 2 a PosterFragment; any other value, or a
	 * missing fragment manager, returns with nothing changed. The fragment replaces the body
	 * content under the category as its tag, and the commit allows state loss so that a
	 * transaction after the state is saved does not throw.
	 */
	final void showFragment(int category, int poster, int type) {
		BaseFragment fragment = null;
		if (category == 1) {
			BaseFragment temp = (BaseFragment) fragmentManager
					.findFragmentByTag(category + "");
			fragment = BoardFragment.newInstance(poster, type, posters, areaBoardPosters);
		} else if (category == 2) {
			BaseFragment temp = (BaseFragment) fragmentManager
					.findFragmentByTag(category + "");
			fragment = PosterFragment.newInstance(poster, type, posters, areaBoardPosters);
		}
		if (fragmentManager == null || fragment == null) {
			return;
		}
		currentFragment = fragment;
		if (!fragment.isAdded()) {
			fragmentManager.beginTransaction()
					.replace(R.id.body, fragment, category + "")
					.commitAllowingStateLoss();
		}

	}

	/**
	 * A null map only resets loading and dismisses the loading indicator; a failure code also
	 * shows the server message.
	 */
	final void handleResult(HashMap data) {
		loading = false;
		if (data != null) {
			int retCode = (Integer) data.get(NetKeys.RESULT_CODE);
			String retString = (String) data.get(NetKeys.RESULT_MESSAGE);
			if (retCode == NetKeys.RESULT_SUCCESS) {
				boards = (ArrayList) data.get("boards");
				posters =  (List)data.get("posters");
				areaBoardPosters=(List)data.get("area_board_poster");
				initViews();
			} else {
				Utils.showToast(getActivity(), retString);
			}
		}
		Utils.dismissLoading(getActivity());
	}

	/**
	 * Sends a GET with the fixed values gender 1, xc_rank 1 and city 0; the reply is parsed into a
	 * BoardResult.
	 */
	private void loadBoards() {
		if (loading) {
			return;
		}
		loading = true;
		RequestParams params = new RequestParams();
		params.put("gender", 1);
		params.put("xc_rank",  1);
		params.put("city",0);
		String url = BaseHttpRequest.buildUrl(NetKeys.BOARD_URL, 0);
		BoardResult result = new BoardResult();
		BaseHttpRequest request = new BaseHttpRequest(url, params, result, getContext());
		request.get(new BoardLoadListener(this));
	}

	private void bindAdapter() {
		listView.setAdapter(adapter);
	}
	
}
