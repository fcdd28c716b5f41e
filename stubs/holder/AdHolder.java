// Stand-in for the photo picker library's ad row (EasyPhotos, which no registry serves): the frame
// that the album list and the photo grid put the caller's ad view in.
package holder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.R;

public class AdHolder extends RecyclerView.ViewHolder {
    public final FrameLayout adFrame;

    public AdHolder(@NonNull View itemView) {
        super(itemView);
        adFrame = itemView.findViewById(R.id.ad_frame);
    }
}
