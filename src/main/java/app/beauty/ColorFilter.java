package app.beauty;

import java.util.List;

import app.render.BaseRenderer;
import app.render.BufferUtil;
import glrender.FboFilter;

/**
 * The beauty stage of the pipeline (app.beauty3): draws the picture into its own offscreen
 * texture and, when asked, the pipeline's renderers (watermarks) over it.
 */
public class ColorFilter extends FboFilter {
    private List<BaseRenderer> filters;
    private boolean drawFilters;
    private int surfaceWidth;
    private int surfaceHeight;

    public ColorFilter() {
        super(false);
    }

    public void setFilters(List<BaseRenderer> filters) {
        this.filters = filters;
    }

    public int draw(int surfaceWidth, int surfaceHeight, int texture, boolean drawFilters) {
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.drawFilters = drawFilters;
        return drawTexture(texture, BufferUtil.createTexCoordBuffer());
    }

    @Override
    protected void finishDraw() {
        if (!drawFilters || filters == null) {
            return;
        }
        for (BaseRenderer filter : filters) {
            filter.draw(surfaceWidth, surfaceHeight, width, height, positionAttrib, texCoordAttrib, filter.getTextName());
        }
    }
}
