/*
 * Base for drawing a textured quad whose corner positions come from a TextureCropper. draw
 * recomputes those positions only when the viewport size changes, the cropper is marked dirty, or
 * none exist yet. It then uploads them into one GL buffer shared with a fixed texture-coordinate
 * block. Subclasses call super.draw first and then bind that buffer using bufferId, positionOffset
 * and texCoordOffset.
 */
package app.render;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import glrender.GlUtil;

public abstract class BaseRenderer {
    public TextureCropper crop;
    /**
     * Fixed texture coordinates for four vertices. They are uploaded once and never changed
     * afterwards.
     */
    final float[] texCoords = new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    protected FloatBuffer texCoordBuffer = GlUtil.createFloatBuffer(texCoords);
    protected FloatBuffer coordBuffer;
    /**
     * -1 means no GL buffer has been created yet; uploadBuffers assigns these on its first call.
     */
    protected int bufferId = -1;
    protected int positionOffset = -1;
    protected int texCoordOffset = -1;
    private int bufferSize = -1;
     private int lastWidth,lastHeight;
    private String textName;
    public void draw(int width, int height, int videoWidth, int videoHeight, int positionHandle, int textureHandle, String mTimeStamp) {
        // crop must be set before the first draw, because computeTextureCoords runs on that
        // cropper. A zero width on the first call skips computation and leaves coordBuffer null.
        if ((coordBuffer ==null&&width>0) || crop.isDirty() || lastWidth != width || lastHeight != height) {
            lastWidth = width;
            lastHeight = height;
            coordBuffer = crop.computeTextureCoords(width, height, videoWidth, videoHeight, mTimeStamp);
            // The cropper's output is written into the position slot, so its -1..1 values act as
            // vertex positions.
            uploadBuffers();
            // Clearing the flag here keeps the next frame from recomputing unless the frame size
            // changes again.
            crop.setDirty(false);
        }
    }
    public  String getTextName(){
        return  textName;
    }
    public String getName() {
        return textName;
    }
    protected void uploadBuffers() {
        int[] buffers;
        if (this.bufferId == -1) {
            // Eight floats of four bytes give 32 bytes, so positions sit at offset 0 and texture
            // coordinates at 32, in a 64-byte buffer. This assumes coordBuffer also holds eight
            // floats.
            this.bufferSize = this.texCoordBuffer.capacity() * 4;
            this.positionOffset = 0;
            this.texCoordOffset = this.positionOffset + this.bufferSize;
            buffers = new int[1];
            GLES20.glGenBuffers(1, buffers, 0);
            this.bufferId = buffers[0];
            GLES20.glBindBuffer(34962, this.bufferId);
            GLES20.glBufferData(34962, this.bufferSize * 2, null, 35044);
            GLES20.glBufferSubData(34962, this.positionOffset, this.bufferSize, this.coordBuffer);
            GLES20.glBufferSubData(34962, this.texCoordOffset, this.bufferSize, this.texCoordBuffer);
            GLES20.glBindBuffer(34962, 0);
            return;
        }
        // Later calls rewrite only the position block; the texture-coordinate block keeps its
        // first upload.
        GLES20.glBindBuffer(34962, this.bufferId);
        GLES20.glBufferSubData(34962, this.positionOffset, this.bufferSize, this.coordBuffer);
        GLES20.glBindBuffer(34962, 0);
    }

    public void setCrop(TextureCropper pCrop) {
        this.crop = pCrop;
    }
    public void setTextName(String mTextName) {
        this.textName = mTextName;
    }
    /**
     * Does nothing while no cropper is set. A changed size marks the cropper dirty so the next
     * draw recomputes.
     */
    public void setFrameSize(int width, int height) {
        if(crop != null){
            crop.setFrameSize(width, height);
        }
    }
}
