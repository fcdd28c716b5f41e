/*
 * Shows a user's profile details (name, show id, location, intro, emotional status, body data,
 * interest and occupation) from a UserPageInfo passed in the arguments or later through
 * setPageInfo. onCreate reads the arguments; initViews binds the text views, wires the copy button
 * and fills the views. setPageInfo refills the same views with new data, and the copy button puts
 * the referee show id on the clipboard.
 */
package app.profile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.common.TextFormatter;

import com.alsania.domain.UserPageInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.utils.Utils;

import fragment.BaseDataBindingFragment;

public class UserInfoFragment extends BaseDataBindingFragment {
    private BaseBindingActivity activity;
    private Context context;

    private int userId;
    /**
     * Null when the arguments held no UserPageInfo; initData and the copy click then do nothing.
     */
    private UserPageInfo pageInfo;

    private TextView nameText;
    private TextView copyIdView, showIdText;
    private TextView locationText, introText, emotionText;
    private TextView heightText, weightText, measurementsText, bloodTypeText;
    private TextView interestText, occupationText;

    public static UserInfoFragment newInstance(int userId, UserPageInfo pageInfo) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", userId);
        bundle.putSerializable("pageInfo", pageInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseBindingActivity) getActivity();
        context = activity.getApplicationContext();
        userId = getArguments().getInt("id");
        Object obj = getArguments().getSerializable("pageInfo");
        // instanceof also rejects a null argument, which leaves pageInfo null.
        if (obj instanceof UserPageInfo) {
            pageInfo = (UserPageInfo) obj;
        }
    }

    @Override
    protected void initViews() {
        nameText = (TextView) findViewById(2131300514);
        copyIdView = (TextView) findViewById(2131300224);
        showIdText = (TextView) findViewById(2131300386);

        locationText = (TextView) findViewById(2131300198);
        introText = (TextView) findViewById(2131300775);
        emotionText = (TextView) findViewById(2131300459);

        heightText = (TextView) findViewById(2131300374);
        weightText = (TextView) findViewById(2131300999);
        measurementsText = (TextView) findViewById(2131300713);
        bloodTypeText = (TextView) findViewById(2131300140);

        interestText = (TextView) findViewById(2131300380);
        occupationText = (TextView) findViewById(2131300964);

        // Both calls need the views found above, so they run last.
        initListener();
        initData();
    }

    public void releaseResources() {

    }

    @Override
    protected View createRootView() {
        // 2131493127 is the rank list item's layout in this version (FragmentCylaRaRankListItemBinding)
        return View.inflate(context, com.valsatia.ui.R.layout.fragment_user_info, null);
    }

    /**
     * Writes every text view from pageInfo, and returns without touching any view when pageInfo is
     * null.
     */
    private void initData() {
        if (pageInfo == null) return;
        nameText.setText(pageInfo.getUsername());
        showIdText.setText(pageInfo.getReferee_showid());
        // A location code that Utils can map is shown as its area name; otherwise the full
        // location string from the data is shown.
        String areaName = Utils.getAreaNameFromCode(pageInfo.getLocation());
        if (areaName == null) locationText.setText(pageInfo.getLocation_full_str());
        else locationText.setText(areaName);
        // The intro goes through the shared TextFormatter instead of being set as raw text.
        introText.setText(TextFormatter.getInstance().format(pageInfo.getIntro()));
        emotionText.setText(pageInfo.getAffectivestatus());
        // A height or weight of zero counts as unset and clears the field; otherwise the unit is
        // appended, so 170 shows as "170cm".
        if (pageInfo.getHeight() == 0) heightText.setText("");
        else heightText.setText(pageInfo.getHeight() + "cm");

        if (pageInfo.getWeight() == 0) weightText.setText("");
        else weightText.setText(pageInfo.getWeight() + "kg");

        measurementsText.setText(pageInfo.getMeasurements());
        bloodTypeText.setText(pageInfo.getBloodtype());
        interestText.setText(pageInfo.getInterest());
        occupationText.setText(pageInfo.getOccupation());

        emotionText.setText(pageInfo.getAffectivestatus());
    }

    /**
     * The click copies the referee show id as plain text, with + "" turning any non-String value
     * into text, and then shows a toast from a string resource.
     */
    private void initListener() {
        copyIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageInfo == null) return;
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", pageInfo.getReferee_showid() + "");
                clipboard.setPrimaryClip(clip);
                Utils.showToastById(2131820995);
            }
        });

    }

    /**
     * Replaces the data and refreshes the views at once. initViews must already have bound the
     * views, because initData writes to them directly.
     */
    public void setPageInfo(int userId, UserPageInfo pageInfo) {
        this.userId = userId;
        this.pageInfo = pageInfo;
        initData();
    }
}
