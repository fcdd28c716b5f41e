package app.cylara.ui;

import com.alsania.show.view.GiftEffectView;
import com.alsania.ui.show.TelraFenActivity;

import app.show.overlay.AlertWebDialog;
import app.telrafen.AlertPopup;

/**
 * The alert that AlertWebDialog shows: GiftEffectView's popup, which calls back into its
 * AlertPopup; here those calls reach AlertWebDialog's members of the same job.
 */
public class AlertView extends GiftEffectView {

    public AlertView(TelraFenActivity activity, final AlertWebDialog dialog, String alertData) {
        super(activity, new AlertPopup(activity, dialog.container) {
            @Override
            public void addContentView(GiftEffectView view) {
                dialog.addAlertView((AlertView) view);
            }

            @Override
            public void dismissDialog() {
                dialog.dismissIfShowing();
            }

            @Override
            public void clearContainer() {
                dialog.clearContainer();
            }
        }, alertData);
    }

    public void release() {
        cancelAnimations();
    }
}
