/*
 * Shows a paged list of exposure products under a header of share buttons, and handles buying and
 * sharing through numbered requests whose replies all come back through refresh. A
 * pull-to-refresh, which onResume also starts, resets paging and sends request 1008. Tapping a
 * product row sends 1010. Tapping a share row usually sends 10124 for share text, and the stored
 * shareType then picks Weibo login, QQ login or editor, or a chat or moments share. The intent
 * extras roomid and fuid switch between personal mode (roomId -1) and room mode, which changes
 * labels, request parameters and the picture used. refreshUi redraws after every reply.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.ProductAdapter2;
import com.alsania.domain.ProductInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.share.platform.api.ShareCallback;
import com.alsania.share.platform.api.SharePlatform;
import com.alsania.utils.AccountManager;
import com.alsania.utils.ExposureTexts;
import com.alsania.utils.ListUtils;
import com.alsania.utils.ShareKeys;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.OnRefreshListener;
import com.alsania.view.PullToRefreshView;
import com.alsania.weibo.ShareManager;
import com.alsania.weibo.ShareResultListener;
import com.alsania.weibo.WeiboLoginTask;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives share-platform results, Weibo login results and pull-to-refresh events, and receives
 * network replies through refresh.
 */
public class ExposureActivity extends BaseActivity implements ShareCallback, ShareResultListener, OnRefreshListener {

    private PullToRefreshView refreshView;
    private ListView listView;
    private ProductAdapter2 adapter;
    /**
     * Untyped list of ProductInfo that the adapter also reads, so every change here must be
     * followed by notifyDataSetChanged to show up.
     */
    private List items;
    private TextView titleView;
    private TextView balanceView;
    private View headerView;
    private RelativeLayout sinaLayout;
    private TextView sinaLabel;
    private RelativeLayout qqLayout;
    private TextView qqLabel;
    private RelativeLayout selfLayout;
    private TextView selfLabel;
    private RelativeLayout shareLayout;
    private TextView shareLabel;
    private TextView emptyView;
    private ShareManager shareManager;

    /**
     * Offset of the next page requested from the server; onRefresh sets it to 0 and a successful
     * 1008 reply advances it by the number of products received.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    /**
     * Balance taken from each successful 1008 reply; after a successful purchase it is lowered
     * locally by the product price.
     */
    private int money = 0;
    /**
     * Index into items of the product being bought, kept so the 1010 reply can find its price.
     */
    private int selectedIndex = -1;

    /**
     * Stops loadProducts from sending a second request while one is pending; refresh clears it on
     * any reply, whatever its type.
     */
    private boolean loading = false;

    /**
     * -1 (the default when the intent has no roomid) means personal mode; any other value is sent
     * as roomid and switches labels, request type and picture.
     */
    int roomId = -1;
    private int fuid = -1;
    /**
     * Text from the last 10124 reply; while it is empty, the editors fall back to a random
     * template filled with the nickname.
     */
    String shareText = "";
    /**
     * Picture from the intent's avatar extra, used instead of the user's own avatar in room mode.
     */
    String avatarUrl=null;

    private Tencent tencentApi;
    private com.sina.weibo.sdk.auth.sso.SsoHandler weiboAuthHelper;

    /**
     * Runs at the end of every refresh, so the list, balance and empty hint always reflect the
     * latest reply.
     */
    private void refreshUi() {
        refreshView.onHeaderRefreshComplete();

        // The empty hint is only shown in personal mode; in room mode it keeps whatever visibility
        // it had.
        if (items.size() == 0) {
            if(roomId==-1)
                emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        balanceView.setText(getResources().getString(R.string.exposure_balance) + money);
        // In room mode the items are emptied here after every reply, so the adapter is notified
        // with no product rows.
        if(roomId!=-1)
            items.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads roomId to choose the labels, so onCreate must set roomId from the intent before
     * calling this.
     */
    @Override
    public void init() {
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        Button back = (Button) findViewById(R.id.header_back);
        shareManager=ShareManager.getInstance("YOUR_WEIBO_APP_KEY");
        back.setOnClickListener(clickListener);

        titleView = (TextView) findViewById(R.id.exposure_title);
        balanceView = (TextView) findViewById(R.id.exposure_balance);
        balanceView.setText(getResources().getString(R.string.exposure_balance));
        LayoutInflater inflater = LayoutInflater.from(this);
        // The share buttons live in a list header, which shifts every product row's list position
        // up by one.
        headerView = inflater.inflate(R.layout.exposure_title_view, null);
        headerView.findViewById(R.id.qq_layout).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.sina_layout).setVisibility(View.VISIBLE);

        sinaLayout = (RelativeLayout) headerView.findViewById(R.id.sina_share_layout);
        qqLayout = (RelativeLayout) headerView.findViewById(R.id.qq_share_layout);

        selfLayout = (RelativeLayout) headerView.findViewById(R.id.hedui_share_layout);
        shareLayout = (RelativeLayout) headerView.findViewById(R.id.share_share_layout);
        selfLayout.setVisibility(View.VISIBLE);
        shareLayout.setVisibility(View.VISIBLE);
        sinaLayout.setOnClickListener(clickListener);
        qqLayout.setOnClickListener(clickListener);
        selfLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        selfLabel = (TextView) headerView.findViewById(R.id.hedui_share_label);
        qqLabel = (TextView) headerView.findViewById(R.id.qq_share_label);
        sinaLabel = (TextView) headerView.findViewById(R.id.sina_share_label);
        shareLabel = (TextView) headerView.findViewById(R.id.share_share_label);
        emptyView = (TextView) headerView.findViewById(R.id.empty_view);

        // Room mode and personal mode show the same four rows with different label resources.
        if(roomId!=-1){
            headerTitle.setText("拉人气");
            selfLabel.setText(R.string.sink_share_hedui_label);
            qqLabel.setText(R.string.sink_share_qq_label);
            sinaLabel.setText(R.string.sink_share_sina_label);
            shareLabel.setText(R.string.sink_share_share_label);

        } else {
            headerTitle.setText(R.string.showself_exposure);
            selfLabel.setText(R.string.exposure_self_share_label);
            qqLabel.setText(R.string.exposure_qq_share_label);
            sinaLabel.setText(R.string.exposure_sina_share_label);
            shareLabel.setText(R.string.exposure_share_label);
        }
        emptyView.setText(R.string.exposure_hint);

        listView = (ListView) findViewById(R.id.exposure_list);
        listView.addHeaderView(headerView);

        items = new ArrayList();
        refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        refreshView.setOnRefreshListener(this);
        adapter = new ProductAdapter2(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header, so i - 1 maps a row back to its items index; for
                // example, tapping the first product gives i = 1 and buyProduct(0).
                if (i != 0) {
                    buyProduct(i - 1);
                }
            }
        });
    }

    /**
     * Maps each share row to a target code, stores it in shareType for the 10124 reply to act on,
     * and requests the share text.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.header_back:
                    finish();
                    break;
                case R.id.qq_share_layout:
                    shareType=4;
                    shareToPlatform(4);
                    break;
                case R.id.sina_share_layout:
                    shareType=1;
                    shareToPlatform(1);
                    break;
                // With a stored Sina token this follows the Sina share path; without one it opens
                // the editor directly, sending no request, so shareText keeps whatever an earlier
                // reply left in it.
                case R.id.hedui_share_layout:
                    shareType=1;
                    if (!TextUtils.isEmpty(ShareKeys.getToken("SINA"))) {
                        shareType=1;
                        shareToPlatform(1);
                    } else {
                        openExposureEditor();
                    }
                    break;
                case R.id.share_share_layout:
                    shareType=2;
                    shareToPlatform(2);
                    break;
                default:
                    break;
            }
        }
    };


     /**
      * Target code of the pending share, read when the 10124 reply arrives: 1 starts Weibo login,
      * 4 the QQ path, and 2 or 3 a share through SharePlatform.
      */
     int shareType;
    /**
     * Builds the 10124 request for a target code. The token comes from ShareKeys for Sina when
     * type is 1 and for QQ when type is 4 or 5; for any other type it stays empty.
     */
    private void shareToPlatform(int type) {
        String accessToken = "";
        if (type == 1)
            accessToken = ShareKeys.getToken("SINA");
        if (type == 4 || type == 5)
            accessToken = ShareKeys.getToken("QQ");

        int ownId = UserInfoManager.getInstance(this).getUserId();
        String nickname = UserInfoManager.getInstance(this).getNickname();

        // Subtype 2 applies only in room mode when the current user is not fuid; otherwise it is
        // 1.
        int kind = 1;
        if (ownId != fuid && roomId!=-1)
            kind = 2;
        HashMap params = new HashMap();
        // Example: a QQ tap in personal mode sends type 7, subtype 1, no roomid, target "4" and
        // the stored QQ token.
        if(roomId!=-1){
            params.put("type", 9);
        }else{
            params.put("type", 7);
        }
        params.put("subtype", kind);
        if(roomId!=-1)
        params.put("roomid", roomId);
        params.put("target", type + "");
        params.put("token", accessToken);
        params.put("anickname", nickname);
        params.put("bnickname", "");
        params.put("act_name", "");
        RequestTask task = new RequestTask(10124, params);
        addTask(task, this);
    }

    /**
     * Requests one page of BAO products from startIndex, with pageSize records; it does nothing
     * while an earlier request is still pending.
     */
    private void loadProducts() {
        if (!loading) {
            loading = true;
            HashMap params=new HashMap();
            params.put("type", "BAO");
            if(roomId!=-1)
            params.put("roomid",roomId);
            params.put("startindex", startIndex);
            params.put("recordnum", pageSize);
            params.put("subcategory", "android");
            RequestTask task = new RequestTask(1008, params);
            addTask(task, this);
        }
    }

    /**
     * Takes an items index with the header offset already removed, remembers it for the reply and
     * shows a progress indicator, which refresh dismisses.
     */
    public void buyProduct(int position) {
        selectedIndex = position;
        Utils.showProgress(this);
        ProductInfo product = (ProductInfo) items.get(position);

        HashMap params=new HashMap();
        params.put("pid", product.getProductId());
        RequestTask task = new RequestTask(1010, params);
        addTask(task, this);
    }

    /**
     * params[0] is the request id and params[1] the reply map, which may be null. Progress
     * dismissal, clearing loading, refreshUi and TaskManager.remove all run even when the reply is
     * null or the request failed.
     */
    @Override
    public void refresh(Object... params) {
        Utils.dismissProgress(this);
        loading = false;
        int type = (Integer) params[0];
        HashMap data = (HashMap) params[1];
        if (data != null) {
            switch (type) {
                case 1008:
                    int code = (Integer) data.get(NetKeys.KEY_CODE);
                    String reason = (String) data.get(NetKeys.KEY_MESSAGE);
                    if (NetKeys.CODE_SUCCESS == code) {
                        money=(Integer)data.get("money");
                        // A reply for offset 0 replaces the list and a later page appends; for
                        // example, 20 products at offset 0 leave 20 items and startIndex 20.
                        if (startIndex == 0) {
                            items.clear();
                        }
                        List list = (List) data.get("products");
                        if (list != null) {
                            items.addAll(list);
                            startIndex += list.size();
                        }
                    } else {
                        Utils.showToast(this, reason);
                    }
                    break;
                case 1010:
                    code = (Integer) data.get(NetKeys.KEY_CODE);
                    reason = (String) data.get(NetKeys.KEY_MESSAGE);
                    if (NetKeys.CODE_SUCCESS == code) {
                        Utils.showToast(this, R.string.exposure_buy_succced);
                        ProductInfo product = (ProductInfo) items.get(selectedIndex);

                        // The price is parsed from the product's string field; for example, a
                        // balance of 100 and a price of "30" leave 70 without reloading from the
                        // server.
                        money -= Integer.parseInt(product.getMoney());
                        balanceView.setText(getResources().getString(R.string.exposure_balance) + money);

                    } else {
                        // Code -300 offers the recharge dialog instead of showing the server's
                        // message.
                        if (code == -300) {
                            showRechargeDialog();
                        } else {
                            Utils.showToast(this, reason);
                        }
                    }
                    break;
                case 10124:
                    // Only the first entry of the shares array is used for the text. The branch
                    // below follows the shareType set by the click that sent this request.
                    if(((Integer)data.get(NetKeys.KEY_CODE))==0){
                     HashMap info = (HashMap)data.get("share_data");
                    JSONArray shares = (JSONArray)info.get("shares");
                    JSONObject share = shares.optJSONObject(0);
                    shareText=share.optString("text_info");
                    Log.i("ListBoard","content"+shareText);
                    if(shareType==1){
                        initWeiboSdk();
                    }
                    if(shareType==4){
                        loginAndOpenEditor();
                    }
                    if(shareType==2){
                        shareToSdk(info);
                    }
                    if(shareType==3){
                        shareToSdk(info);
                    }

                }
                    break;

            }
        }
        refreshUi();
        TaskManager.remove(this);
    }



    /**
     * The confirm button opens ProductsActivity; cancel only closes the dialog.
     */
    private void showRechargeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exposure_show_recharge);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.modig_confrim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ExposureActivity.this, ProductsActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * The intent extras are read before init so the header labels and later requests match the
     * mode. Registering the share callback routes the onShare* results to this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exposure_view);
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        roomId=getIntent().getIntExtra("roomid",-1);
        fuid=getIntent().getIntExtra("fuid",-1);
        Bundle bundle = getIntent().getExtras();
       if(bundle!=null&&bundle.containsKey("avatar")){
           avatarUrl=bundle.getString("avatar");
       }
        SharePlatform.getInstance(this).init(this);
        SharePlatform.getInstance(this).setShareCallback(this);
        init();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TaskManager.remove(this);
        ListUtils.release(items);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A refresh starts on every resume, so returning from ProductsActivity or the editor
        // reloads the list from offset 0.
        refreshView.startRefresh();
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        startIndex = 0;
        loadProducts();
    }

    /**
     * Passes results on to the Tencent SDK and, once a Weibo login has created the helper, to the
     * Weibo SSO handler; both login flows receive their results only through this forwarding.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        tencentApi.onActivityResult(requestCode, resultCode, data);
        if (weiboAuthHelper != null) {
            weiboAuthHelper.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Success and failure need no UI work here; only a cancelled share shows a toast.
     */
    @Override
    public void onShareSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onShareFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    @Override
    public void onShareCancel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showToast(ExposureActivity.this, "分享取消");
            }
        });
    }

    /**
     * Holds the app key, redirect URL and scope list that the SSO handler authorizes with.
     */
    private com.sina.weibo.sdk.auth.AuthInfo weiboSsoHandler;

    /**
     * Creates the SSO helper that onActivityResult forwards to, then starts the login task with
     * request 100; both completion and cancellation end in openExposureEditor.
     */
    final void initWeiboSdk() {
        weiboSsoHandler = new com.sina.weibo.sdk.auth.AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example"
                , "email,direct_messages_read,direct_messages_write," +
                "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                "follow_app_official_microblog");
        weiboAuthHelper = new com.sina.weibo.sdk.auth.sso.SsoHandler(this, weiboSsoHandler);
        new WeiboLoginTask(this, 100, this, weiboAuthHelper).start();
    }

    /**
     * Uses the stored QQ account (account info 2) when it has an openid and a token and its
     * expiretime, in milliseconds, is still in the future; otherwise it logs out and logs in
     * again, and the listener reads the fresh openid and token from the login response.
     */
    final void loginAndOpenEditor() {
        final String picurl = UserInfoManager.getInstance(this).getAvatar();
        HashMap qqInfo = AccountManager.getInstance().getAccountInfo(2);
        String openid = (String) qqInfo.get("account");
        String token = (String) qqInfo.get("accesstoken");
        String expire = (String) qqInfo.get("expiretime");
        // Picks one of the first four share templates, from 0 to 3; it only matters when shareText
        // is empty.
        int index=new Random().nextInt(4);
        if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(token)
                || (Long.parseLong(expire) <= System.currentTimeMillis())) {

            IUiListener listener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    // If the response lacks openid or access_token, getString throws, the catch
                    // block swallows it and no editor opens.
                    Intent intent = new Intent(ExposureActivity.this, ExposureSelfActivity.class);
                    try {
                        JSONObject jsObj = (JSONObject) response;
                        String openid = jsObj.getString("openid");
                        String token = jsObj.getString("access_token");
                        String content = String.format(ExposureTexts.shareTemplates[new Random().nextInt(4)],
                                UserInfoManager.getInstance(ExposureActivity.this).getNickname());
                        if (!TextUtils.isEmpty(shareText))
                            content = shareText;
                        // Room mode sends editor type 8 and the room's picture when one was given;
                        // personal mode sends type 4 and the user's own avatar.
                        if(roomId!=-1){
                            intent.putExtra("type", 8);
                            if(avatarUrl!=null)
                            intent.putExtra("picurl", avatarUrl);

                        }else{
                        intent.putExtra("type", 4);
                        intent.putExtra("picurl", picurl);
                        }
                        intent.putExtra("content", content);
                        intent.putExtra("token", token);
                        intent.putExtra("openid", openid);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(UiError uiError) {

                }

                @Override
                public void onCancel() {

                }
            };
            tencentApi.logout(this);
            tencentApi.login(ExposureActivity.this
                    , "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,add_t,add_pic_t,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo"
                    , listener);
        } else {
            // Stored credentials still valid: the editor gets the same extras that a fresh login
            // would give.
            String content = String.format(ExposureTexts.shareTemplates[index], UserInfoManager.getInstance(this).getNickname());
            if (!TextUtils.isEmpty(shareText))
                content = shareText;
               Intent intent = new Intent(this, ExposureSelfActivity.class);
            if(roomId!=-1){
                intent.putExtra("type", 8);
                if(avatarUrl!=null)
                intent.putExtra("picurl", avatarUrl);

            }else{
                intent.putExtra("type", 4);
                intent.putExtra("picurl", picurl);
            }
            intent.putExtra("content", content);
            intent.putExtra("token", token);
            intent.putExtra("openid", openid);
            startActivity(intent);
        }

    }

    /**
     * The editor opens whether the Weibo login completed or was cancelled.
     */
    @Override
    public void onWeiboComplete(WeiboLoginTask task) {
        openExposureEditor();
    }

    @Override
    public void onWeiboCancel(WeiboLoginTask task) {
        openExposureEditor();
    }

    /**
     * Opens the editor with no token: type 7 in room mode and type 1 in personal mode, with the
     * same choice of picture and text as the QQ path.
     */
    private void openExposureEditor() {
        String picurl = UserInfoManager.getInstance(this).getAvatar();
        int index=new Random().nextInt(4);
            String userinfo = String.format(ExposureTexts.shareTemplates[index], UserInfoManager.getInstance(this).getNickname());
            Intent intent = new Intent(this, ExposureSelfActivity.class);
            if(roomId!=-1){
                intent.putExtra("type", 7);
                if(avatarUrl!=null)
                intent.putExtra("picurl", avatarUrl);

            }else{
            intent.putExtra("type", 1);
            intent.putExtra("picurl", picurl);
            }
            intent.putExtra("content", TextUtils.isEmpty(shareText)?userinfo:shareText);
            startActivity(intent);
    }

    /**
     * Uses the first share entry's text as both title and description and its hidden_info as the
     * link. The entry's own target field picks the destination: 2 for chat, which also attaches
     * this activity, 3 for moments, and any other value shares nothing.
     */
    private void shareToSdk(HashMap shareData){
        JSONArray shares = (JSONArray)shareData.get("shares");
        JSONObject share = shares.optJSONObject(0);
        String text=share.optString("text_info");
        String url=share.optString("hidden_info");
        String icon=UserInfoManager.getInstance(this).getAvatar();
        // In room mode the icon is the intent's avatar even when that is null.
        if(roomId!=-1)
            icon=avatarUrl;
        int target=share.optInt("target");
        switch(target){
            case 2:
                SharePlatform.getInstance(this).shareToChat(text, text, icon, url);
                SharePlatform.getInstance(this).attach(this);
                break;
            case 3:
                SharePlatform.getInstance(this).shareToMoments(text, text, icon, url);
                break;
            default:
                break;
        }
    }
}
