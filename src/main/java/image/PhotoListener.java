/*
 * Callback that receives a PhotoInfo together with an integer album value.
 */
package image;

import com.alsania.domain.PhotoInfo;

public interface PhotoListener {
	void onPhotoResult(int album, PhotoInfo info);
}
