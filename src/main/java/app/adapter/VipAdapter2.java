/*
 * Builds one expandable card per VIPDetial. The title, description and icons come from AppConfig
 * keyed by VIP level. A grid shows the permission icons, a hidden panel lists each permission's
 * icon and description, and two price labels each send a purchase request. Cards are built once
 * per position and kept in cachedViews, and notifyDataSetChanged clears that cache so the next
 * getView rebuilds them. Tapping a card header toggles its panel, while arrowIcon and
 * expandedPanel remember the last tapped card so that another card's tap can collapse it.
 */
package app.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.VIPDetial;
import com.alsania.domain.VPerm;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import app.db.AppConfig;
import app.request.dispatch.MessageTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipAdapter2 extends BaseAdapter {
	private BaseBindingActivity activity;
	ImageLoader imageLoader;
	private AppConfig config;
	private List<VIPDetial> vipList;
	/**
	 * The handler is optional; when it is non-null, purchase tasks are queued with it as an extra
	 * argument.
	 */
	private Handler handler;
	/**
	 * Views are kept by position and ignore convertView. A built view is stored at its position,
	 * and notifyDataSetChanged drops the cache.
	 */
	public List<View> cachedViews = new ArrayList<View>();
	/**
	 * These two fields are shared across all cards and hold the header arrow and the panel of the
	 * card tapped last.
	 */
	private ImageView arrowIcon;
	private View expandedPanel;

	public VipAdapter2(BaseBindingActivity activity, List<VIPDetial> vipList, Handler handler) {
		this.activity = activity;
		this.vipList = vipList;
		imageLoader = ImageLoader.getInstance(activity);
		this.config = AppConfig.getInstance();
		this.handler = handler;
	}

	/**
	 * Nulls both the list and the cache, after which getCount returns 0 and list views ask for no
	 * rows.
	 */
	public void release() {
		vipList = null;
		if (cachedViews != null) {
			cachedViews.clear();
			cachedViews = null;
		}
	}

	/**
	 * Queues a type 10080 MessageTask that carries only product_id, then shows the loading dialog.
	 * When a handler is present, the three-argument addTask form is used to pass it on.
	 */
	public void buyProduct(int productId, String customName) {
		HashMap<Object, Object> buyVipRequest = new HashMap<>();
		buyVipRequest.put("product_id", productId);
		if (handler != null) {
			activity.addTask(new MessageTask((short) 10080, buyVipRequest), activity, handler);
		} else {
			activity.addTask(new MessageTask((short) 10080, buyVipRequest), activity);
		}
		Utils.showLoadingDialog(activity);
	}

	@Override
	public int getCount() {
		return vipList == null ? 0 : vipList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the VIPDetial.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View itemView, ViewGroup parent) {
		// Each position's view is built once and then reused from the cache
		if (cachedViews.size() > pos && cachedViews.get(pos) != null) {
			return cachedViews.get(pos);
		}
		itemView = View.inflate(activity, R.layout.item_vip_layout, null);
		RelativeLayout heart_topbar = (RelativeLayout) itemView.findViewById(R.id.heart_topbar);
		TextView titleTextView = (TextView) itemView.findViewById(R.id.tvBuyVipTitle);
		TextView detailsTextView = (TextView) itemView.findViewById(R.id.tvBuyVipDetail);
		ImageView iconImage1 = (ImageView) itemView.findViewById(R.id.icon_img_one);
		final ImageView iconImage2 = (ImageView) itemView.findViewById(R.id.icon_img_two);
		ImageView iconImage3 = (ImageView) itemView.findViewById(R.id.iconImage3);
		final GridView gridView = (GridView) itemView.findViewById(R.id.gridView);
		ImageView requireImage1 = (ImageView) itemView.findViewById(R.id.ivMarketPrice);
		TextView priceTextView1 = (TextView) itemView.findViewById(R.id.tvVipPrice);
		ImageView requireImage2 = (ImageView) itemView.findViewById(R.id.ivDiamondPrice);
		TextView priceTextView2 = (TextView) itemView.findViewById(R.id.tvDiamondPrice);
		final LinearLayout add_layout = (LinearLayout) itemView.findViewById(R.id.add_layout);
		final VIPDetial detialForList = vipList.get(pos);
		String vipTitle;
		int vip = detialForList.getVip();

		// getVipValue slots used for this level: 0 for iconImage3, 2 for iconImage1, 4 for the
		// title, 1 for the detail text, and 3 for both price icons.
		imageLoader.displayImage(config.getVipValue(vip, 0), iconImage3);
		imageLoader.displayImage(config.getVipValue(vip, 2), iconImage1);
		vipTitle = config.getVipValue(vip, 4);
		String vipDetail = config.getVipValue(vip, 1);
		titleTextView.setText(vipTitle);
		detailsTextView.setText(vipDetail);
		String imgUrl;
		gridView.setVisibility(View.VISIBLE);
		// The grid gets a PermAdapter over the same perms list that fills the panel below.
		PermAdapter p = new PermAdapter(vipList.get(pos));

		gridView.setAdapter(p);
		// A detached copy of one grid cell, used only to measure a row height once the first perm
		// icon has loaded.
		final FrameLayout layout = (FrameLayout) View.inflate(activity, R.layout.item_perm_layout, null);
		final ImageView img = (ImageView) layout.findViewById(R.id.icon_img);
		// Size the grid to one or two rows of permission icons
		ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				img.setImageBitmap(response.getBitmap());
				layout.measure(0, 0);
				int height = layout.getMeasuredHeight();
				ViewGroup.LayoutParams params = gridView.getLayoutParams();
				// More than 7 perms gives two rows. For example, 9 perms with a measured cell
				// height of 60 px set the grid to 120 px, while 7 or fewer perms give 60 px.
				if (detialForList.getPerms().size() > 7) {
					params.height = height * 2;
				} else {
					params.height = height;
				}
				gridView.setLayoutParams(params);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a load failure, the same sizing runs with the cell measured without its icon.
				layout.measure(0, 0);
				int height = layout.getMeasuredHeight();
				ViewGroup.LayoutParams params = gridView.getLayoutParams();
				if (detialForList.getPerms().size() > 7) {
					params.height = height * 2;
				} else {
					params.height = height;
				}
				gridView.setLayoutParams(params);
			}
		};
		// Index 0 is read without a check, so each VIPDetial needs at least one perm. Loading that
		// first icon triggers the grid sizing.
		imgUrl = detialForList.getPerms().get(0).getP_image();
		imageLoader.displayImage(imgUrl, img, listener);
		int size = detialForList.getPerms().size();
		// Each perm adds an icon-and-text row to add_layout. Because the card is cached, this runs
		// once per built card.
		for (int i = 0; i < size; i++) {
			View view = View.inflate(activity, R.layout.item_vip_list_text_style, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.tvText1);
			TextView textView = (TextView) view.findViewById(R.id.tvText2);
			imageLoader.displayImage(detialForList.getPerms().get(i).getP_image(), imageView);
			textView.setText(detialForList.getPerms().get(i).getP_des());
			add_layout.addView(view);
		}

		imageLoader.displayImage(config.getVipValue(detialForList.getVip(), 3), requireImage1);
		// Products 0 and 1 fill the two price labels, so each VIPDetial needs at least two
		// products.
		priceTextView1.setText(detialForList.getProducts().get(0).getName());

		imageLoader.displayImage(config.getVipValue(detialForList.getVip(), 3), requireImage2);
		priceTextView2.setText(detialForList.getProducts().get(1).getName());

		// Each label buys its own product by id; the name argument goes to buyProduct as well.
		priceTextView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyProduct(detialForList.getProducts().get(0).getProductid(), detialForList.getProducts().get(0).getName());
			}
		});

		priceTextView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyProduct(detialForList.getProducts().get(1).getProductid(), detialForList.getProducts().get(1).getName());
			}
		});
		
		// Toggle this item's permission list and collapse the one expanded before
		heart_topbar.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Collapses the previously tapped panel only when it belongs to another card. For
				// the same card, the toggle below decides instead.
				if(expandedPanel != null && arrowIcon != null && !expandedPanel.equals(add_layout)){
					expandedPanel.setVisibility(View.GONE);
					arrowIcon.setImageResource(R.drawable.arrow_down);
				}
				// Records this card before toggling, so a later tap on another card can collapse
				// this one.
				expandedPanel = add_layout;
				arrowIcon = iconImage2;
				// isShown also checks the panel's ancestors, not only the panel's own visibility.
				if (add_layout.isShown()) {
					add_layout.setVisibility(View.GONE);
					iconImage2.setImageResource(R.drawable.arrow_down);
				} else {
					add_layout.setVisibility(View.VISIBLE);
					iconImage2.setImageResource(R.drawable.arrow_up);
				}
			}
			
		});
		// Pads the cache with nulls up to pos so that set works for out-of-order positions. For
		// example, building pos 3 first on an empty cache adds four nulls and then stores the card
		// at index 3.
		while (cachedViews.size() <= pos) {
			cachedViews.add(null);
		}
		cachedViews.set(pos, itemView);
		return itemView;
	}

	@Override
	public void notifyDataSetChanged() {
		if (cachedViews != null) {
			cachedViews.clear();
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Feeds the grid one icon per perm, recycling cells through a holder. It keeps the perms list
	 * reference taken from the given VIPDetial.
	 */
	private class PermAdapter extends BaseAdapter {
		List<VPerm> perms;

		public PermAdapter(VIPDetial detialForList) {
			this.perms = detialForList.getPerms();
		}

		@Override
		public int getCount() {
			// A null perms list gives an empty grid.
			if (perms == null)
				return 0;
			return perms.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.item_perm_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.icon_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			imageLoader.displayImage(perms.get(position).getP_image(), viewHolder.imageView);
			return convertView;
		}

		public class ViewHolder {
			ImageView imageView;
		}
	}
}
