/*
 * Shows one prop's details and a paged list of people linked to it, both loaded by a task request
 * that sends admin_pid, start_index and record_num. Replies come back through refresh, which
 * switches on the action code the request was built with: 10086 stores the prop and the people and
 * redraws them, and a successful 10084 starts a new header refresh so the list reloads. The
 * loading flag is shared by both requests, so only one runs at a time until refresh clears it.
 * Tapping a person's action button opens a buy prompt when the prop's own count is zero or less,
 * and otherwise sends the add request for that person.
 */
package com.alsania.ui;

import app.requests.DialogHelper;
import app.requests.TaskRequest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PropInfo;
import com.alsania.domain.PropPerson;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.HashMap;
import java.util.List;

import app.api.ApiConfig;
import app.config2.ConfigManager;
import app.util2.AppPrefs;

/**
 * 进场提示
 */
public class LoginNotifyPropDetialActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {
	private RelativeLayout propLayout;
	private ImageView propImage, vipImage;
	private TextView propNameText;
	private TextView ownNumText;
	private TextView ownLabel;
	private ListView listView;

	private PullToRefreshView refreshView;

	/**
	 * Both are replaced as a whole by each successful 10086 reply; the adapter reads persons
	 * directly, so getCount and getView see the new list at once.
	 */
	private PropInfo propInfo;
	private List<PropPerson> persons;
	/**
	 * Set from the size of the last reply and used only to pick the footer state in bindProp.
	 */
	private boolean hasMore = true;

	private View footerView;
	private LoadMoreFooter footerHelper;

	/**
	 * Sent as start_index; onHeaderRefresh sets it back to 0, so a pull always asks for the first
	 * page.
	 */
	private int startIndex;
	private int recordNum = 20;
	/**
	 * Set when a request is sent and cleared at the start of refresh, so a second tap or pull
	 * before the reply arrives is ignored.
	 */
	private boolean loading;
	/**
	 * Comes from the intent extra and defaults to 0 when absent; it is sent with both requests.
	 */
	private int adminPid;

	private LoginResultInfo loginInfo;
	private ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginnotify_prop_detial);

		adminPid = getIntent().getIntExtra("admin_pid", 0);
		loginInfo = AppPrefs.loadLoginInfo(getApplicationContext());

		init();
		// The loader is created before the first refresh starts because bindProp and the adapter's
		// getView both use it to draw images.
		imageLoader = ImageLoader.getInstance(getApplicationContext());
		refreshView.startHeaderRefresh();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Reloads the list each time the screen comes back into view, such as after returning from
		// the store screen.
		refreshView.startHeaderRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void init() {
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		refreshView.setOnHeaderRefreshListener(this);

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.loginnotify_prop_detial_title);

		((Button) findViewById(R.id.back_btn)).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		propLayout = (RelativeLayout) findViewById(R.id.prop_layout);
		propImage = (ImageView) findViewById(R.id.prop_image);
		vipImage = (ImageView) findViewById(R.id.vip_image);
		propNameText = (TextView) findViewById(R.id.prop_name_text);
		ownNumText = (TextView) findViewById(R.id.own_num_text);
		ownLabel = (TextView) findViewById(R.id.own_label);
		listView = (ListView) findViewById(R.id.pull_refresh_list);

		// The footer is added before setAdapter, which older ListView versions require for footers
		// to show.
		footerHelper = new LoadMoreFooter(this);
		footerView = footerHelper.getView();
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		startIndex = 0;
		requestPropList();
	}

	private void requestPropList() {
		// Requests made while loading is true are dropped, not queued.
		if (loading == false) {
			loading = true;
			HashMap<Object, Object> data = new HashMap<Object, Object>();
			data.put("admin_pid", adminPid);
			data.put("start_index", startIndex);
			data.put("record_num", recordNum);

			// 10086 is the action code that refresh matches to route this reply.
			TaskRequest taskRequest = new TaskRequest(10086,
					data);
			addTask(taskRequest, LoginNotifyPropDetialActivity.this);
		}
	}

	private void requestAddFriend(int fuid) {
		if (loading == false) {
			loading = true;
			HashMap<Object, Object> data = new HashMap<Object, Object>();
			data.put("admin_pid", adminPid);
			// The user's own id comes from the login info loaded in onCreate; fuid is the person
			// whose button was tapped.
			data.put("uid", loginInfo.getUserId());
			data.put("fuid", fuid);
			TaskRequest taskRequest = new TaskRequest(
					10084, data);
			addTask(taskRequest, LoginNotifyPropDetialActivity.this);
		}
	}

	private void bindProp() {
		imageLoader.displayImage(propInfo.getImage(), propImage);
		propNameText.setText(propInfo.getName());
		// The text is the left string, then the own count, then the dot string; this count also
		// decides in FuidClickListener whether a tap buys or adds.
		ownNumText.setText(getString(R.string.left) + propInfo.getOwn_num() + getString(R.string.dot));

		propLayout.setVisibility(View.VISIBLE);
		ownLabel.setVisibility(View.VISIBLE);

		// A level of 0 leaves vipImage unchanged; other levels load the icon URL from
		// ConfigManager.
		if (propInfo.getVip_level() != 0) {
			imageLoader.displayImage(ConfigManager.getInstance().getVipIconUrl(propInfo.getVip_level(),
					0), vipImage);
		}

		// The list is redrawn here, after the header views are filled, so the rows and the footer
		// update together.
		adapter.notifyDataSetChanged();
		// Footer state 0 is used while more rows may exist, and 2 once the list is known to be
		// complete.
		if (hasMore) {
			footerHelper.setState(0);
		} else {
			footerHelper.setState(2);
		}
	}

	@Override
	public void refresh(Object... params) {
		// Cleared before the reply is read, so a failed or rejected reply still lets the next
		// request go out.
		loading = false;
		DialogHelper.dismissProgress(LoginNotifyPropDetialActivity.this);
		refreshView.resetHeader();
		// params[0] is the action code and params[1] the result map; both casts fail if the caller
		// passes another shape.
		int action = (Integer) params[0];
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
		String message = (String) result.get(ApiConfig.messageKey);

		switch (action) {
			case 10086 :
				if (statusCode == 0) {
					propInfo = (PropInfo) result.get("prop");
					persons = (List) result.get("persons");
					// With recordNum 20, a reply of 20 people sets hasMore true and the footer to
					// state 0, while 7 people or a null list set it false and the footer to state
					// 2.
					if (persons == null || persons.size() < recordNum) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					// persons is stored even when the prop is missing, but the redraw happens only
					// inside bindProp.
					if (propInfo != null) {
						bindProp();
					}
				} else {
					Utils.showToast(message);
				}
				break;
			case 10084 :
				if (statusCode == 0) {
					// After a successful add, the list is reloaded so the new counts show; the
					// message is shown whether the add succeeded or not.
					refreshView.startHeaderRefresh();
				}
				Utils.showToast(message);
				break;
			default :
				break;
		}
	}

	private void showBuyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				LoginNotifyPropDetialActivity.this);
		builder.setMessage(R.string.loginnotify_buyprop_tip);
		builder.setPositiveButton(R.string.ok_button,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								getApplicationContext(),
								StorePropDetialActivity.class);
						// putExtra takes the prop here only because PropInfo is Parcelable or
						// Serializable; the store screen gets the prop as last loaded.
						intent.putExtra("prop", propInfo);
						startActivity(intent);
					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}

	/**
	 * Each row gets its own instance carrying that row's fuid, since the list reuses row views.
	 */
	class FuidClickListener implements View.OnClickListener {
		int fuid;

		public FuidClickListener(int fuid) {
			this.fuid = fuid;
		}

		@Override
		public void onClick(View v) {
			// without any props left the user is sent to the store instead
			if (propInfo.getOwn_num() <= 0) {
				showBuyDialog();
			} else {
				requestAddFriend(fuid);
			}
		}

	};

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// With no reply yet the list has no rows, so getView is never asked for a position in
			// a null list.
			return persons == null ? 0 : persons.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view is inflated only when none is offered for reuse; its child views are
			// looked up once and kept in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_person_loginnotify_prop_detial, null);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.prop_image);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.prop_name_text);
				holder.priceText = (TextView) convertView
						.findViewById(R.id.own_num_text);
				holder.actionButton = (Button) convertView
						.findViewById(R.id.action_button);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both click listeners are set again on every bind because a reused row may still hold
			// the listeners of an earlier person.
			final PropPerson person = persons.get(position);
			imageLoader.displayImage(person.getAvatar(), holder.avatar);
			holder.avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							CardActivity.class);
					intent.putExtra("id", person.getFuid());
					startActivity(intent);
				}
			});
			holder.nameText.setText(person.getUsername());
			// The row shows the left string, the person's valid value and its unit, in the view
			// named as a price.
			holder.priceText.setText(getString(R.string.left) + person.getValid()
					+ person.getUnit());
			holder.actionButton.setOnClickListener(new FuidClickListener(
					person.getFuid()));
			return convertView;
		}

		class ViewHolder {
			ImageView avatar;
			TextView nameText;
			TextView priceText;
			Button actionButton;
		}
	};
}
