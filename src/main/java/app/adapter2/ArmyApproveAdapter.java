/*
 * Binds a list of ArmyApproveAddBean items to rows showing accept and reject buttons, a proposer
 * line, a name, a type label, a date and two images. The constructor reads the saved login info
 * once, and setBeans swaps the list and asks the list view to redraw. getView reuses rows through
 * a holder kept in the view's tag. It sets visibility first from the bean's status and then from
 * its type, so the type switch has the last word on the status text and proposer line. Both
 * buttons of every row share the listener passed in, with the row's bean attached as their tag.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.ArmyApproveAddBean;
import com.alsania.utils.Utils;

import java.util.ArrayList;

import app.util2.AppPrefs;
import app.util2.DateUtil;
import app.util2.ImageViewUtils;

public class ArmyApproveAdapter extends BaseAdapter {
    public  Context context;
    /**
     * Shared by the accept and reject buttons of every row; it receives the clicked button, whose
     * tag holds that row's bean.
     */
    public View.OnClickListener clickListener;
    public ArrayList<ArmyApproveAddBean> beans;
    /**
     * Read from AppPrefs once in the constructor, so a login change made afterwards is not
     * reflected here.
     */
    public LoginResultInfo loginInfo;
    public String userName;

    public ArmyApproveAdapter(Context context, ArrayList<ArmyApproveAddBean> beans, View.OnClickListener clickListener) {
        this.context = context;
        this.beans = beans;
        // loginInfo is dereferenced on the next line, so constructing this adapter requires saved
        // login info to exist.
        loginInfo = AppPrefs.loadLoginInfo(context);
        userName = loginInfo.getUserName();
        this.clickListener = clickListener;
    }

    /**
     * Keeps the given list by reference and triggers a redraw of every visible row.
     */
    public void setBeans(ArrayList<ArmyApproveAddBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Requires beans to be non-null; of the two, only getItem tolerates a null list.
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        if (beans!=null){
            return beans.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when rows are added or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArmyApproveViewHolder holder;
        // Only a freshly inflated row gets a new holder; a recycled row already carries one in its
        // tag, which is read back just below in both cases.
        if (convertView==null){
            holder=new ArmyApproveViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_army_approve_add,parent,false);
            holder.managerNickText=(TextView)convertView.findViewById(R.id.proposer_name);
            holder.userNickText=(TextView)convertView.findViewById(R.id.approver_name);
            holder.typeText=(TextView)convertView.findViewById(R.id.type);
            holder.applyDateText=(TextView)convertView.findViewById(R.id.apply_date);
            holder.statusText=(TextView)convertView.findViewById(R.id.approve_status);
            holder.acceptButton=(Button)convertView.findViewById(R.id.accept_button);
            holder.rejectButton=(Button)convertView.findViewById(R.id.reject_button);
            holder.avatarView=(ImageView)convertView.findViewById(R.id.avatar_image_view);
            holder.normalImageView=(ImageView)convertView.findViewById(R.id.normal_image_view);
            convertView.setTag(holder);
        }
        holder=(ArmyApproveViewHolder)convertView.getTag();
        ArmyApproveAddBean bean = beans.get(position);
        // The bean is tagged on both buttons at every bind because a recycled button may still
        // carry the bean of the row it showed before.
        holder.acceptButton.setTag(bean);
        holder.rejectButton.setTag(bean);
        holder.acceptButton.setOnClickListener(clickListener);
        holder.rejectButton.setOnClickListener(clickListener);
        // Status 0 shows both buttons and hides the result text and proposer line; 1 and 2 hide
        // the buttons and show the approved or reject string. A status outside 0–2 changes no
        // visibility, so the row keeps whatever its recycled view last had.
        switch (bean.getStatus()){
            //未审核
            case 0:
                holder.rejectButton.setVisibility(View.VISIBLE);
                holder.acceptButton.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.GONE);
                holder.managerNickText.setVisibility(View.GONE);
                break;
            case 1:
                holder.statusText.setVisibility(View.VISIBLE);
                holder.rejectButton.setVisibility(View.GONE);
                holder.acceptButton.setVisibility(View.GONE);
                holder.statusText.setText(context.getResources().getString(R.string.approved));
                holder.managerNickText.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.statusText.setVisibility(View.VISIBLE);
                holder.rejectButton.setVisibility(View.GONE);
                holder.acceptButton.setVisibility(View.GONE);
                holder.statusText.setText(context.getResources().getString(R.string.reject));
                holder.managerNickText.setVisibility(View.VISIBLE);
                break;
        }
        // Text is set whatever visibility was chosen above; the prefixes come from string
        // resources and the date from a seconds value through DateUtil.
        holder.managerNickText.setText(context.getResources().getString(R.string.army_approve_item_proposer)+bean.getManagerNickName());
        holder.userNickText.setText(bean.getUserNickName());
        holder.applyDateText.setText(context.getResources().getString(R.string.army_approve_item_apply_date)+ DateUtil.formatDayFromSeconds(bean.getApplyDate()));
        // The avatar goes through AvatarImageListener to be rounded; the second image is displayed
        // as loaded.
        ImageLoader.getInstance(context).displayImage(bean.getAvatar(),holder.avatarView,new AvatarImageListener(holder.avatarView));
        ImageLoader.getInstance(context).displayImage(bean.getNormallmage(),holder.normalImageView);
        // Runs after the status switch and overrides it. Type 2 hides the status text and proposer
        // line even for status 1 or 2. Type 3 hides the status text but shows the proposer line
        // and replaces the apply date with the dispose date. Example: status 2 with type 3 gives
        // no buttons, no reject text, a visible proposer line and the dispose date. Type 1 only
        // sets the label, leaving the status layout in place.
        switch (bean.getType()){
            case 1:
                holder.typeText.setText(context.getResources().getString(R.string.by_user_id));
                holder.typeText.setTextColor(Color.GRAY);
                break;
            case 2:
                holder.typeText.setText(context.getResources().getString(R.string.gift_item));
                holder.typeText.setTextColor(Color.parseColor("#FF7DA9"));
                holder.statusText.setVisibility(View.GONE);
                holder.managerNickText.setVisibility(View.GONE);
                break;
            case 3:
                holder.typeText.setText(context.getResources().getString(R.string.company));
                holder.typeText.setTextColor(Color.parseColor("#FF7DA9"));
                holder.statusText.setVisibility(View.GONE);
                holder.managerNickText.setVisibility(View.VISIBLE);
                holder.applyDateText.setText(context.getResources().getString(R.string.army_approve_item_dispose_date)+ DateUtil.formatDayFromSeconds(bean.getDisposeDate()));
                break;
        }
        return convertView;
    }

    public class ArmyApproveViewHolder{
      public TextView  managerNickText;
      public TextView  userNickText;
      public TextView  typeText;
      public TextView  applyDateText;
      public TextView  statusText;
      public Button acceptButton;
      public Button rejectButton;
      public ImageView avatarView;
      public ImageView normalImageView;
    }

    /**
     * Rounds the loaded bitmap with Utils.toRoundedBitmap (argument 0.0F), then puts it on the
     * view captured at construction through ImageViewUtils.setBitmapSafe.
     */
    public class AvatarImageListener implements ImageLoader.ImageListener {
        public ImageView imageView;

        public AvatarImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            Bitmap bitmap = Utils.toRoundedBitmap(
                    response.getBitmap(), 0.0F);
            ImageViewUtils.setBitmapSafe(imageView, bitmap);
        }

        /**
         * Load failures are ignored; the view keeps whatever image it already had.
         */
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }
}
