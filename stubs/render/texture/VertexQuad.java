// Stand-in for the maker's live-push SDK's renderer (served by no registry): a named picture the
// pusher draws over its video, such as a watermark or a subtitle; no GL drawing happens here.
package render.texture;

public class VertexQuad {
    public ImageScaler scaler;
    private String name;
    private int width;
    private int height;

    public String getText() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScaler(ImageScaler scaler) {
        this.scaler = scaler;
        resize(scaler.getWidth(), scaler.getHeight());
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Draws the picture over the bound frame (surface and output sizes, the program's attributes): no GL here. */
    public void update(int surfaceWidth, int surfaceHeight, int viewWidth, int viewHeight,
                       int positionAttrib, int texCoordAttrib, String name) {
    }
}
