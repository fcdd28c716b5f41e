/*
 * Fills a list with ArmyApproveAddBean records, one row each, showing the user's nickname, avatar,
 * a second image, a type label, a date line, and either accept/reject buttons or a handled-status
 * line. getView first sets visibility from the record's status, then lets the record's type
 * override part of it, so the second switch must stay after the first. Both buttons of every row
 * share the one click listener passed in. Each button carries its row's bean as its tag, so the
 * listener can tell which record was clicked. setItems swaps the backing list and redraws.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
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

import app.common.AppPreferences;
import app.common.DateUtils;

public class ArmyApproveAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ArmyApproveAddBean> items;
    /**
     * Login info is read from preferences once, in the constructor, and userName is taken from it
     * at the same time.
     */
    private LoginResultInfo user;
    private String userName;
    /**
     * Handles both buttons of every row and is supplied by the caller; the adapter handles no
     * clicks itself.
     */
    private View.OnClickListener clickListener;

    public ArmyApproveAdapter(Context context, ArrayList<ArmyApproveAddBean> items, View.OnClickListener clickListener) {
        this.context = context;
        this.items = items;
        user = AppPreferences.loadLoginInfo(context);
        userName = user.getUserName();
        this.clickListener = clickListener;

    }

    //刷新数据
    public void setItems(ArrayList<ArmyApproveAddBean> items) {
        // Stores the caller's list reference without copying it, so later changes to that same
        // list appear on the next redraw.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        if (items != null) {
            return items.get(arg0);
        }
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup arg2) {

        ApproveViewHolder holder;

        // The holder is built only for a freshly inflated row; a recycled row already carries it
        // as its tag.
        if (convertView == null) {
            holder = new ApproveViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.personal_army_approve_list, arg2, false);

            holder.managerText = convertView.findViewById(R.id.tv_manager);
            holder.userNickText = convertView.findViewById(R.id.tv_user_name);
            holder.typeText = convertView.findViewById(R.id.tv_type);
            holder.applyDateText = convertView.findViewById(R.id.tv_apply_date);
            holder.statusText = convertView.findViewById(R.id.tv_status);
            holder.acceptButton = convertView.findViewById(R.id.btn_accept);
            holder.rejectButton = convertView.findViewById(R.id.btn_reject);
            holder.avatarView = convertView.findViewById(R.id.iv_avatar);
            holder.normalImage = convertView.findViewById(R.id.iv_trip);
            convertView.setTag(holder);
        } else {
            holder = (ApproveViewHolder) convertView.getTag();
        }

        final ArmyApproveAddBean dto = items.get(pos);

        // The bean becomes each button's tag so the shared listener can read the clicked record
        // with getTag(); tags and listener are set again on every bind because rows are recycled.
        holder.acceptButton.setTag(dto);
        holder.rejectButton.setTag(dto);
        holder.acceptButton.setOnClickListener(clickListener);
        holder.rejectButton.setOnClickListener(clickListener);
        //0未处理，1拒绝，2同意
        switch (dto.getStatus()) {
            // A pending record shows both buttons and hides the status and handler lines; cases 1
            // and 2 do the reverse and differ only in the status text.
            case 0:

                holder.rejectButton.setVisibility(View.VISIBLE);
                holder.acceptButton.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.GONE);
                holder.managerText.setVisibility(View.GONE);
                break;
            case 1:

                holder.statusText.setVisibility(View.VISIBLE);
                holder.rejectButton.setVisibility(View.GONE);
                holder.acceptButton.setVisibility(View.GONE);
                holder.statusText.setText(context.getResources().getString(R.string.already_reject));
                holder.managerText.setVisibility(View.VISIBLE);
                break;
            case 2:

                holder.statusText.setVisibility(View.VISIBLE);
                holder.rejectButton.setVisibility(View.GONE);
                holder.acceptButton.setVisibility(View.GONE);
                holder.statusText.setText(context.getResources().getString(R.string.already_accept));
                holder.managerText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        holder.managerText.setText(context.getResources().getString(R.string.handler_info) + dto.getManagerNickName());
        holder.userNickText.setText(dto.getUserNickName());
        // The date line starts as the apply date; type 3 below replaces it with the dispose date.
        holder.applyDateText.setText(context.getResources().getString(R.string.apply_info) + DateUtils.formatDateFromSeconds(dto.getApplyDate()));
        // Only the avatar goes through ApproveImageListener, which rounds the bitmap; the second
        // image is shown as loaded.
        ImageLoader.getInstance(context).displayImage(dto.getAvatar(), holder.avatarView, new ApproveImageListener(holder.avatarView));
        ImageLoader.getInstance(context).displayImage(dto.getNormallmage(), holder.normalImage);

        // Runs after the status switch so its visibility changes win: type 2 hides the status and
        // handler lines whatever the status, type 3 hides the status but shows the handler, and
        // type 1 keeps what the status chose. For example, a type 2 record with status 1 ends with
        // no status line, no handler line and no buttons.
        switch (dto.getType()) {
            case 1:
                holder.typeText.setText(context.getResources().getString(R.string.apply));
                holder.typeText.setTextColor(Color.GRAY);

                break;
            case 2:
                holder.typeText.setText(context.getResources().getString(R.string.quit));
                holder.typeText.setTextColor(Color.parseColor("#FF7DA9"));
                holder.statusText.setVisibility(View.GONE);
                holder.managerText.setVisibility(View.GONE);
                break;
            case 3:
                holder.typeText.setText(context.getResources().getString(R.string.kicked));
                holder.typeText.setTextColor(Color.parseColor("#FF7DA9"));
                holder.statusText.setVisibility(View.GONE);
                holder.managerText.setVisibility(View.VISIBLE);
                holder.applyDateText.setText(context.getResources().getString(R.string.dispose_info) + DateUtils.formatDateFromSeconds(dto.getDisposeDate()));
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Sets the loaded bitmap on its ImageView after passing it through Utils.toRoundedBitmap; a
     * load error leaves the view unchanged.
     */
    public class ApproveImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public ApproveImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError arg0) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
            imageView.setImageBitmap(Utils.toRoundedBitmap(arg0.getBitmap(), 0.0F));
        }

    }

    /**
     * Caches a row's views so a recycled row skips the findViewById lookups.
     */
    class ApproveViewHolder {

        TextView userNickText;
        TextView applyDateText;
        TextView statusText;
        TextView managerText;
        Button acceptButton;
        Button rejectButton;
        ImageView avatarView;
        ImageView normalImage;
        TextView typeText;
    }
}
