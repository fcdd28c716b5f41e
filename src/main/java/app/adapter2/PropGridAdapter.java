/*
 * Shows a list of props as rows of four cells (image, price, name, vip icon, selected marker) and
 * drives buying and using them. selectedPid, set by setData, picks the mode: -1 is purchase, where
 * tapping a cell opens a detail popup whose button asks the user to confirm a buy. Any other value
 * is a use flow that opens either the popup or, for categories 1 and 2,
 * LoginNotifyPropDetialActivity. Purchases go out as task 10085 and their replies come back to
 * this adapter's handler and handleResult; use requests go out as task 10084 and their replies go
 * to the handler the caller supplied.
 */
package app.adapter2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import app.api.ApiConfig;
import app.config.ResourceConfig;
import app.config.RechargeHelper;
import app.db.AppConfig;
import app.requests.TaskRequest;
import app.util2.AppPrefs;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PropInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.LoginNotifyPropDetialActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.R;
import com.alsania.ui.VIPActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import java.util.HashMap;
import java.util.List;

public class PropGridAdapter extends BaseAdapter {
    public List<PropInfo> props;
    /**
     * -1 selects purchase mode; any other value selects use mode and, when non-zero, marks the
     * cell whose admin_pid equals it. It stays 0 until setData runs.
     */
    public int selectedPid;
    /**
     * Name of the marked prop, written as a side effect of getView when it binds the matching
     * cell, so it is only set once that row has been drawn.
     */
    public String selectedName;
    public int mode;
    public Activity activity;
    public ImageLoader imageLoader;
    /**
     * A quarter of the display width, e.g. 270 for a 1080 px screen, applied to each of the four
     * cells.
     */
    public int itemWidth;
    /**
     * Blocks overlapping purchases; purchaseProp sets it and only handleResult clears it.
     */
    public boolean purchasing;
    /**
     * Receives replies to use requests; it is null when the two-argument constructor was used.
     */
    public Handler taskHandler;
    public AppConfig imageUrls;
    
    /**
     * Creates a new instance of PropGridAdapter.
     *
     */
    public PropGridAdapter(Activity activity, List<PropInfo> props) {
        super();
        this.activity = activity;
        this.props = props;
        imageLoader = ImageLoader.getInstance(activity);
        // The activity must be a BaseActivity for this cast.
        itemWidth = ((BaseActivity)activity).getWindowManager().getDefaultDisplay()
                .getWidth()/4;
        imageUrls = AppConfig.getInstance();
    }
    
    /**
     * Creates a new instance of PropGridAdapter.
     */
    public PropGridAdapter(Activity activity, List<PropInfo> props, Handler taskHandler) {
        super();
        this.activity = activity;
        this.props = props;
        // Only this constructor sets taskHandler, which requestUseProp needs for its replies.
        this.taskHandler = taskHandler;
        imageLoader = ImageLoader.getInstance(activity);
        itemWidth = ((BaseActivity)activity).getWindowManager().getDefaultDisplay()
                .getWidth()/4;
        imageUrls = AppConfig.getInstance();
    }

    @Override
    public int getCount() {
        // Always two rows beyond the full rows: 8 props give 8 / 4 + 2 = 4 rows (two full, two
        // with every cell hidden), 10 give 4 (two full, one with two cells, one empty), and an
        // empty list gives 2. The last row, index size / 4 + 1, gets the bottom background in
        // getView.
        return props == null ? 0:props.size()/4 + 2;
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PropViewHolder viewHolder;
        // A new row view is inflated and its child views cached in the holder; the cell widths are
        // set once here because they never change.
        if (convertView == null) {
            viewHolder = new PropViewHolder();
            convertView = View.inflate(activity, R.layout.propitem, null);
            viewHolder.rowLayout = (LinearLayout) convertView
                    .findViewById(R.id.row_layout);
            viewHolder.item1Layout = (RelativeLayout) convertView
                    .findViewById(R.id.item_layout_1);
            viewHolder.item1Image = (ImageView) convertView
                    .findViewById(R.id.item_image_1);
            viewHolder.item1Price = (TextView) convertView
                    .findViewById(R.id.item_price_1);
            viewHolder.item1Name = (TextView) convertView
                    .findViewById(R.id.item_name_1);
            viewHolder.item1SelectedIcon = (ImageView) convertView
                    .findViewById(R.id.selected_icon_1);
            viewHolder.item1VipIcon = (ImageView) convertView
                    .findViewById(R.id.vip_icon_1);
            
            viewHolder.item2Layout = (RelativeLayout) convertView
                    .findViewById(R.id.item_layout_2);
            viewHolder.item2Image = (ImageView) convertView
                    .findViewById(R.id.item_image_2);
            viewHolder.item2Price = (TextView) convertView
                    .findViewById(R.id.item_price_2);
            viewHolder.item2Name = (TextView) convertView
                    .findViewById(R.id.item_name_2);
            viewHolder.item2SelectedIcon = (ImageView) convertView
                    .findViewById(R.id.selected_icon_2);
            viewHolder.item2VipIcon = (ImageView) convertView
                    .findViewById(R.id.vip_icon_2);
            
            viewHolder.item3Layout = (RelativeLayout) convertView
                    .findViewById(R.id.item_layout_3);
            viewHolder.item3Image = (ImageView) convertView
                    .findViewById(R.id.item_image_3);
            viewHolder.item3SelectedIcon = (ImageView) convertView
                    .findViewById(R.id.selected_icon_3);
            viewHolder.item3Price = (TextView) convertView
                    .findViewById(R.id.item_price_3);
            viewHolder.item3Name = (TextView) convertView
                    .findViewById(R.id.item_name_3);
            viewHolder.item3VipIcon = (ImageView) convertView
                    .findViewById(R.id.vip_icon_3);
            
            viewHolder.item4Layout = (RelativeLayout) convertView
                    .findViewById(R.id.item_layout_4);
            viewHolder.item4Image = (ImageView) convertView
                    .findViewById(R.id.item_image_4);
            viewHolder.item4SelectedIcon = (ImageView) convertView
                    .findViewById(R.id.selected_icon_4);
            viewHolder.item4Price = (TextView) convertView
                    .findViewById(R.id.item_price_4);
            viewHolder.item4Name = (TextView) convertView
                    .findViewById(R.id.item_name_4);
            viewHolder.item4VipIcon = (ImageView) convertView
                    .findViewById(R.id.vip_icon_4);
            
            // The inflated layout's own LayoutParams are edited in place, so height and margins
            // from the XML stay and only the width becomes itemWidth.
            ViewGroup.LayoutParams itemParams = viewHolder.item1Layout.getLayoutParams();
            itemParams.width = itemWidth;
            itemParams = viewHolder.item2Layout.getLayoutParams();
            itemParams.width = itemWidth;
            itemParams = viewHolder.item3Layout.getLayoutParams();
            itemParams.width = itemWidth;
            itemParams = viewHolder.item4Layout.getLayoutParams();
            itemParams.width = itemWidth;
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PropViewHolder) convertView.getTag();
        }
        // The first row and the last row (size / 4 + 1) each get their own background and every
        // other row gets the middle one; with 0 props there are two rows, 0 and 1, getting the top
        // and bottom backgrounds.
        if (position == 0) {
            viewHolder.rowLayout.setBackgroundResource(R.drawable.wodebeibao_shangbianjiao);
        } else if (position == props.size()/4 + 1) {
            viewHolder.rowLayout.setBackgroundResource(R.drawable.wodebeibao_xiabianjiao);
        } else {
            viewHolder.rowLayout.setBackgroundResource(R.drawable.wodebeibao_zhongjian);
        }
        
        // Row p binds props 4p..4p+3; each of the four cells runs the same steps, and a cell with
        // no prop is hidden.
        if (position*4 < props.size()) {
            final PropInfo prop = props.get(position*4);
            imageLoader.displayImage(prop.getImage(), viewHolder.item1Image);
            viewHolder.item1Price.setText(prop.getSpend() + "");
            viewHolder.item1Name.setText(prop.getName());
            // Vip level 0 hides the icon; any other level loads that level's icon through the
            // image loader.
            if (prop.getVip_level() != 0) {
                viewHolder.item1VipIcon.setVisibility(View.VISIBLE);
                imageLoader.displayImage(imageUrls.getVipIconUrl(prop.getVip_level(), 0), viewHolder.item1VipIcon);
            } else {
                viewHolder.item1VipIcon.setVisibility(View.GONE);
            }
            
            // The selectedPid != 0 test keeps the default of 0 from marking any prop; a match also
            // records the prop's name in selectedName.
            if (selectedPid != 0 && selectedPid == prop.getAdmin_pid()) {
                viewHolder.item1SelectedIcon.setBackgroundResource(R.drawable.choice_bt);
                viewHolder.item1SelectedIcon.setVisibility(View.VISIBLE);
                selectedName = prop.getName();
            } else {
                viewHolder.item1SelectedIcon.setVisibility(View.GONE);
            }
            
            // A new listener on every bind keeps a recycled row tied to the prop it now shows.
            viewHolder.item1Layout.setOnClickListener(new PropItemClickListener(prop));
            viewHolder.item1Layout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item1Layout.setVisibility(View.GONE);
        }
        
        if (position*4 + 1 < props.size()) {
            final PropInfo prop = props.get(position*4 + 1);
            imageLoader.displayImage(prop.getImage(), viewHolder.item2Image);
            viewHolder.item2Price.setText(prop.getSpend() + "");
            viewHolder.item2Name.setText(prop.getName());
            if (prop.getVip_level() != 0) {
                viewHolder.item2VipIcon.setVisibility(View.VISIBLE);
                imageLoader.displayImage(imageUrls.getVipIconUrl(prop.getVip_level(), 0), viewHolder.item2VipIcon);
            } else {
                viewHolder.item2VipIcon.setVisibility(View.GONE);
            }
            
            if (selectedPid != 0 && selectedPid == prop.getAdmin_pid()) {
                viewHolder.item2SelectedIcon.setBackgroundResource(R.drawable.choice_bt);
                viewHolder.item2SelectedIcon.setVisibility(View.VISIBLE);
                selectedName = prop.getName();
            } else {
                viewHolder.item2SelectedIcon.setVisibility(View.GONE);
            }
            
            viewHolder.item2Layout.setOnClickListener(new PropItemClickListener(prop));
            viewHolder.item2Layout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item2Layout.setVisibility(View.GONE);
        }
        
        if (position*4+2 < props.size()) {
            final PropInfo prop = props.get(position*4+2);
            imageLoader.displayImage(prop.getImage(), viewHolder.item3Image);
            viewHolder.item3Price.setText(prop.getSpend() + "");
            viewHolder.item3Name.setText(prop.getName());
            if (prop.getVip_level() != 0) {
                viewHolder.item3VipIcon.setVisibility(View.VISIBLE);
                imageLoader.displayImage(imageUrls.getVipIconUrl(prop.getVip_level(), 0), viewHolder.item3VipIcon);
            } else {
                viewHolder.item3VipIcon.setVisibility(View.GONE);
            }
            
            if (selectedPid != 0 && selectedPid == prop.getAdmin_pid()) {
                viewHolder.item3SelectedIcon.setBackgroundResource(R.drawable.choice_bt);
                viewHolder.item3SelectedIcon.setVisibility(View.VISIBLE);
                selectedName = prop.getName();
            } else {
                viewHolder.item3SelectedIcon.setVisibility(View.GONE);
            }
            
            viewHolder.item3Layout.setOnClickListener(new PropItemClickListener(prop));
            viewHolder.item3Layout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item3Layout.setVisibility(View.GONE);
        }
        
        if (position*4+3 < props.size()) {
            final PropInfo prop = props.get(position*4+3);
            imageLoader.displayImage(prop.getImage(), viewHolder.item4Image);
            viewHolder.item4Price.setText(prop.getSpend() + "");
            viewHolder.item4Name.setText(prop.getName());
            if (prop.getVip_level() != 0) {
                viewHolder.item4VipIcon.setVisibility(View.VISIBLE);
                imageLoader.displayImage(imageUrls.getVipIconUrl(prop.getVip_level(), 0), viewHolder.item4VipIcon);
            } else {
                viewHolder.item4VipIcon.setVisibility(View.GONE);
            }
            
            if (selectedPid != 0 && selectedPid == prop.getAdmin_pid()) {
                viewHolder.item4SelectedIcon.setBackgroundResource(R.drawable.choice_bt);
                viewHolder.item4SelectedIcon.setVisibility(View.VISIBLE);
                selectedName = prop.getName();
            } else {
                viewHolder.item4SelectedIcon.setVisibility(View.GONE);
            }
            
            viewHolder.item4Layout.setOnClickListener(new PropItemClickListener(prop));
            viewHolder.item4Layout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item4Layout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Replaces the list, selected pid and mode, then redraws; passing -1 as pid sends every later
     * cell tap into the purchase flow.
     */
    public void setData(List<PropInfo> props, int pid, int mode) {
        this.props = props;
        this.selectedPid = pid;
        this.mode = mode;
        notifyDataSetChanged();
    }
    
    
    /**
     * Shows a two-button alert only while the activity is alive. The positive action is chosen by
     * comparing positiveText with the getgold string: a match opens recharge, through
     * RechargeHelper when ResourceConfig says to use H5 and through ProductsActivity otherwise,
     * and any other label opens VIPActivity. So handleResult passes getgold to reach recharge and
     * ConfirmOkListener passes renew to reach VIPActivity; the negative button has no listener and
     * only closes the dialog.
     */
    public final void showAlertDialog(String message, String positiveText, String nagtiveText) {
        if (Utils.isActivityAlive(activity)) {
            new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(positiveText, new AlertDialog.OnClickListener(){

                @Override
                public void onClick(
                        DialogInterface arg0, int arg1) {
                    if(activity.getString(R.string.getgold).equals(positiveText)) {
                        if (ResourceConfig.isRechargeUseH5()) {
                            RechargeHelper.startRechargeDefault(activity);
                        } else {
                            activity.startActivity(new Intent(activity, ProductsActivity.class));
                        }
                    } else {
                        activity.startActivity(new Intent(activity, VIPActivity.class));
                    }
                }
            }).setNegativeButton(nagtiveText, null).create().show();
        }
    }
    
    
    /**
     * Builds and shows a popup for one prop. In purchase mode it shows the per-unit price and
     * keeps the button's layout text; otherwise it hides the price, labels the button for use and
     * hides the button unless the prop's category is 4. The button's PropButtonListener receives
     * the popup so it, or the confirmation listeners, can dismiss it.
     */
    public void showPropDetail(PropInfo prop) {
        final PopupDialog dialog = new PopupDialog();
        View contentView = View.inflate(activity,R.layout.dialog_props, null);
        
        //显示道具图片
        ImageView iv_icon = (ImageView) contentView.findViewById(R.id.propinfo_image);
        imageLoader.displayImage(prop.getImage(), iv_icon);
        
        //显示道具名称
        TextView tv_name = (TextView) contentView.findViewById(R.id.name);
        tv_name.setText(prop.getName());
        
        //显示道具价格
        TextView tv_price = (TextView) contentView.findViewById(R.id.price_of_buy);
        TextView tv_price_short = (TextView) contentView.findViewById(R.id.price_of_buy_short);
        // The short price view is hidden in both modes.
        tv_price_short.setVisibility(View.GONE);
        
        //显示道具描述
        TextView tv_desc = (TextView) contentView.findViewById(R.id.property_description);
        tv_desc.setText(prop.getDescr());
        
        //道具购买或使用
        Button btn = (Button) contentView.findViewById(R.id.btn_buy);
        if (selectedPid == -1) {
            tv_price.setText("购买价格" + prop.getSpend() + "/个");
        } else {
            tv_price.setVisibility(View.GONE);
            btn.setText("使用");
            if (prop.getCategory() != 4) {
                btn.setVisibility(View.GONE);
            }
        }
        btn.setOnClickListener(new PropButtonListener( this, prop, dialog));
        View tv_image_close = contentView.findViewById(R.id.close_dialog_image);
        tv_image_close.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show(activity, contentView,1.0f,Gravity.CENTER,R.style.animDownUp);
    }
    
    /**
     * 道具购买或使用后的回调处理
     */
    public void handleResult(Object... args) {
        // Runs for every reply that reaches handler: purchasing and the progress dialog are reset
        // before the task id is checked, so any reply allows the next purchase.
        purchasing = false;
        Utils.dismissProgressDialog(activity);
        // args[0] is the task id and args[1] the reply map; the map must hold an Integer status
        // under ApiConfig.statusCodeKey, since it is unboxed to int here.
        int taskId = (Integer)args[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> retInfo = (HashMap<String, Object>)args[1];
        int statusCode = (Integer)retInfo.get(ApiConfig.statusCodeKey);
        String message = (String)retInfo.get(ApiConfig.messageKey);
        switch (taskId) {
            // purchase request
            case 10085:
                // -300: offer to recharge
                if (statusCode == -300) {
                    // The getgold label makes showAlertDialog send the user to recharge.
                    showAlertDialog(message, activity.getString(R.string.getgold), activity.getString(R.string.cancel));
                } else {
                    // Every other status, success or not, broadcasts the refresh action and toasts
                    // the reply message.
                    activity.sendBroadcast(new Intent("com.valsatia.refresh.stor"));
                    Utils.showToast(message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the adapter, and handleResult runs there. msg.what carries the task id and
     * msg.obj the reply map; msg.arg1 is passed as a third argument.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            int what = msg.what;
            handleResult(what, msg.obj, msg.arg1);
        };
    };

    /**
     * Sends a purchase task for the prop on behalf of the logged-in user, who is both uid and
     * fuid, with used set to 1. While purchasing is true further calls do nothing, and it stays
     * true until a reply reaches handler and handleResult clears it.
     */
    public final void purchaseProp(PropInfo prop) {
        if (!purchasing) {
            purchasing = true;
            LoginResultInfo loginResultInfo = AppPrefs.loadLoginInfo(activity);
            HashMap<Object, Object> taskData = new HashMap<Object, Object>();
            taskData.put("admin_pid", prop.getAdmin_pid());
            taskData.put("uid", loginResultInfo.getUserId());
            taskData.put("fuid", loginResultInfo.getUserId());
            taskData.put("used", 1);
            TaskRequest taskRequest = new TaskRequest(10085, taskData);
            ((BaseActivity)activity).addTask(taskRequest, activity, handler);
            Utils.showProgressDialog(activity);
        }
    }

    /**
     * Sends a use task with the same uid and fuid but without used and without the purchasing
     * guard. Replies go to taskHandler rather than to this adapter's handler, so handleResult
     * never sees them, and nothing in this adapter dismisses the progress dialog shown here; the
     * taskHandler owner has to.
     */
    public final void requestUseProp(PropInfo prop) {
        LoginResultInfo loginResultInfo = AppPrefs.loadLoginInfo(activity);
        HashMap<Object, Object> taskData = new HashMap<Object, Object>();
        taskData.put("admin_pid", prop.getAdmin_pid());
        taskData.put("uid", loginResultInfo.getUserId());
        taskData.put("fuid", loginResultInfo.getUserId());
        TaskRequest taskRequest = new TaskRequest(10084, taskData);
        ((BaseActivity)activity).addTask(taskRequest, activity, taskHandler);
        Utils.showProgressDialog(activity);
    }
    
    /**
     * Holds the row background view and the five views of each of the four cells.
     */
    public class PropViewHolder {
        public LinearLayout rowLayout;
        public RelativeLayout item1Layout;
        public RelativeLayout item2Layout;
        public RelativeLayout item3Layout;
        public RelativeLayout item4Layout;
        
        public ImageView item1Image;
        public ImageView item1VipIcon;
        public TextView item1Price;
        public TextView item1Name;
        public ImageView item1SelectedIcon;
        
        public ImageView item2Image;
        public ImageView item2VipIcon;
        public TextView item2Price;
        public TextView item2Name;
        public ImageView item2SelectedIcon;
        
        public ImageView item3Image;
        public ImageView item3VipIcon;
        public TextView item3Price;
        public TextView item3Name;
        public ImageView item3SelectedIcon;
        
        public ImageView item4Image;
        public ImageView item4VipIcon;
        public TextView item4Price;
        public TextView item4Name;
        public ImageView item4SelectedIcon;
    }
    
    /**
     * Routes a cell tap: purchase mode always opens the detail popup; in use mode, categories 1
     * and 2 open LoginNotifyPropDetialActivity with the prop's admin_pid and category as the
     * admin_pid and type extras, and any other category opens the popup.
     */
    public class PropItemClickListener implements View.OnClickListener {
        
        public PropInfo prop;

        public PropItemClickListener(PropInfo prop) {
            super();
            this.prop = prop;
        }

        @Override
        public void onClick(View arg0) {
            if (selectedPid == -1) {
                showPropDetail(prop);
            } else if (prop.getCategory() == 1
                    || prop.getCategory() == 2) {
                Intent intent = new Intent(
                        activity.getApplicationContext(),
                        LoginNotifyPropDetialActivity.class);
                intent.putExtra("admin_pid",
                        prop.getAdmin_pid());
                intent.putExtra("type", prop.getCategory());
                activity.startActivity(intent);
            } else {
                showPropDetail(prop);
            }
        }
    }
}
