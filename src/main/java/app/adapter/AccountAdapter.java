/*
 * Binds a list of account records to list rows, one row per account, using the account_list_item
 * layout. getView inflates a row only when no recycled view is passed in, caches its child views
 * in an AccountViewHolder stored as the view's tag, then fills in the avatar, the current-login
 * badge, the login-type label and icon, the user name, the wealth icon and the show-ID text from
 * the record at that position. Images load through the ImageLoader instance obtained in the
 * constructor.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.AccountInfo;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import image.ImageViewListener;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

	private List<AccountInfo.DataBean> accounts;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Holds the row being bound; it is reassigned on every getView call, so it only refers to a
	 * given row during that call.
	 */
	private AccountViewHolder holder;

	public AccountAdapter(Context context, List<AccountInfo.DataBean> accounts) {
		this.context = context;
		this.accounts = accounts;
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		int count = 0;
		if (accounts != null){
			count = accounts.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return accounts == null ? null : accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.account_list_item, null);
			holder = new AccountViewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.account_head);
			holder.loginBadge = (ImageView) convertView.findViewById(R.id.icon_checked);
			holder.loginTypeText = (TextView) convertView.findViewById(R.id.tv_login_type);
			holder.loginTypeIcon = (ImageView) convertView.findViewById(R.id.icon_login_type);
			holder.userNameText = (TextView) convertView.findViewById(R.id.account_name);
			holder.wealthIcon = (ImageView) convertView.findViewById(R.id.account_wealth);
			holder.showIdText = (TextView) convertView.findViewById(R.id.account_id);
			holder.container = convertView.findViewById(R.id.account_container);
			convertView.setTag(holder);
		} else {
			holder = (AccountViewHolder) convertView.getTag();
		}

		// Every view below is written on each bind, with both outcomes of each condition handled,
		// so a recycled row is fully rebound to the new account.
		AccountInfo.DataBean account = accounts.get(position);

		//头像
		imageLoader.displayImage(account.avatar, holder.avatarView, new ImageViewListener(holder.avatarView));
		//是否是当前登录的账户
		holder.loginBadge.setVisibility(account.isLogin ? View.VISIBLE : View.GONE);
		//登录类型
		int type = account.loginType;
		// Each recognised loginType code selects a fixed label and icon. Any other code clears
		// both, so a recycled row does not keep the previous account's type.
		if (type == 0) {
			holder.loginTypeText.setText("账号登录");
			holder.loginTypeIcon.setImageResource(R.drawable.icon_login_account);
		} else if (type == 1) {
			holder.loginTypeText.setText("微博登录");
			holder.loginTypeIcon.setImageResource(R.drawable.icon_login_sina);
		} else if (type == 2) {
			holder.loginTypeText.setText("QQ登录");
			holder.loginTypeIcon.setImageResource(R.drawable.icon_login_qq);
		} else if (type == 5) {
			holder.loginTypeText.setText("微信登录");
			holder.loginTypeIcon.setImageResource(R.drawable.icon_login_wx);
		} else if (type == 7) {
			holder.loginTypeText.setText("手机号码登录");
			holder.loginTypeIcon.setImageResource(R.drawable.icon_login_phone);
		} else {
			holder.loginTypeText.setText("");
			holder.loginTypeIcon.setImageDrawable(null);
		}
		//用户昵称
		holder.userNameText.setText(account.userName);
		//财富等级
		int wealth = account.wealth;
		// A wealth of zero or less hides the icon with INVISIBLE rather than GONE, so its space
		// stays reserved and the row layout does not shift. A positive value loads an image from
		// the URL that Utils.getCreditUrl builds for it.
		if (wealth > 0) {
			holder.wealthIcon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(Utils.getCreditUrl(wealth), holder.wealthIcon);
		} else {
			holder.wealthIcon.setVisibility(View.INVISIBLE);
		}

		//显示ID
		holder.showIdText.setText(String.format(context.getString(R.string.show_id), account.showId));
		return convertView;
	}

	public class AccountViewHolder{
		public ImageView avatarView;
		public ImageView loginBadge;
		public TextView loginTypeText;
		public ImageView loginTypeIcon;
		public TextView userNameText;
		public ImageView wealthIcon;
		public TextView showIdText;
		public View container;
	}
}
