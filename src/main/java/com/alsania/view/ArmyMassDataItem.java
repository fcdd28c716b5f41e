/*
 * A list row that inflates item_army_mass_data into itself and caches its child views in the
 * constructor. bind then fills those views from an ArmyMassListBean according to its type. Type 1
 * shows a header with the date and manager nickname, an applicant line with nickname and room id,
 * a rounded avatar, and an action view that carries the bean and the caller's click listener.
 * Types 2 and 3 run identical code: a grey dated title and a pink message, with the extra image
 * shown and the avatar and action hidden. Any other type changes nothing, so a reused row keeps
 * what it showed before.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.DateUtil;
import app.util2.ImageViewUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ArmyMassListBean;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

public class ArmyMassDataItem extends RelativeLayout {

    /**
     * These fields are filled once in the constructor, and bind relies on all of them having been
     * found in the inflated layout.
     */
    public TextView primaryText;
    public TextView secondaryText;
    public TextView headerText;
    public TextView titleText;
    public ImageView avatarView;
    public ImageView extraView;
    public TextView actionView;

    public Context context;

    /**
     * Chains to the three-argument constructor with defStyle 0, so inflation and view lookup
     * happen in one place.
     */
    public ArmyMassDataItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void bind(ArmyMassListBean message, OnClickListener clickListener) {
        ImageLoader imageLoader = ImageLoader.getInstance(getContext());

        // Text for every type is built as HTML with font color tags and rendered through
        // Html.fromHtml.
        if (message.getType() == 1) {
            String header = "";
            String content = "";
            String date = DateUtil.formatShortDateTime(message.getMassDate());

            // content is used twice. First it holds the button string appended to the header, then
            // it is replaced by the applicant sentence.
            content = context.getResources().getString(R.string.army_ask_join_button);
            header = date + " <font color=\"#ff3380\">" + message.getManagerNickName() + "</font>" + content;

            // The applicant part becomes pink "nickname(roomId)". For example, nickname Ann and
            // room 42 give "Ann(42)" between the two resource strings.
            content = context.getResources().getString(R.string.army_ask_join_apply) + "<font color=\"#ff639a\">" + message.getNickName() + "(" + message.getRoomId() + ")</font>" + context.getResources().getString(R.string.army_ask_join_button2);

            String url = message.getAvatar();
            // The listener receives the loaded image and replaces the avatar with a rounded
            // version.
            imageLoader.displayShowImage(url, avatarView, new AvatarImageListener(avatarView));
            actionView.setVisibility(VISIBLE);
            primaryText.setVisibility(VISIBLE);
            // INVISIBLE keeps these views' space in the layout, while GONE removes it. The header
            // and primary line stay in position.
            secondaryText.setVisibility(INVISIBLE);
            headerText.setVisibility(VISIBLE);
            titleText.setVisibility(INVISIBLE);
            headerText.setText(Html.fromHtml(header));
            primaryText.setText(Html.fromHtml(content));

            // The bean is stored as the tag so the caller's click listener can recover which row
            // was tapped.
            actionView.setTag(message);
            actionView.setOnClickListener(clickListener);

            extraView.setVisibility(GONE);
            avatarView.setVisibility(VISIBLE);
        } else if (message.getType() == 2) {
            String date = DateUtil.formatShortDateTime(message.getMassDate());
            String title = "<font color=\"#8b8b8b\">" + date + " " + message.getTitle() + "</font>";
            String content = "<font color=\"#ff639a\">" + message.getMessage() + "</font>";

            // For types 2 and 3, the action view is hidden but keeps any listener set by an
            // earlier type-1 bind.
            actionView.setVisibility(GONE);
            extraView.setVisibility(VISIBLE);
            avatarView.setVisibility(GONE);
            primaryText.setVisibility(INVISIBLE);
            secondaryText.setVisibility(VISIBLE);
            headerText.setVisibility(INVISIBLE);
            titleText.setVisibility(VISIBLE);
            titleText.setText(Html.fromHtml(title));
            secondaryText.setText(Html.fromHtml(content));
        } else if (message.getType() == 3) {
            String date = DateUtil.formatShortDateTime(message.getMassDate());
            String title = "<font color=\"#8b8b8b\">" + date + " " + message.getTitle() + "</font>";
            String content = "<font color=\"#ff639a\">" + message.getMessage() + "</font>";

            actionView.setVisibility(GONE);
            extraView.setVisibility(VISIBLE);
            avatarView.setVisibility(GONE);
            primaryText.setVisibility(INVISIBLE);
            secondaryText.setVisibility(VISIBLE);
            headerText.setVisibility(INVISIBLE);
            titleText.setVisibility(VISIBLE);
            titleText.setText(Html.fromHtml(title));
            secondaryText.setText(Html.fromHtml(content));
        }
    }

    public ArmyMassDataItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this item and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.item_army_mass_data, this, true);

        primaryText = ((TextView) findViewById(R.id.primary_text_view));
        secondaryText = ((TextView) findViewById(R.id.secondary_text_view));
        headerText = ((TextView) findViewById(R.id.header_text_view));
        titleText = ((TextView) findViewById(R.id.title_text_view));
        actionView = (TextView) findViewById(R.id.action_view);

        avatarView = ((ImageView) findViewById(R.id.avatar_view));
        extraView = ((ImageView) findViewById(R.id.extra_view));
    }

    /**
     * Load errors are ignored, so the avatar keeps whatever it showed before.
     */
    public class AvatarImageListener implements ImageLoader.ImageListener {
        public ImageView imageView;

        public AvatarImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError arg0) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean arg1) {
            // The loaded bitmap goes through Utils.toRoundBitmap with 0, and the result is set on
            // the view given at construction.
            Bitmap bitmap = container.getBitmap();
            ImageViewUtils.setImageBitmap(imageView, Utils.toRoundBitmap(bitmap, 0));
        }
    }
}
