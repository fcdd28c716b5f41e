/*
 * Shows a contribution ranking with two kinds of row: position 0 is one header row showing the
 * first three list entries, and each later position is an ordinary row for one entry from the
 * fourth onward. setData replaces the list and triggers a refresh. getCount and getView both work
 * from that list, shifting list indices by two so that row 1 shows index 3. Avatars are drawn as
 * rounded bitmaps through RankImageListener, and tapping one of the three header slots opens
 * CardActivity with that entry's uid.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import java.util.ArrayList;

public class ContributionAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Stays null until setData is called; while it is null, getCount returns 0 and no rows are
	 * shown.
	 */
	private ArrayList<ArmyContributionBean> contributions=null;
	private ImageLoader imageLoader;
	final int TYPE_TOP=0;
	final int TYPE_ITEM=1;
	/**
	 * One listener instance serves all three header slots. It tells them apart by view id and
	 * reads contributions at click time.
	 */
	RankClickListener itemClickListener=new RankClickListener();
	
	public ContributionAdapter(Context context){
		this.context=context;
		imageLoader = ImageLoader.getInstance(context);
	}
	
	public void setData(ArrayList<ArmyContributionBean> contributionList){
		this.contributions=contributionList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		int contributionCount = 0;
		if(contributions!=null){
			//金榜main排行榜从第四名开始（显示的是从第四名开始）
			int size = contributions.size();
			// One header row plus one row per entry after the third. For example, 10 entries give
			// 10 - 2 = 8 rows: row 0 covers indices 0 to 2 and rows 1 to 7 cover indices 3 to 9.
			// With 3 or fewer entries, including an empty list, only the header row remains.
			contributionCount = size > 3 ? size - 2 : 1; //显示时从第四名开始
		}
		return contributionCount;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		if(contributions!=null){
			item = contributions.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class TopThreeHolder{
		TextView nameText1;
		TextView nameText2;
		TextView nameText3;
		TextView scoreText1;
		TextView scoreText2;
		TextView scoreText3;
		LinearLayout rankLayout1;
		LinearLayout rankLayout2;
		LinearLayout rankLayout3;
		ImageView avatarView1;
		ImageView avatarView2;
		ImageView avatarView3;
	}
	
	class RankItemHolder{
		TextView rankText;
		ImageView avatarView;
		ImageView photoView;
		TextView nameText;
		TextView scoreText;
	}
	
	
	 /**
	  * Position 0 is always the header. getViewTypeCount reports two kinds, so ListView only hands
	  * recycled views back to rows of the same kind, which keeps the tag casts below valid.
	  */
	 @Override  
     public int getItemViewType(int position) {  
         // 分两种类型  
         if(position==0){  
             return TYPE_TOP;  
         }else{  
             return TYPE_ITEM;  
         }  
     }  
   
     @Override  
     public int getViewTypeCount() {  
         return 2;  
     } 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		TopThreeHolder topHolder=null;
		RankItemHolder itemHolder=null;
		// A new row is inflated from the layout for its kind, and its child views are cached in
		// the matching holder, which is stored as the view's tag.
		if (convertView == null) {
			if(type==TYPE_TOP){
				topHolder=new TopThreeHolder();
				convertView = LayoutInflater.from(this.context).inflate(R.layout.contribution_top_item, parent, false);
				topHolder.nameText1=(TextView)convertView.findViewById(R.id.rank_name1);
				topHolder.nameText2=(TextView)convertView.findViewById(R.id.rank_name2);
				topHolder.nameText3=(TextView)convertView.findViewById(R.id.rank_name3);
				topHolder.scoreText1=(TextView)convertView.findViewById(R.id.rank_score1);
				topHolder.scoreText2=(TextView)convertView.findViewById(R.id.rank_score2);
				topHolder.scoreText3=(TextView)convertView.findViewById(R.id.rank_score3);
				topHolder.avatarView1=(ImageView)convertView.findViewById(R.id.rank_avatar1);
				topHolder.avatarView2=(ImageView)convertView.findViewById(R.id.rank_avatar2);
				topHolder.avatarView3=(ImageView)convertView.findViewById(R.id.rank_avatar3);
				topHolder.rankLayout1=(LinearLayout)convertView.findViewById(R.id.rank_layout1);
				topHolder.rankLayout2=(LinearLayout)convertView.findViewById(R.id.rank_layout2);
				topHolder.rankLayout3=(LinearLayout)convertView.findViewById(R.id.rank_layout3);
				convertView.setTag(topHolder);
			}else if(type==TYPE_ITEM){
				itemHolder=new RankItemHolder();
				convertView = LayoutInflater.from(this.context).inflate(R.layout.contribution_listitem, parent, false);
				itemHolder.rankText=(TextView)convertView.findViewById(R.id.list_rank_order);
				itemHolder.avatarView=(ImageView)convertView.findViewById(R.id.list_rank_avatar);
				itemHolder.photoView=(ImageView)convertView.findViewById(R.id.list_rank_photo);
				itemHolder.nameText=(TextView)convertView.findViewById(R.id.list_rank_name);
				itemHolder.scoreText=(TextView)convertView.findViewById(R.id.list_rank_score);
				convertView.setTag(itemHolder);
			}			
		}else{
			if(type==TYPE_TOP){
				topHolder=(TopThreeHolder)convertView.getTag();
			}else if(type==TYPE_ITEM){
				itemHolder=(RankItemHolder)convertView.getTag();
			}
			
		}
		
		if(type==TYPE_TOP){
			if(contributions!=null){
				// Each header slot is filled only when the list reaches that index and the entry
				// there is not null.
				if(contributions.size()>0&&contributions.get(0)!=null){
					topHolder.nameText1.setText(contributions.get(0).getNickName());
					topHolder.scoreText1.setText(""+contributions.get(0).getTotalContribution());
					imageLoader.displayImage(contributions.get(0).getAvatar(),topHolder.avatarView1,new RankImageListener(topHolder.avatarView1));
					topHolder.rankLayout1.setOnClickListener(itemClickListener);
				}
				if(contributions.size()>1&&contributions.get(1)!=null){
					topHolder.nameText2.setText(contributions.get(1).getNickName());
					topHolder.scoreText2.setText(""+contributions.get(1).getTotalContribution());
					imageLoader.displayImage(contributions.get(1).getAvatar(),topHolder.avatarView2,new RankImageListener(topHolder.avatarView2));
					topHolder.rankLayout2.setOnClickListener(itemClickListener);
				}
				if(contributions.size()>2&&contributions.get(2)!=null){
					topHolder.nameText3.setText(contributions.get(2).getNickName());
					topHolder.scoreText3.setText(""+contributions.get(2).getTotalContribution());
					imageLoader.displayImage(contributions.get(2).getAvatar(),topHolder.avatarView3,new RankImageListener(topHolder.avatarView3));
					topHolder.rankLayout3.setOnClickListener(itemClickListener);
				}
			}
		}else if(type==TYPE_ITEM){
             // +2从第4名开始遍历
             if(contributions.get(position+2)!=null){
             	// The list index is position + 2, so row 1 maps to index 3, the fourth entry,
             	// because row 0 holds indices 0 to 2. The rank text comes from the entry's own
             	// getRank value, not from the position.
             	itemHolder.rankText.setText(""+contributions.get(position+2).getRank());
             	itemHolder.scoreText.setText(""+contributions.get(position+2).getTotalContribution());
             	itemHolder.nameText.setText(contributions.get(position+2).getNickName());
             	imageLoader.displayImage(contributions.get(position+2).getAvatar(),itemHolder.avatarView,new RankImageListener(itemHolder.avatarView));
             	// The photo loads from a URL that Utils.getImageUrl builds from the entry's normal
             	// image. It is shown as returned, without the rounding listener used for avatars.
             	String url= Utils.getImageUrl(contributions.get(position+2).getNormalImage());
                 imageLoader.displayImage(url, itemHolder.photoView);
             }
		}
		
		return convertView;
	}
	
	/**
	 * Image callback bound to one ImageView. Each response bitmap goes through
	 * Utils.toRoundedBitmap with 0f as the second argument before it is set. An error response
	 * leaves the view unchanged.
	 */
	public class RankImageListener implements ImageLoader.ImageListener{
		private ImageView avatar;
		public RankImageListener(ImageView avatar){
			this.avatar=avatar;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
			avatar.setImageBitmap(Utils.toRoundedBitmap(container.getBitmap(), 0f));
		}
		
	}
	
	public class RankClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The clicked view's id picks the slot. Each case re-checks the current list, so a
			// slot does nothing if the list has since been replaced by a shorter one or holds null
			// at that index. The chosen entry's uid is sent as the id extra.
			switch (v.getId()) {
			case R.id.rank_layout1:
				if (contributions == null || contributions.size() < 1 || contributions.get(0) == null) {
					break;
				}
				Intent intent1 = new Intent(context,CardActivity.class);
				intent1.putExtra("id", contributions.get(0).getUid());
				context.startActivity(intent1);
				break;
			case R.id.rank_layout2:
				if (contributions == null || contributions.size() < 2 || contributions.get(1) == null) {
					break;
				}
				Intent intent2 = new Intent(context,CardActivity.class);
				intent2.putExtra("id", contributions.get(1).getUid());
				context.startActivity(intent2);
				
				break;
			case R.id.rank_layout3:
				if (contributions == null || contributions.size() < 3 || contributions.get(2) == null) {
					break;
				}
				Intent intent3 = new Intent(context,CardActivity.class);
				intent3.putExtra("id", contributions.get(2).getUid());
				context.startActivity(intent3);
				
				break;
			default:
				break;
			}
			
		}
		
	}

}
