package hitnum;

import android.content.Context;
import android.widget.ImageView;

import com.valsatia.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a combo count as one ImageView per digit, most significant first; each view shows the
 * digit's level of R.drawable.combo_hit_digits.
 */
public class HitNumTextManager {

    private final Context context;

    public HitNumTextManager(Context context) {
        this.context = context;
    }

    public List<ImageView> getNumberViews(int number) {
        String digits = String.valueOf(number);
        List<ImageView> views = new ArrayList<>(digits.length());
        for (int i = 0; i < digits.length(); i++) {
            ImageView view = new ImageView(context);
            view.setImageResource(R.drawable.combo_hit_digits);
            view.setImageLevel(digits.charAt(i) - '0');
            views.add(view);
        }
        return views;
    }
}
