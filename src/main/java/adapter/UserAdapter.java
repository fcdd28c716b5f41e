/*
 * Binds each UserBean to a row with one text label and shows only the nickname; every other user
 * field is ignored.
 */
package adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alsania.show.bean.UserBean;

import java.util.List;

import app.binding.SingleTextBinding;

import base.BaseListAdapter;

public class UserAdapter extends BaseListAdapter<UserBean, SingleTextBinding> {

    public UserAdapter(@NonNull Context context, int resource, @NonNull List<UserBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public void bindItem(SingleTextBinding b, UserBean item, View v, int position) {
        b.label.setText(item.getNickname());
    }
}
