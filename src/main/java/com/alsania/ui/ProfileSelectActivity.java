/*
 * Lets the user pick one value for a profile field from a list and returns the choice to the
 * calling activity as a result. The "title" extra decides which list loads and how the adapter
 * shows it, and selectedTitle then serves as the state that item clicks branch on. Multi-level
 * picks advance by posting a Message to the handler: living area goes to level two, level three,
 * then cup, and homeland goes from province to city to zone. The handler rewrites selectedTitle,
 * the title text, the backing lists and the adapter, so the next click takes the next branch. A
 * final pick sets RESULT_OK with a "context" string, plus "pid", "cid" and "zid" on the region
 * path, and finishes.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.CityInfo;
import com.alsania.domain.ProvinceInfo;
import com.alsania.domain.ZoneInfo;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.AreaAdapter2;

import app.config2.RegionDao;

import app.util2.ProfileConstants;
import app.util2.ResourceUtils;

public class ProfileSelectActivity extends BaseActivity {
	public Button backButton;
	public TextView titleView;
	/**
	 * Starts as the "title" extra and is rewritten by the handler at each level. Every branch
	 * compares it with a string resource, so if it matches none, no list loads and clicks do
	 * nothing.
	 */
	public String selectedTitle = "";
	/**
	 * Holds the options for the flat lists and the living-area levels. It stays empty for
	 * homeland, whose rows come from provinces, cities and zones instead.
	 */
	public List<String> items = new ArrayList<String> ();
	public List<ProvinceInfo> provinces = new ArrayList<ProvinceInfo> ();
	public List<CityInfo> cities = new ArrayList<CityInfo> ();
	public List<ZoneInfo> zones = new ArrayList<ZoneInfo> ();
	public ListView listView;
	public AreaAdapter2 adapter;
	/**
	 * The names build up along the chosen path in handler cases 1 to 5 and are joined into the
	 * returned "context" string.
	 */
	public String provinceName = "";
	public String cityName = "";
	public String zoneName = "";
	/**
	 * These stay 0 until a homeland pick sets them. provinceId holds the province sort value and
	 * cityId the city sort value, not list positions.
	 */
	public int provinceId=0;
	public int cityId=0;
	public int zoneId =0;
	/**
	 * Fills the list once from the title. The click listener and handler then drive every later
	 * level of the multi-level picks.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		setLightMode();
		backButton = (Button) findViewById(R.id.button_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView = (TextView) findViewById(R.id.iv_title_name);
		Intent intent=getIntent();
		Bundle extras=intent.getExtras();
		// The caller must supply a "title" extra, because equals is called on it just below.
		selectedTitle =extras.getString("title");
		titleView.setText(selectedTitle);
		if (selectedTitle.equals(getString(R.string.male))) {
			items = ProfileConstants.getGenderList();
		}
		if (selectedTitle.equals(getString(R.string.immutable_information_constellation))) {
			items = ProfileConstants.getConstellationList();
		}
		if (selectedTitle.equals(getString(R.string.emotional_status))) {
			items = ProfileConstants.getEmotionalStatusList();
		}
		if (selectedTitle.equals(getString(R.string.blood))) {
			items = ProfileConstants.getBloodList();
		}
		if (selectedTitle.equals(getString(R.string.hometown))) {
			items = ProfileConstants.getHometownList();
		}
		if (selectedTitle.equals(getString(R.string.living_area))) {
			items = ProfileConstants.getLivingAreaList();
		}
		if (selectedTitle.equals(getString(R.string.homeland))) {
			// Homeland loads provinces from RegionDao rather than filling items, so items stays
			// empty here.
			provinces = RegionDao.getProvinces();
		}
		if (selectedTitle.equals(getString(R.string.set_height))) {
			items = ProfileConstants.getHeightOptions();
		}
		if (selectedTitle.equals(getString(R.string.set_weight))) {
			items = ProfileConstants.getWeightOptions();
		}
		if (selectedTitle.equals(getString(R.string.pay_btn))) {
			items = ProfileConstants.getIncomeOptions();
		}
		listView =(ListView) findViewById(R.id.listView1);
		// All four lists go to the adapter. listType is always set to match the list just loaded:
		// 1 with items, 2 with provinces, 3 with cities and 4 with zones.
		adapter =new AreaAdapter2(this,items,provinces,cities,zones);
		listView.setAdapter(adapter);
		if (selectedTitle.equals(getString(R.string.male)) ||
				selectedTitle.equals(getString(R.string.emotional_status)) || 
				selectedTitle.equals(getString(R.string.immutable_information_constellation)) ||
				selectedTitle.equals(getString(R.string.blood)) ||
				selectedTitle.equals(getString(R.string.hometown)) || selectedTitle.equals(getString(R.string.set_height)) ||
				selectedTitle.equals(getString(R.string.set_weight)) || selectedTitle.equals(getString(R.string.pay_btn))) {
			// itemMode is 1 on the single-step lists, the cup list and the zone list, and 0 on the
			// others.
			adapter.setListType(1);
			adapter.setItemMode(1);
		}
		if (selectedTitle.equals(getString(R.string.living_area))) {
			adapter.setListType(1);
			adapter.setItemMode(0);
		}		
		if (selectedTitle.equals(getString(R.string.homeland))) {
			adapter.setListType(2);
			adapter.setItemMode(0);
		}
		adapter.notifyDataSetChanged();
		// selectedTitle is read at click time, so after the handler changes it, this same listener
		// runs the branch for the next level.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (selectedTitle.equals(getString(R.string.male)) ||
						selectedTitle.equals(getString(R.string.immutable_information_constellation)) ||
						selectedTitle.equals(getString(R.string.emotional_status)) ||
						selectedTitle.equals(getString(R.string.blood)) ||
						selectedTitle.equals(getString(R.string.hometown)) || selectedTitle.equals(getString(R.string.set_height)) ||
						selectedTitle.equals(getString(R.string.set_weight)) || selectedTitle.equals(getString(R.string.pay_btn))) {
					// For single-step fields, the chosen string itself is returned as "context".
					Intent intent=new Intent();
					intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("context", items.get(position));
					intent.putExtras(bundle);	
					ProfileSelectActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
				if (selectedTitle.equals(getString(R.string.living_area))) {
					// Living-area levels post what codes 1, 2 and 3 carrying the chosen string,
					// and the handler moves the screen one level deeper.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = items.get(position);
					handler.sendMessage(msg);
				}
				if (selectedTitle.equals(getString(R.string.area_level_two))) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = items.get(position);
					handler.sendMessage(msg);
				}
				if (selectedTitle.equals(getString(R.string.area_level_three))) {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = items.get(position);
					handler.sendMessage(msg);
				}
				if (selectedTitle.equals(getString(R.string.cup))) {
					Intent intent=new Intent();
					intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
					Bundle bundle=new Bundle();
					// Cup is the last living-area step. For example, names A, B and C with choice
					// D give "A/B/C/D cup".
					bundle.putString("context",provinceName+"/"+cityName+"/"+zoneName+"/"+items.get(position)+" cup");
					intent.putExtras(bundle);	
					ProfileSelectActivity.this.setResult(RESULT_OK, intent);
					finish();
				}				
				if (selectedTitle.equals(getString(R.string.homeland))) {
					Message msg = new Message();
					msg.what = 4;
					// The whole ProvinceInfo is posted so the handler can read both its name and
					// its sort value.
					msg.obj = provinces.get(position);
					handler.sendMessage(msg);
				}				
				if (selectedTitle.equals(getString(R.string.city))) {
					// cityId is set before the zone check, so both outcomes carry it. The local
					// zones list hides the field and is used only to test whether a zone level
					// exists; handler case 5 reloads the field.
					cityId=cities.get(position).getCitySort();
					List<ZoneInfo> zones = RegionDao.getZones(cities.get(position).getCitySort());			
					if (zones.size()>0) {
						Message msg = new Message();
						msg.what = 5;
						msg.obj = cities.get(position);
						handler.sendMessage(msg);
					}
					else
					{
						Intent intent=new Intent();
						intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
						Bundle bundle=new Bundle();
						// With no zones, the result is "province,city". zid stays 0, because only
						// the zone branch sets zoneId and that branch finishes at once.
						bundle.putString("context", provinceName+","+cities.get(position).getCityName());
						bundle.putInt("pid",  provinceId);
						bundle.putInt("cid",  cityId);
						bundle.putInt("zid",  zoneId);
						intent.putExtras(bundle);	
						ProfileSelectActivity.this.setResult(RESULT_OK, intent);
						finish();
					}
					
				}				
				if (selectedTitle.equals(getString(R.string.zone))) {	
					// zones here is the field loaded in handler case 5, so position indexes the
					// same list the adapter shows.
					zoneId=zones.get(position).getZoneID();
					Intent intent=new Intent();
					intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("context", provinceName+" "+cityName+" "+zones.get(position).getZoneName());
					bundle.putInt("pid",  provinceId);
					bundle.putInt("cid",  cityId);
					bundle.putInt("zid",  zoneId);
					Utils.logDebug("pid = "+provinceId+"cid = " + cityId + "zid = "+zoneId);
					intent.putExtras(bundle);	
					ProfileSelectActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	
	/**
	 * The no-argument Handler binds to the thread that creates the activity, so handleMessage runs
	 * after the click handler returns. Each case builds a new adapter rather than changing the old
	 * one.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				selectedTitle = getString(R.string.area_level_two);
				provinceName = (String) msg.obj;
				// The title grows with each level by appending the chosen name in parentheses.
				titleView.setText(getString(R.string.living_area)+"("+provinceName+")"+getString(R.string.area_level_two));
				items=ProfileConstants.getAreaLevelTwoList();
				adapter = new AreaAdapter2(ProfileSelectActivity.this, items, provinces, cities, zones);
				adapter.setListType(1);
				adapter.setItemMode(0);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				selectedTitle = getString(R.string.area_level_three);
				cityName = (String) msg.obj;
				titleView.setText(getString(R.string.living_area)+"("+provinceName+")"+getString(R.string.area_level_two)+"("+cityName+")"+getString(R.string.area_level_three));
				items=ProfileConstants.getAreaLevelThreeList();
				adapter = new AreaAdapter2(ProfileSelectActivity.this, items, provinces, cities, zones);
				adapter.setListType(1);
				adapter.setItemMode(0);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();		
				break;
			case 3:
				selectedTitle = getString(R.string.cup);
				zoneName = (String) msg.obj;
				// The font shrinks because the cup title carries all three chosen names.
				titleView.setTextSize(12);
				titleView.setText(getString(R.string.living_area)+"("+provinceName+")"+getString(R.string.area_level_two)+"("+cityName+")"+getString(R.string.area_level_three)+"("+zoneName+")"+getString(R.string.cup));
				items=ProfileConstants.getCupList();
				adapter = new AreaAdapter2(ProfileSelectActivity.this, items, provinces, cities, zones);
				adapter.setListType(1);
				adapter.setItemMode(1);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();		
				break;
			case 4:
				selectedTitle = getString(R.string.city);
				titleView.setText(selectedTitle);
				provinceName = ((ProvinceInfo) msg.obj).getProName();
				provinceId=((ProvinceInfo) msg.obj).getProSort();
				// Cities are looked up by the province sort value, the same value kept in
				// provinceId.
				cities=RegionDao.getCities(((ProvinceInfo) msg.obj).getProSort());
				// items is passed on unchanged, and listType 3 pairs this adapter with the freshly
				// loaded cities.
				adapter = new AreaAdapter2(ProfileSelectActivity.this, items, provinces, cities, zones);
				adapter.setListType(3);
				adapter.setItemMode(0);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 5:
				selectedTitle = getString(R.string.zone);
				titleView.setText(selectedTitle);
				CityInfo city=(CityInfo) msg.obj;
				cityId=city.getCitySort();
				cityName = city.getCityName();
				// Here the zones field is replaced, which the zone click branch later indexes by
				// position.
				zones = RegionDao.getZones(city.getCitySort());
				adapter = new AreaAdapter2(ProfileSelectActivity.this, items, provinces, cities, zones);
				adapter.setListType(4);
				adapter.setItemMode(1);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Left empty, since this screen does its setup in onCreate.
	 */
	@Override
	public void init() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();		
		// Empties the four lists this activity holds, which are the same list objects last handed
		// to the adapter.
		ResourceUtils.clearList(cities);
		ResourceUtils.clearList(items);
		ResourceUtils.clearList(provinces);
		ResourceUtils.clearList(zones);
	}

	/**
	 * Left empty, since nothing on this screen is refreshed from outside.
	 */
	@Override
	public void refresh(Object... params) {
	}

}
