/*
 * Holds the output video size, which defaults to 720 by 1280, and four crop offsets that default
 * to zero.
 */
package app.live2;

public class VideoConfig {
	public int width;
	public int height;
	public int cropX;
	public int cropY;
	public int cropRight;
	public int cropBottom;

	public VideoConfig() {
		width = 720;
		height = 1280;
		cropX = 0;
		cropY = 0;
		cropRight = 0;
		cropBottom = 0;
	}
}
