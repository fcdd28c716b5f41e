/*
 * Backs a list where each row shows up to four props side by side, each cell a quarter of the
 * screen wide. getView maps row p to props 4p through 4p+3 and fills each cell's picture, price,
 * name, VIP badge and selection tick. Each cell gets a click listener that opens a detail popup
 * or, for some bag categories, a detail activity. selectedPid switches between purchase mode (-1)
 * and bag mode and is set together with the list through setData. Purchases run as a task whose
 * reply comes back through resultHandler to onTaskResult, while bag use sends its reply to the
 * handler given at construction.
 */
package app.adapter;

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
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PropInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.LoginNotifyPropDetialActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.R;
import com.alsania.ui.VIPActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import app.common.AppPreferences;
import app.config.ProductPages;
import app.config.ResourceConfigHelper;
import app.db.AppConfig;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class PropGridAdapter2 extends BaseAdapter
{

    /**
     * Props to show, in display order, replaced by setData; when null, getCount returns 0.
     */
    private List<PropInfo> props;
    /**
     * Used for inflating views, reading strings, showing dialogs and submitting tasks; the
     * constructors cast it to BaseBindingActivity.
     */
    Activity activity;
    ImageLoader imageLoader;
    private AppConfig iconUrls;

    /**
     * Pixel width given to each of the four cells: screen width divided by 4, so a 1080-pixel
     * screen gives 270.
     */
    int columnWidth;
    /**
     * Apart from -1, the value is matched against each prop's admin_pid to draw the tick, and 0
     * draws no tick at all.
     */
    int selectedPid;// 选中道具的pid，-1 表示购买模式
    private int mode;
    /**
     * True while a purchase request is pending; buyProp ignores calls while it is set and
     * onTaskResult clears it.
     */
    private boolean requesting;
    private String selectedName;
    /**
     * Receives the reply of useProp; it stays null when the two-argument constructor is used.
     */
    private Handler extraHandler;

    /**
     * Caches the image loader, the icon URL config and the column width; an activity that is not a
     * BaseBindingActivity makes the cast throw ClassCastException.
     */
    public PropGridAdapter2(Activity activity, List<PropInfo> props)
    {
        super();
        this.activity = activity;
        this.props = props;
        this.imageLoader = ImageLoader.getInstance(this.activity);
        this.columnWidth = ((BaseBindingActivity) activity).getWindowManager().getDefaultDisplay().getWidth() / 4;
        this.iconUrls = AppConfig.getInstance();
    }

    /**
     * Same setup as the other constructor, but also keeps the handler that useProp reports to.
     */
    public PropGridAdapter2(Activity activity, List<PropInfo> props, Handler handler)
    {
        super();
        this.activity = activity;
        this.props = props;
        this.extraHandler = handler;
        this.imageLoader = ImageLoader.getInstance(this.activity);
        this.columnWidth = ((BaseBindingActivity) activity).getWindowManager().getDefaultDisplay().getWidth() / 4;
        this.iconUrls = AppConfig.getInstance();
    }

    @Override
    public int getCount()
    {
        // One row per four props, plus two: 10 props give 10/4+2 = 4 rows, where row 2 holds props
        // 8 and 9 and row 3 has every cell hidden and shows only the bottom background.
        return props == null ? 0 : props.size() / 4 + 2;
    }

    @Override
    public long getItemId(int position)
    {
        // Rows have no single backing object, so the row position serves as both id and item.
        return position;
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A row is inflated and its views looked up only when no recycled view is passed; the
        // holder is stored as the tag so recycled rows skip the findViewById calls.
        PropViewHolder holder = null;
        if (convertView == null)
        {
            holder = new PropViewHolder();
            convertView = View.inflate(activity, R.layout.prop_list_item_new, null);
            holder.row = (LinearLayout) convertView.findViewById(R.id.row);
            //holder.cell0元素
            holder.cell0 = (RelativeLayout) convertView.findViewById(R.id.cell0);
            holder.image0 = (ImageView) convertView.findViewById(R.id.image_picture_item);
            holder.vipIcon0 = (ImageView) convertView.findViewById(R.id.icon_vip_prv);
            holder.selectedIcon0 = (ImageView) convertView.findViewById(R.id.is_selected_icon);
            holder.nameText0 = (TextView) convertView.findViewById(R.id.text_prop_name);
            holder.priceText0 = (TextView) convertView.findViewById(R.id.text_prop_price);
            //holder.cell1元素
            holder.cell1 = (RelativeLayout) convertView.findViewById(R.id.cell1);
            holder.image1 = (ImageView) convertView.findViewById(R.id.image_picture_item1);
            holder.vipIcon1 = (ImageView) convertView.findViewById(R.id.icon_vip_prv1);
            holder.selectedIcon1 = (ImageView) convertView.findViewById(R.id.is_selected_icon1);
            holder.nameText1 = (TextView) convertView.findViewById(R.id.text_prop_name1);
            holder.priceText1 = (TextView) convertView.findViewById(R.id.text_prop_price1);
            //holder.cell2元素
            holder.cell2 = (RelativeLayout) convertView.findViewById(R.id.cell2);
            holder.image2 = (ImageView) convertView.findViewById(R.id.image_picture_item2);
            holder.vipIcon2 = (ImageView) convertView.findViewById(R.id.icon_vip_prv2);
            holder.selectedIcon2 = (ImageView) convertView.findViewById(R.id.is_selected_icon2);
            holder.nameText2 = (TextView) convertView.findViewById(R.id.text_prop_name2);
            holder.priceText2 = (TextView) convertView.findViewById(R.id.text_prop_price2);
            //holder.cell3元素
            holder.cell3 = (RelativeLayout) convertView.findViewById(R.id.cell3);
            holder.image3 = (ImageView) convertView.findViewById(R.id.image_picture_item3);
            holder.vipIcon3 = (ImageView) convertView.findViewById(R.id.icon_vip_prv3);
            holder.selectedIcon3 = (ImageView) convertView.findViewById(R.id.is_selected_icon3);
            holder.nameText3 = (TextView) convertView.findViewById(R.id.text_prop_name3);
            holder.priceText3 = (TextView) convertView.findViewById(R.id.text_prop_price3);
            //设置cell宽度
            holder.cell0.getLayoutParams().width = columnWidth;
            holder.cell1.getLayoutParams().width = columnWidth;
            holder.cell2.getLayoutParams().width = columnWidth;
            holder.cell3.getLayoutParams().width = columnWidth;
            convertView.setTag(holder);
        } else
        {
            holder = (PropViewHolder) convertView.getTag();
        }
        // Row 0 and row props.size()/4+1 each get their own background, and every other row shares
        // a third one.
        if (position == 0)
        {
            holder.row.setBackgroundResource(R.drawable.prop_backgroud_two);
        } else if (position == (props.size() / 4 + 1))
        {
            holder.row.setBackgroundResource(R.drawable.prop_backgroud_three);
        } else
        {
            holder.row.setBackgroundResource(R.drawable.prop_backgroud_four);
        }
        // Row p covers prop indices 4p to 4p+3; for example row 2 shows indices 8 to 11, and any
        // cell past the end of the list is hidden.
        int base = position * 4;
        // cell0
        if (base < props.size())
        {
            PropInfo prop = props.get(base);
            // set prop picture
            imageLoader.displayImage(prop.getImage(), holder.image0);
            holder.priceText0.setText(prop.getSpend() + "");
            holder.nameText0.setText(prop.getName());
            // A non-zero VIP level shows a badge loaded from that level's icon URL; level 0 hides
            // it, and the explicit GONE matters because a recycled view keeps its old visibility.
            if (prop.getVip_level() != 0)
            {
                holder.vipIcon0.setVisibility(View.VISIBLE);
                int id = prop.getVip_level();
                imageLoader.displayImage(iconUrls.getVipIconUrl(id, 0), holder.vipIcon0);
            } else
            {
                holder.vipIcon0.setVisibility(View.GONE);
            }
            // The tick shows only when a pid is selected and matches this prop; the else branch
            // resets it for recycled views, and the matching prop's name is kept in selectedName.
            if (selectedPid != 0 && selectedPid == prop.getAdmin_pid())
            {
                holder.selectedIcon0.setBackgroundResource(R.drawable.prop_bag_control_tick);
                holder.selectedIcon0.setVisibility(View.VISIBLE);
                selectedName = prop.getName();
            } else
            {
                holder.selectedIcon0.setVisibility(View.GONE);
            }
            // A new listener on each bind ties the cell to the prop it now shows, replacing the
            // one from the view's earlier use.
            holder.cell0.setOnClickListener(new PropClickListener(prop));
            holder.cell0.setVisibility(View.VISIBLE);
        } else
        {
            holder.cell0.setVisibility(View.GONE);
        }
        // cell1
        base++;
        // Cells 1 to 3 repeat the cell0 steps for the next index each time.
        if (base < props.size())
        {
            PropInfo prop = props.get(base);
            // set prop picture
            imageLoader.displayImage(prop.getImage(), holder.image1);
            holder.priceText1.setText(prop.getSpend() + "");
            holder.nameText1.setText(prop.getName());
            if (prop.getVip_level() != 0)
            {
                holder.vipIcon1.setVisibility(View.VISIBLE);
                int id = prop.getVip_level();
                imageLoader.displayImage(iconUrls.getVipIconUrl(id, 0), holder.vipIcon1);
            } else
            {
                holder.vipIcon1.setVisibility(View.GONE);
            }
            if (selectedPid != 0 && selectedPid == prop.getAdmin_pid())
            {
                holder.selectedIcon1.setBackgroundResource(R.drawable.prop_bag_control_tick);
                holder.selectedIcon1.setVisibility(View.VISIBLE);
                selectedName = prop.getName();
            } else
            {
                holder.selectedIcon1.setVisibility(View.GONE);
            }
            holder.cell1.setOnClickListener(new PropClickListener(prop));
            holder.cell1.setVisibility(View.VISIBLE);
        } else
        {
            holder.cell1.setVisibility(View.GONE);
        }
        // cell2
        base++;
        if (base < props.size())
        {
            PropInfo prop = props.get(base);
            // set prop picture
            imageLoader.displayImage(prop.getImage(), holder.image2);
            holder.priceText2.setText(prop.getSpend() + "");
            holder.nameText2.setText(prop.getName());
            if (prop.getVip_level() != 0)
            {
                holder.vipIcon2.setVisibility(View.VISIBLE);
                int id = prop.getVip_level();
                imageLoader.displayImage(iconUrls.getVipIconUrl(id, 0), holder.vipIcon2);
            } else
            {
                holder.vipIcon2.setVisibility(View.GONE);
            }
            if (selectedPid != 0 && selectedPid == prop.getAdmin_pid())
            {
                holder.selectedIcon2.setBackgroundResource(R.drawable.prop_bag_control_tick);
                holder.selectedIcon2.setVisibility(View.VISIBLE);
                selectedName = prop.getName();
            } else
            {
                holder.selectedIcon2.setVisibility(View.GONE);
            }
            holder.cell2.setOnClickListener(new PropClickListener(prop));
            holder.cell2.setVisibility(View.VISIBLE);
        } else
        {
            holder.cell2.setVisibility(View.GONE);
        }
        // cell3
        base++;
        if (base < props.size())
        {
            PropInfo prop = props.get(base);
            // set prop picture
            imageLoader.displayImage(prop.getImage(), holder.image3);
            holder.priceText3.setText(prop.getSpend() + "");
            holder.nameText3.setText(prop.getName());
            if (prop.getVip_level() != 0)
            {
                holder.vipIcon3.setVisibility(View.VISIBLE);
                int id = prop.getVip_level();
                imageLoader.displayImage(iconUrls.getVipIconUrl(id, 0), holder.vipIcon3);
            } else
            {
                holder.vipIcon3.setVisibility(View.GONE);
            }
            if (selectedPid != 0 && selectedPid == prop.getAdmin_pid())
            {
                holder.selectedIcon3.setBackgroundResource(R.drawable.prop_bag_control_tick);
                holder.selectedIcon3.setVisibility(View.VISIBLE);
                selectedName = prop.getName();
            } else
            {
                holder.selectedIcon3.setVisibility(View.GONE);
            }
            holder.cell3.setOnClickListener(new PropClickListener(prop));
            holder.cell3.setVisibility(View.VISIBLE);
        } else
        {
            holder.cell3.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row and, for each of the four cells, its container, picture, VIP badge, tick,
     * name and price views.
     */
    private class PropViewHolder
    {
        LinearLayout row;
        RelativeLayout cell0;
        ImageView image0;
        ImageView vipIcon0;
        ImageView selectedIcon0;
        TextView nameText0;
        TextView priceText0;
        RelativeLayout cell1;
        ImageView image1;
        ImageView vipIcon1;
        ImageView selectedIcon1;
        TextView nameText1;
        TextView priceText1;
        RelativeLayout cell2;
        ImageView image2;
        ImageView vipIcon2;
        ImageView selectedIcon2;
        TextView nameText2;
        TextView priceText2;
        RelativeLayout cell3;
        ImageView image3;
        ImageView vipIcon3;
        ImageView selectedIcon3;
        TextView nameText3;
        TextView priceText3;
    }

    /**
     * Click handler for one cell, fixed to the prop that was bound when the cell was drawn.
     */
    private class PropClickListener implements View.OnClickListener
    {
        private PropInfo prop;

        public PropClickListener(PropInfo prop)
        {
            this.prop = prop;
        }

        @Override
        public void onClick(View v)
        {
            if (selectedPid == -1)
            {
                // 购买模式下单击道具，弹出道具详情框
                showDetailDialog(prop);
            } else
            {
                // In bag mode, categories 1 and 2 open LoginNotifyPropDetialActivity with the
                // prop's admin_pid and category as extras; every other category gets the popup.
                if (prop.getCategory() == 1 || prop.getCategory() == 2)
                {
                    Intent mIntent = new Intent(activity.getApplicationContext(), LoginNotifyPropDetialActivity.class);
                    mIntent.putExtra("admin_pid", prop.getAdmin_pid());
                    mIntent.putExtra("type", prop.getCategory());
                    activity.startActivity(mIntent);
                } else
                {
                    showDetailDialog(prop);
                }
            }
        }
    }

    //商店或背包道具详情
    public void showDetailDialog(final PropInfo prop)
    {
        // The popup object is created before its content because the action and cancel listeners
        // both need it in order to close it.
        final PopupDialog popup = new PopupDialog();
        View propView = View.inflate(activity, R.layout.dialog_prop_detail, null);
        ImageView imageView = (ImageView) propView.findViewById(R.id.popup_prop_imageview);
        imageLoader.displayImage(prop.getImage(), imageView);
        TextView propName = (TextView) propView.findViewById(2131300218);
        propName.setText(prop.getName());
        TextView propPrice = (TextView) propView.findViewById(2131300766);
        TextView propAmount = (TextView) propView.findViewById(R.id.text_num);
        // The amount field is hidden in both modes.
        propAmount.setVisibility(View.GONE);
        TextView description = (TextView) propView.findViewById(R.id.text_description);
        description.setText(prop.getDescr());
        Button purchaseButton = (Button) propView.findViewById(R.id.button_click_yes);
        // Purchase mode shows the price per item and keeps the button's layout text; bag mode
        // hides the price and relabels the button.
        if (selectedPid == -1)
        {
            propPrice.setText("购买价格" + prop.getSpend() + "/个");
        } else
        {
            propPrice.setVisibility(View.GONE);
            purchaseButton.setText("使用");
            // 只有类别 4 的道具可在此使用
            if (prop.getCategory() != 4)
            {
                purchaseButton.setVisibility(View.GONE);
            }
        }
        // The same listener type serves both modes; on click it checks selectedPid to decide
        // between buying and using.
        purchaseButton.setOnClickListener(new PurchaseClickListener(this, prop, popup));
        View cancelButton = propView.findViewById(R.id.button_prop_detail_dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                popup.dismiss();
            }
        });
        // Shown centred over the activity with the alpha animation style.
        popup.show(activity, propView, 1.0f, Gravity.CENTER, R.style.popup_anim_alpah);
    }

    /**
     * Sends purchase task 10085 for the logged-in user with used set to 1. The requesting flag
     * drops calls made while one is pending, and onTaskResult clears it whatever the result.
     */
    void buyProp(PropInfo prop)
    {
        if (!requesting)
        {
            requesting = true;
            LoginResultInfo resultInfo = AppPreferences.loadLoginInfo(activity);
            HashMap<Object, Object> propParam = new HashMap<Object, Object>();
            propParam.put("admin_pid", prop.getAdmin_pid());
            propParam.put("uid", resultInfo.getUserId());
            propParam.put("fuid", resultInfo.getUserId());// 自己购买fuid=uid
            propParam.put("used", 1);
            MessageTask task = new MessageTask(10085, propParam);
            ((BaseBindingActivity) activity).addTask(task, activity, resultHandler);
            // The loading dialog opened here is closed at the start of onTaskResult.
            Utils.showLoadingDialog(activity);
        }
    }

    /**
     * Unpacks a task reply: what is the task id, obj the result map and arg1 a status code, passed
     * to onTaskResult in that order.
     */
    private Handler resultHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {

            if (resultHandler == null)
                return;
            int taskId = msg.what;
            Object obj = msg.obj;
            int statusCode = msg.arg1;
            onTaskResult(taskId, obj, statusCode);
        }
    };

    // 使用背包中的道具，结果交给外部传入的 Handler
    void useProp(PropInfo prop)
    {
        // Sends use task 10084 with uid and fuid both set to the user. Unlike buyProp, it neither
        // checks nor sets requesting, and its reply goes to extraHandler rather than
        // resultHandler.
        LoginResultInfo resultInfo = AppPreferences.loadLoginInfo(activity);
        HashMap<Object, Object> propParam = new HashMap<Object, Object>();
        propParam.put("admin_pid", prop.getAdmin_pid());
        propParam.put("uid", resultInfo.getUserId());
        propParam.put("fuid", resultInfo.getUserId());
        MessageTask task = new MessageTask(10084, propParam);
        ((BaseBindingActivity) activity).addTask(task, activity, extraHandler);
        Utils.showLoadingDialog(activity);
    }

    /**
     * Shows a message with two buttons. The positive button's action depends on its text: the
     * recharge label opens the recharge screen, and any other label opens VIPActivity.
     */
    final void showResultDialog(final String message, final String positiveText, final String negativeText)
    {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(activity);
        mDialog.setMessage(message);
        mDialog.setPositiveButton(positiveText, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only a label equal to the recharge string leads to recharge; onTaskResult passes
                // that string for result code -300. The H5 config flag then picks the web product
                // page or ProductsActivity.
                if (activity.getString(R.string.recharge).equals(positiveText))
                {
                    if (ResourceConfigHelper.isRechargeUseH5()) {
                        ProductPages.openProductPageDefault(activity);
                    } else {
                        Intent intent = new Intent(activity, ProductsActivity.class);
                        activity.startActivity(intent);
                    }
                } else
                {
                    Intent userManagerIntent = new Intent(activity, VIPActivity.class);
                    activity.startActivity(userManagerIntent);
                }
            }
        });
        // With a null listener, the negative button only closes the dialog.
        mDialog.setNegativeButton(negativeText, null);
        mDialog.create().show();
    }

    /**
     * Replaces the list and the selection together and redraws. Pass -1 for purchase mode, a pid
     * to tick that prop in bag mode, or 0 for no tick.
     */
    public void setData(List<PropInfo> props, int selectedPid, int mode)
    {
        this.props = props;
        this.selectedPid = selectedPid;
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * Expects values[0] to be an Integer task id and values[1] a HashMap holding the result code
     * and message under the ApiEndpoints keys; other types throw ClassCastException, and a missing
     * code throws NullPointerException when unboxed.
     */
    public void onTaskResult(Object... values)
    {
        // Cleared first, so a later buyProp can run again whatever the outcome below.
        requesting = false;
        Utils.dismissLoading(activity);
        int taskId = ((Integer) values[0]).intValue();
        HashMap<?, ?> resultMap = (HashMap<?, ?>) values[1];
        int resultCode = ((Integer) resultMap.get(ApiEndpoints.resultCodeKey)).intValue();
        String message = (String) resultMap.get(ApiEndpoints.resultMsgKey);
        switch (taskId)
        {
            case 10085:
                // Code -300 offers recharge through showResultDialog; any other code broadcasts
                // the refresh intent and shows the server message as a toast.
                if (resultCode == -300)
                {
                    showResultDialog(message, activity.getString(R.string.recharge), activity.getString(R.string.cancel));
                } else
                {
                    // 通知刷新道具列表
                    activity.sendBroadcast(new Intent("com.valsatia.refresh.stor"));
                    Utils.showToast(message);
                }
                break;
            // Other task ids only get the flag reset and loading dismissal done above.
            default:
                break;
        }
    }
}
