/*
 * Fragment holding a play-controller layout whose single exit button asks the hosting activity to
 * close its dialog.
 */
package app.room;

import com.alsania.ui.R;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alsania.ui.show.TelraFenActivity;

import fragment.BaseDataBindingFragment;

/**
 * Must be hosted by TelraFenActivity, because onCreate casts the activity to it.
 */
public class TelraFenFragment extends BaseDataBindingFragment {
	private Context context;
	private TelraFenActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields are captured in onCreate because createRootView inflates with context, so
		// the root view can only be built after onCreate.
		context = getTaskActivity().getApplicationContext();
		activity = (TelraFenActivity) getTaskActivity();
	}

	@Override
	protected void initViews() {
		final ButtonClickListener listener = new ButtonClickListener();
		findViewById2(R.id.btn_exit).setOnClickListener(listener);
	}

	@Override
	protected View createRootView() {
		return View.inflate(context, R.layout.audio_show_play_controller, null);
	}

	@Override
	public void onFirstVisible() {
	}

	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_exit) {
				// Passes true to closeDialog. What the flag means is decided inside the activity.
				activity.closeDialog(true);
			}
		}
	}
}
