/*
 * Shows a family's members in a paged pull-to-refresh list and lets the user act on one member
 * through a bottom menu or a confirm dialog. Page loads (action 10102) and member operations
 * (action 10103) are sent with addTask, with this activity as the callback. Every reply comes back
 * through refresh, which clears the loading flag, merges pages and branches on the action code.
 * The loading, startIndex, hasMore and refreshPending fields are shared by both kinds of request,
 * so only one request is sent at a time, and a pull made meanwhile is replayed after the reply.
 * Which menu buttons show depends on myClass, taken from the latest page reply.
 */
package com.alsania.ui.family;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.adapter.MemberAdapter;
import com.alsania.domain.FamilyMember;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.UserInfoManager;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.OnRefreshListener;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 成员列表
 */
public class FamilyMemberActivity extends BaseActivity implements OnRefreshListener {
	/**
	 * 成员列表分页加载每页数量
	 */
	private int pageSize = 32;
	/** 加载成员起始位置 */
	private int startIndex;
	/** 标识是否还有更多数据 */
	private boolean hasMore = true;
	/** 标识是否正在加载 */
	private boolean loading;
	/** 标识加载期间是否收到了下拉刷新请求 */
	private boolean refreshPending;
	/**
	 * Rows for the adapter; refresh fills or clears this list and then notifies the adapter.
	 */
	private List members = new ArrayList();

	private PullToRefreshView refreshView;
	private ListView listView;
	private LoadMoreFooter footerView;
	private View footerLayout;
	private MemberAdapter adapter;

	private LoginResultInfo userInfo;
	private int category;
	private MemberMenuClickListener clickListener;

	Dialog menuDialog;
	Button btnFirst;
	Button btnSecond;
	Button btnThird;
	Button btnFourth;
	Button btnFifth;
	Button btnSixth;
	Button btnSeventh;
	/** 需要操作的那个员工信息 */
	FamilyMember selectedMember;
	int lastVisibleIndex;

	private int familyId;
	/** 拿到操作成员列表的权限 ----0，1，2 */
	private int myClass;

	/** 数据刷新后更新 */
	private void updateFooterAndNotify() {
		if (hasMore) {
			// Footer state 0 while more pages may follow, 2 once the last page has arrived; the
			// adapter is notified afterwards, so the footer and rows change together.
			footerView.setState(0);
		} else {
			footerView.setState(2);
		}
		adapter.notifyDataSetChanged();
	}

	/** 成员数据的加载 */
	final void loadMembers() {
		// 当有更多数据且没有在加载时，可以进行加载
		if (!loading && hasMore) {
			// Set before sending so a scroll trigger or a second pull cannot start an overlapping
			// request; refresh clears it when the reply arrives, even a null one.
			loading = true;
			if (startIndex == 0) {
				footerView.setState(0);
			} else {
				footerView.setState(1);
			}
			// Asks for pageSize records from startIndex, e.g. startindex 0 with recordnum 32 for
			// the first page, then startindex 32 after a full first page.
			HashMap parameters = new HashMap();
			parameters.put("family_id", familyId);
			parameters.put("startindex", startIndex);
			parameters.put("recordnum", pageSize);

			RequestTask task = new RequestTask(10102, parameters);
			addTask(task, this);
		}
	}

	/** 对选中的成员执行操作 */
	void operateMember(int type) {
		// Shares the loading flag with page loads, so an operation is ignored while a page is
		// loading, and a pull made during the operation is deferred.
		if (!loading) {
			loading = true;
			HashMap parameters = new HashMap();
			parameters.put("type", type);
			parameters.put("family_id", familyId);
			// Relies on selectedMember having been set by showMemberMenu before the menu or
			// confirm dialog was shown.
			parameters.put("fuid", selectedMember.getUserId());

			RequestTask task = new RequestTask(10103, parameters);
			addTask(task, this);
			Utils.showProgress(this);
		}
	}

	/** 显示选项列表对话框 */
	public void showMemberMenu(FamilyMember familyMember) {
		// 在拿到员工信息之后，后面操作要用到
		selectedMember = familyMember;

		// category为1时只弹出确认对话框
		if (category == 1) {
			// Choosing another member asks for confirmation with button id 3; choosing oneself
			// only shows an information dialog and sends nothing.
			if (selectedMember.getUserId() != userInfo.getUserId()) {
				String message = getString(R.string.hand_family_to) +
						selectedMember.getNickname() + "?";
				showConfirm(message, 3);
			} else {
				new AlertDialog.Builder(this).setMessage(R.string.hand_family_to_self).setNegativeButton(R.string.confirm, null).show();
			}
			return;
		}
		// The dialog and its seven buttons are built once and reused; later calls only change
		// which buttons are visible.
		if (menuDialog == null) {
			menuDialog = new Dialog(this, R.style.family_member_menu);
			View view = View.inflate(this, R.layout.family_member_menu, null);
			btnFirst = (Button) view.findViewById(R.id.view1);
			btnSecond = (Button) view.findViewById(R.id.view2);
			btnThird = (Button) view.findViewById(R.id.view3);
			btnFourth = (Button) view.findViewById(R.id.view4);
			btnFifth = (Button) view.findViewById(R.id.view5);
			btnSixth = (Button) view.findViewById(R.id.view6);
			btnSeventh = (Button) view.findViewById(R.id.view7);

			btnFirst.setOnClickListener(clickListener);
			btnSecond.setOnClickListener(clickListener);
			btnThird.setOnClickListener(clickListener);
			btnFourth.setOnClickListener(clickListener);
			btnFifth.setOnClickListener(clickListener);
			btnSixth.setOnClickListener(clickListener);
			btnSeventh.setOnClickListener(clickListener);

			menuDialog.setContentView(view);
			menuDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			menuDialog.getWindow().setGravity(Gravity.BOTTOM);
			menuDialog.getWindow().setWindowAnimations(R.style.family_member_menu_anim);
			menuDialog.setCanceledOnTouchOutside(true);
		}
		// 选中自己时只显示第一个选项
		if (userInfo.getUserId() == familyMember.getUserId()) {
			btnFirst.setVisibility(View.VISIBLE);
			btnSecond.setVisibility(View.GONE);
			btnThird.setVisibility(View.GONE);
			btnFourth.setVisibility(View.GONE);
			btnFifth.setVisibility(View.GONE);
			btnSixth.setVisibility(View.GONE);
		} else {
			// 根据自己的身份和选中成员的身份显示不同的选项
			if (myClass == 0) {
				btnFirst.setVisibility(View.VISIBLE);
				btnSecond.setVisibility(View.VISIBLE);
				btnThird.setVisibility(View.GONE);
				btnFourth.setVisibility(View.GONE);
				btnFifth.setVisibility(View.GONE);
				btnSixth.setVisibility(View.GONE);
			} else if (myClass == 2) {
				if (familyMember.getMemberClass() == 1) {
					btnFirst.setVisibility(View.VISIBLE);
					btnSecond.setVisibility(View.VISIBLE);
					btnThird.setVisibility(View.VISIBLE);
					btnFifth.setVisibility(View.VISIBLE);
					btnSixth.setVisibility(View.VISIBLE);
					btnFourth.setVisibility(View.GONE);
				} else {
					btnFirst.setVisibility(View.VISIBLE);
					btnSecond.setVisibility(View.VISIBLE);
					btnThird.setVisibility(View.VISIBLE);
					btnFourth.setVisibility(View.VISIBLE);
					btnSixth.setVisibility(View.VISIBLE);
					btnFifth.setVisibility(View.GONE);
				}
			} else if (myClass == 1) {
				if (familyMember.getMemberClass() == 0) {
					btnFirst.setVisibility(View.VISIBLE);
					btnSecond.setVisibility(View.VISIBLE);
					btnThird.setVisibility(View.VISIBLE);
					btnFourth.setVisibility(View.GONE);
					btnFifth.setVisibility(View.GONE);
					btnSixth.setVisibility(View.GONE);

				} else {
					btnFirst.setVisibility(View.VISIBLE);
					btnSecond.setVisibility(View.VISIBLE);
					btnThird.setVisibility(View.GONE);
					btnFourth.setVisibility(View.GONE);
					btnFifth.setVisibility(View.GONE);
					btnSixth.setVisibility(View.GONE);

				}

			}

		}
		menuDialog.show();

	}

	/** 操作失败时的提示对话框 */
	private void showMessage(String message) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.confirm, null).show();
	}

	/**
	 * 选择操作后确认对话框
	 * 
	 * @param message
	 *            确认消息
	 * @param btnId
	 *            点选的是哪个操作按钮
	 */
	final void showConfirm(String message, int btnId) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.confirm, new MemberConfirmListener(this, btnId))
				.setNegativeButton(R.string.cancel, null).show();
	}

	// 数据刷新 包括一开始加载以及点击“更多”后的加载
	@Override
	public void refresh(Object... params) {
		// Cleared first, so a failed or null reply still unblocks later loads and the deferred
		// pull check at the end can run.
		loading = false;
		TaskManager.remove(this);
		refreshView.onHeaderRefreshComplete();
		Utils.dismissProgress(this);

		// params[0] is the action code the task was built with; params[1] is the reply map, which
		// may be null.
		int action = (Integer) params[0];
		HashMap result = (HashMap) params[1];

		if (result != null) {
			int status = (Integer) result.get(NetKeys.CODE);
			String msg = (String) result.get(NetKeys.MESSAGE);
			switch (action) {
				case 10102:
					// 分页成员列表数据刷新
					if (status == 0) {
						// Updated on every successful page, so the menu follows the latest role
						// the server reports.
						myClass = (Integer) result.get("my_class");
						List newMembers = (List) result.get("members");
						if (newMembers != null && newMembers.size() > 0) {
							// 下拉刷新时，清空类表
							if (startIndex == 0) {
								members.clear();
							}
							// 将新的成员集合加入原先的集合中
							members.addAll(newMembers);
							// With pageSize 32, a reply of 32 moves startIndex from 0 to 32 and
							// keeps hasMore; a following reply of 5 moves it to 37 and ends
							// paging.
							startIndex = startIndex + newMembers.size();
							if (newMembers.size() < pageSize) {
								hasMore = false;
							} else {
								hasMore = true;
							}
						} else {
							hasMore = false;
						}
					} else {
						Utils.showToast(getApplicationContext(), msg);
					}

					updateFooterAndNotify();
					break;
				case 10103:
					// 对单个成员进行操作
					if (status == 0 && category == 1) {
						// When the screen was opened with category 1, a successful operation
						// closes it; otherwise the pull refresh restarts to reload the list and
						// the server message is shown.
						finish();
					} else if (status == 0) {
						refreshView.startRefresh();
						Utils.showToast(getApplicationContext(), msg);

					} else if (status != -100 && status > -2019 && status < -2001) {
						Utils.showToast(getApplicationContext(), msg);
					} else {
						showMessage(msg);
					}
					break;

				default:
					break;
			}
		}

		// Replays a pull that arrived while the request was pending; the loading check skips it if
		// handling this reply already started a new request.
		if (refreshPending && !loading) {
			onRefresh(refreshView);
		}
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.title_text)).setText(R.string.family_members_title);
		((Button) findViewById(R.id.left_button)).setOnClickListener(clickListener);
		refreshView = (PullToRefreshView) findViewById(R.id.onrefresh_reflash_view);
		refreshView.setOnRefreshListener(this);

		listView = (ListView) findViewById(R.id.family_member_list);
		// footer view
		footerView = new LoadMoreFooter(this);
		footerLayout = footerView.getView();
		// The footer is added before setAdapter, which older ListView versions require for footers
		// to appear.
		listView.addFooterView(footerLayout);
		adapter = new MemberAdapter(this, members);

		listView.setAdapter(adapter);
		listView.setOnScrollListener(new MemberScrollListener(this));
		// 第一次进来主动刷新去拿数据
		refreshView.startRefresh();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_members);

		// These fields are set before init, because init registers clickListener and starts the
		// first refresh, whose load sends familyId.
		familyId = getIntent().getIntExtra("family_id", 0);
		clickListener = new MemberMenuClickListener(this);
		userInfo = UserInfoManager.getUserInfo(FamilyMemberActivity.this.getApplicationContext());

		// 表示从哪个界面跳转过来的
		category = getIntent().getIntExtra("category", 0);

		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh(PullToRefreshView view) {
		// A pending request keeps its offset; the pull is taken once its reply has been handled.
		if (loading) {
			refreshPending = true;
			return;
		}
		refreshPending = false;
		// A pull always restarts from the first page. Resetting hasMore lets loadMembers run even
		// after the last page, and refresh clears the old rows when a non-empty first page
		// returns.
		startIndex = 0;
		hasMore = true;
		loadMembers();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
