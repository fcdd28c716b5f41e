/*
 * Shows a medal panel for either the current user or an anchor: a title, an optional level row
 * with a level icon and medal count, a help icon and a list of medals. The starting data comes in
 * through the arguments built by newInstance and read in onCreate, so initViews fills the views
 * without any network call. Tapping a medal view posts a show-state update for that medal. On
 * success the medal list is fetched again, and handleMedalResponse replaces the icon, count and
 * adapter data. One listener handles clicks on both the help icon and the medal views.
 */
package app.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.adapter.MedalAdapter2;
import app.util2.DensityUtils;
import app.config.ImageLoaders;
import app.response.ApiEndpoints;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetCardMotoringParser;
import com.alsania.domain.GetPropShallParser;
import com.alsania.show.bean.MedalListBean;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.Utils;

import fragment.BaseDataBindingFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class MedalFragment extends BaseDataBindingFragment {
    public BaseBindingActivity activity;

    private int viewType; //0自己 1主播
    /**
     * A value of 1 makes the level row visible; the same value is also handed to the adapter.
     */
    private int medalMode;

    private Context context;
    /**
     * Read from the "id" argument and sent as anchor_uid when loading medals and as uid when
     * updating one.
     */
    private int anchorUid;
    private LinearLayout levelLayout;
    private ImageView levelIcon, helpIcon;
    private TextView titleText, medalCountText, medalDescText;
    private ListView medalList;

    private MedalAdapter2 adapter;
    private MedalClickListener clickListener;

    private ImageLoader imageLoader;

    /**
     * Replaced by the argument list in onCreate and by the server list after each reload; it is
     * null when either of those carried no list.
     */
    private ArrayList<MedalListBean> medals = new ArrayList<>();

    /**
     * The level icon address and medal count shown in the level row; handleMedalResponse
     * overwrites both from the response.
     */
    private String levelUrl;
    private int medalNum;

    /**
     * Packs every starting value into the arguments bundle under the keys onCreate reads back; the
     * list travels as a Serializable.
     */
    public static MedalFragment newInstance(int id, int type, String level_url, int medal_num, ArrayList<MedalListBean> list, int mType) {
        MedalFragment fragment = new MedalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("type", type);
        bundle.putInt("medal_num", medal_num);
        bundle.putInt("mType", mType);
        bundle.putString("level_url", level_url);
        bundle.putSerializable("list", list);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets context and every argument-backed field that createRootView and initViews use. The host
     * must be a BaseBindingActivity, and the arguments must come from newInstance, or the cast or
     * getArguments() call fails.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseBindingActivity) getActivity();
        context = activity.getApplicationContext();
        anchorUid = getArguments().getInt("id");
        viewType = getArguments().getInt("type");
        medalMode = getArguments().getInt("mType");
        levelUrl = getArguments().getString("level_url");
        medalNum = getArguments().getInt("medal_num");
        medals = (ArrayList<MedalListBean>) getArguments().getSerializable("list");
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    protected void initViews() {
        levelIcon = (ImageView) findViewById(2131297563);
        titleText = (TextView) findViewById(2131300462);
        medalCountText = (TextView) findViewById(2131300464);
        medalDescText = (TextView) findViewById(2131300463);
        helpIcon = (ImageView) findViewById(2131297562);

        levelLayout = (LinearLayout) findViewById(2131298252);

        medalList = (ListView) findViewById(2131298318);
        // Any viewType other than 0 gets the second title.
        if (viewType == 0) titleText.setText(getResources().getString(2131821777));
        else titleText.setText(getResources().getString(2131821776));

        if (medalMode == 1) levelLayout.setVisibility(View.VISIBLE);
        else levelLayout.setVisibility(View.GONE);

        // The number is placed directly before the suffix string, so a medalNum of 3 shows as "3"
        // followed by that resource text; handleMedalResponse rebuilds the text the same way.
        medalCountText.setText(medalNum + getResources().getString(2131821775));
        // MedalImageListener resizes levelIcon when the bitmap arrives rather than setting it at
        // its natural size.
        imageLoader.displayImage(levelUrl, levelIcon, new MedalImageListener(levelIcon));

        medalDescText.setText(getResources().getString(2131821774));

        clickListener = new MedalClickListener();
        // The shared listener goes to the adapter; onClick expects each medal view it handles to
        // carry its MedalListBean as the view tag.
        adapter = new MedalAdapter2(getTaskActivity(), medalMode, clickListener);
        medalList.setAdapter(adapter);
        // Shows the list from the arguments; no request is made until a medal is toggled.
        adapter.setMedals(medals);
        helpIcon.setOnClickListener(clickListener);
    }

    public void releaseResources() {

    }

    @Override
    protected View createRootView() {
        // 2131493125 is the push room's layout in this version (FragmentCylaRaPushBinding)
        return View.inflate(context, com.valsatia.ui.R.layout.fragment_medal, null);
    }

    /**
     * Dispatches on the view id, and clicks from any other id are ignored.
     */
    private class MedalClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                // Opens the help page in HtmlDisplayActivity, passing the page title and address
                // as the "title" and "url" extras.
                case 2131297562:
                    Intent intent = new Intent(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", getResources().getString(2131821773));
                    intent.putExtra("url", "https://www.liveshow.example/sresource/html/activity/help_medalapp.html");
                    startActivity(intent);
                    break;
                // Both medal view ids toggle the medal whose bean is stored in the clicked view's
                // tag, so that tag must hold a MedalListBean.
                case 2131301021:
                case 2131301022:
                    MedalListBean bean = (MedalListBean) v.getTag();
                    updateMedalShow(bean);
                    break;
            }
        }
    }

    /**
     * Requests the first 20 records, with type 2, for anchorUid. The parser turns the reply into a
     * map for handleMedalResponse. It is only called after a successful medal update.
     */
    private void loadMedalList() {
        RequestParams params = new RequestParams();
        params.putInt("anchor_uid", anchorUid);
        params.putInt("type",2);
        params.putInt("startindex", 0);
        params.putInt("recordnum", 20);
        String url = BaseHttpRequest
                .convertText("serv_getprop_shall.php", 0);
        GetPropShallParser parser = new GetPropShallParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, context);
        request.executeJsonPost(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) response;
                handleMedalResponse(map);
            }
        });
    }

    /**
     * Only a non-null map whose code equals ApiEndpoints.pendingFlag updates the views. Other
     * codes show the server message as a toast, and a null map is ignored with no feedback.
     */
    private void handleMedalResponse(HashMap<Object, Object> map) {
        if (map != null) {
            // The cast unboxes, so the code entry must be present as an Integer.
            int code = (int) map.get(ApiEndpoints.codeKey);
            String msg = (String) map.get(ApiEndpoints.msgKey);
            if (code == ApiEndpoints.pendingFlag) {
                adapter.notifyDataSetChanged();
                // viewType 1 reads the anchor_* entries and 0 reads the user_* entries; for any
                // other value the previous list, address and count are simply shown again.
                if (viewType == 1)
                {
                    medals = (ArrayList<MedalListBean>) map.get("anchor_medal");
                    levelUrl = (String) map.get("anchor_level_url");
                    medalNum = (int) map.get("anchor_medal_num");
                }
                else if (viewType == 0)
                {
                    medals = (ArrayList<MedalListBean>) map.get("user_medal");
                    levelUrl = (String) map.get("user_level_url");
                    medalNum = (int) map.get("user_medal_num");
                }
                // Loads the level icon through ImageLoaders, so a reload does not go through
                // MedalImageListener's resizing.
                ImageLoaders.loadImage(levelUrl, levelIcon);
                medalCountText.setText(medalNum + getResources().getString(2131821775));
                adapter.setMedals(medals);
            } else {
                Utils.showToastSafe(context, msg);
            }
        }
    }

    /**
     * Sends the medal's id and its current is_use value, with action 52 and the fixed roomid
     * 7000000. The reply always goes to handleUpdateResponse with reloading requested.
     */
    private void updateMedalShow(MedalListBean medal) {
        RequestParams params = new RequestParams();
        params.putInt("admin_pid", medal.getMedal_id());
        params.putInt("status", medal.getIs_use());
        params.putInt("action", 52);
        params.putInt("uid", anchorUid);
        params.putInt("roomid", 7000000);
        String url = BaseHttpRequest
                .convertText("serv_update_medalshow.php", 0);
        GetCardMotoringParser parser = new GetCardMotoringParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, context);
        request.executeJsonPost(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) response;
                handleUpdateResponse(map, true);
            }
        });
    }

    // On success the current list is cleared and, if requested, reloaded from the server.
    private void handleUpdateResponse(HashMap<Object, Object> map, Boolean isLoadMedal) {
        // Uses the same code check as handleMedalResponse. When a success comes with isLoadMedal
        // false, the list is only cleared and no toast is shown.
        if (map != null) {
            int code = (int) map.get(ApiEndpoints.codeKey);
            String msg = (String) map.get(ApiEndpoints.msgKey);
            if (code == ApiEndpoints.pendingFlag) {
                // The null check covers the case where the arguments or the last response carried
                // no list.
                if (medals != null) medals.clear();
                if (isLoadMedal) {
                    Utils.showToastSafe(context, msg);
                    loadMedalList();
                }
            } else {
                Utils.showToastSafe(context, msg);
            }
        }
    }

    /**
     * Sizes the level icon to a fixed 15 dp height, with the width following the bitmap's aspect
     * ratio, and adds a 4 dp left margin.
     */
    private class MedalImageListener implements ImageLoader.ImageListener
    {
        private ImageView imageView;
        /**
         * A single LayoutParams instance is reused for every response this listener gets.
         */
        private LinearLayout.LayoutParams layoutParams;
        public MedalImageListener(ImageView view) {
            imageView = view;
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Volley can call this with a container that holds no bitmap yet, so only a real
            // bitmap is applied.
            if (response != null && response.getBitmap() != null) {
                layoutParams.height = DensityUtils.dpToPx(activity, 15);
                // The width in dp uses integer division before conversion: a 50×20 bitmap gives
                // 15*50/20 = 37 dp, and a 60×20 bitmap gives 45 dp.
                layoutParams.width = DensityUtils.dpToPx(activity, 15 * response.getBitmap().getWidth() / response.getBitmap().getHeight());
                layoutParams.leftMargin = DensityUtils.dpToPx(activity, 4);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(response.getBitmap());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }
}
