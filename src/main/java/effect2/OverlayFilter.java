/*
 * Copies a texture into an offscreen texture sized to the camera preview, then has each overlay
 * quad in a list update itself inside the same pass. init must run initProgram, initSize2 and
 * initBuffers in that order, because initSize2 sets the output size and texture coordinates that
 * initBuffers needs. initBuffers returns early if those coordinates are absent. draw renders the
 * input with a pass-through shader, resizes overlays by tag and orientation, and calls each
 * overlay's update with the surface size, the output size and this program's attribute locations.
 * setOverlays can replace the overlay list at any time.
 */
package effect2;

import android.opengl.GLES20;
import android.util.Log;

import app.render.BufferUtil;
import config.VideoConfig;
import camera.CameraConfig;
import camera.CameraManager;
import id.ScreenUtils;
import render.texture.VertexQuad;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

public class OverlayFilter
{
  public int bufferObject;
  /**
   * The layout fields stay -1 until initBuffers computes them from the capacity of vertexBuffer.
   */
  public int bufferSize;
  public int framebuffer = -1;
  /**
   * Built by initSize2 and null until then, which makes initBuffers return without creating
   * anything.
   */
  public FloatBuffer texCoordBuffer;
  public int outputTexture;
  public int positionAttrib = -1;
  public int positionOffset;
  public int program = -1;
  public int texCoordAttrib = -1;
  public int texCoordOffset;
  public int textureUniform = -1;
  /**
   * Output size in pixels; it is -1 until initSize2 derives it from the camera config.
   */
  public int viewHeight = -1;
  public int viewWidth = -1;
  public FloatBuffer vertexBuffer;
  /**
   * Overlays drawn on top each frame. As a CopyOnWriteArrayList, iteration in draw walks a
   * snapshot even if other code adds or removes items.
   */
  public CopyOnWriteArrayList<VertexQuad> overlays;

  public OverlayFilter()
  {
    this.vertexBuffer = BufferUtil.createVertexBuffer();
    this.overlays = new CopyOnWriteArrayList();
    this.bufferObject = -1;
    this.bufferSize = -1;
    this.positionOffset = -1;
    this.texCoordOffset = -1;
  }


  /**
   * Uploads vertexBuffer and texCoordBuffer into the first two slots of a new vertex buffer, then
   * creates a framebuffer with its output texture at viewWidth by viewHeight.
   */
  public final void initBuffers()
  {
    if (CameraManager.getInstance().getState() != CameraManager.CameraState.PREVIEW)
      return;
    if (this.texCoordBuffer == null)
      return;
    // One slot is the vertex float count times four bytes; with eight floats that is 32, so
    // texture coordinates start at byte 32.
    this.bufferSize = (this.vertexBuffer.capacity() * 4);
    this.positionOffset = 0;
    this.texCoordOffset = this.bufferSize;
    int[] bufferIds = new int[1];
    GLES20.glGenBuffers(1, bufferIds, 0);
    this.bufferObject = bufferIds[0];
    GLES20.glBindBuffer(34962, this.bufferObject);
    // Reserves four slots, of which the first two are filled.
    GLES20.glBufferData(34962, 4 * this.bufferSize, null, 35044);
    GLES20.glBufferSubData(34962, this.positionOffset, this.bufferSize, this.vertexBuffer);
    GLES20.glBufferSubData(34962, this.texCoordOffset, this.bufferSize, this.texCoordBuffer);
    int[] framebufferIds = new int[1];
    GLES20.glGenFramebuffers(1, framebufferIds, 0);
    this.framebuffer = framebufferIds[0];
    GLES20.glBindFramebuffer(36160, this.framebuffer);
    int[] textureIds = new int[1];
    GLES20.glGenTextures(1, textureIds, 0);
    this.outputTexture = textureIds[0];
    GLES20.glBindTexture(3553, this.outputTexture);
    GLES20.glTexParameteri(3553, 10241, 9729);
    GLES20.glTexParameteri(3553, 10240, 9729);
    GLES20.glTexParameteri(3553, 10242, 33071);
    GLES20.glTexParameteri(3553, 10243, 33071);
    GLES20.glTexImage2D(3553, 0, 6408, this.viewWidth, this.viewHeight, 0, 6408, 5121, null);
    GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.outputTexture, 0);
    GLES20.glBindTexture(3553, 0);
    GLES20.glBindFramebuffer(36160, 0);
    GLES20.glBindBuffer(34962, 0);
    BufferUtil.checkGlError("[FaceBeauty-Fennen] gl programme created error");
  }

  public final void initProgram()
  {
    this.program = BufferUtil.createProgram("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying   vec2 textureCoordinate;\nvoid main() {\n  gl_Position = position;\n  textureCoordinate = inputTextureCoordinate.xy;\n}\n", "precision mediump float;\nuniform sampler2D uSampler;\nvarying vec2 textureCoordinate;\nvoid main() {\n  gl_FragColor = texture2D(uSampler, textureCoordinate);\n}\n");
    this.positionAttrib = GLES20.glGetAttribLocation(this.program, "position");
    this.texCoordAttrib = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
    this.textureUniform = GLES20.glGetUniformLocation(this.program, "uSampler");
    BufferUtil.checkGlError("FaceBeautyFennenEffect Create GL programme failed");
  }

  /**
   * Derives the output size from the camera config, with the long side horizontal in landscape and
   * vertical otherwise, and builds full-range texture coordinates. It logs and returns without
   * change when the camera is not previewing or has no config. Example: a 1920 x 1080 config gives
   * 1920 x 1080 in landscape and 1080 x 1920 in portrait.
   */
  public final void initSize2() {
    if (CameraManager.getInstance().getState() != CameraManager.CameraState.PREVIEW) {
      Log.d("DXD_DEBUG", "initSize() ===> not in Preview state");
      return;
    }
    CameraConfig cameraConfig = CameraManager.getInstance().getCameraConfig();
    if (cameraConfig == null) {
      Log.d("DXD_DEBUG", "initSize() ===> cameraData is null");
      return;
    }
    int width = cameraConfig.width;
    int height = cameraConfig.height;
    // Orient the output size to match the camera orientation
    if (CameraManager.getInstance().isLandscape()) {
      this.viewWidth = Math.max(width, height);
      this.viewHeight = Math.min(width, height);
    } else {
      this.viewWidth = Math.min(width, height);
      this.viewHeight = Math.max(width, height);
    }
    // Eight floats of four bytes each, in native order, because GL reads the buffer directly.
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(8 * 4);
    byteBuffer.order(ByteOrder.nativeOrder());
    this.texCoordBuffer = byteBuffer.asFloatBuffer();
    float[] texCoordinates = {0, 0, 1, 0, 0, 1, 1, 1};
    this.texCoordBuffer.put(texCoordinates);
    // Rewinds so the upload in initBuffers reads from the first coordinate.
    this.texCoordBuffer.position(0);
  }

  /**
   * Draws inputTexture into the output texture, lets every overlay update within the same
   * framebuffer, and returns outputTexture. isVertical chooses between the vertical and horizontal
   * size sets from VideoConfig. It returns inputTexture unchanged when the camera is not
   * previewing or has no config.
   */
  public int draw(int surfaceWidth, int surfaceHeight, int inputTexture, boolean isVertical) {
    if (CameraManager.getInstance().getState() != CameraManager.CameraState.PREVIEW)
      return inputTexture;
    if (CameraManager.getInstance().getCameraConfig() == null)
      return inputTexture;
    GLES20.glBindFramebuffer(36160, this.framebuffer);
    GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
    GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
    GLES20.glClear(16640);
    GLES20.glUseProgram(this.program);
    GLES20.glActiveTexture(33984);
    GLES20.glBindTexture(3553, inputTexture);
    GLES20.glUniform1i(this.textureUniform, 0);
    GLES20.glBindBuffer(34962, this.bufferObject);
    GLES20.glEnableVertexAttribArray(this.positionAttrib);
    GLES20.glVertexAttribPointer(this.positionAttrib, 2, 5126, false, 8, this.positionOffset);
    GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
    GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, 5126, false, 8, this.texCoordOffset);
    GLES20.glDrawArrays(5, 0, 4);
    // A null or empty list leaves only the copied input.
    if ((this.overlays != null) && (this.overlays.size() > 0)) {
      for (VertexQuad overlay : this.overlays) {
        // Overlays are identified by their tag string
        if (isVertical) {
          // In vertical mode the watermark image and the timestamp take fixed sizes from
          // VideoConfig. A subtitle is sized from its scaler, widened by 15 dp, and only when it
          // has a scaler.
          if (overlay.getText() == "waterMarkImg")
            overlay.resize(VideoConfig.waterMarkWidthVertical, VideoConfig.waterMarkHeightVertical);
          else if (overlay.getText() == "waterTime")
            overlay.resize(VideoConfig.waterTimeWidthVertical, VideoConfig.waterTimeHeightVertical);
          else if (overlay.getText() == "subtitle") {
            if (overlay.scaler != null) {
              overlay.resize(overlay.scaler.getWidth() + ScreenUtils.dp2px(15.0F), overlay.scaler.getHeight());
            }
          }
        } else {
          // Horizontal sizes apply here; the subtitle takes its scaler's size with no extra width.
          if (overlay.getText() == "waterMarkImg")
            overlay.resize(VideoConfig.waterMarkWidthHorizontal, VideoConfig.waterMarkHeightHorizontal);
          else if (overlay.getText() == "waterTime")
            overlay.resize(VideoConfig.waterTimeWidthHorizontal, VideoConfig.waterTimeHeightHorizontal);
          else if (overlay.getText() == "subtitle") {
            if (overlay.scaler != null) {
              overlay.resize(overlay.scaler.getWidth(), overlay.scaler.getHeight());
            }
          }
        }

        // While VideoConfig.subtitleChanged is set, every overlay with a scaler is marked dirty on
        // each draw; this method never clears the flag.
        if (VideoConfig.subtitleChanged && overlay.scaler != null) {
          overlay.scaler.setDirty(true);
        }

        // Each overlay receives the surface size, the output size and this program's attribute
        // locations, along with its tag.
        overlay.update(surfaceWidth, surfaceHeight, this.viewWidth, this.viewHeight, this.positionAttrib, this.texCoordAttrib, overlay.getText());
      }
    }
    GLES20.glBindBuffer(34962, 0);
    GLES20.glBindTexture(3553, 0);
    GLES20.glBindFramebuffer(36160, 0);

    return this.outputTexture;
  }

  /**
   * If the camera is not previewing, initSize2 and initBuffers both return early, and only the
   * program gets created.
   */
  public void init() {
    initProgram();
    initSize2();
    initBuffers();
  }

  /**
   * Deletes each created object and resets its handle to -1; repeating the call does nothing
   * further.
   */
  public void release()
  {
    if (-1 != this.program)
    {
      GLES20.glDeleteProgram(this.program);
      this.program = -1;
    }
    if (this.outputTexture != -1)
    {
      int[] textures = new int[1];
      textures[0] = this.outputTexture;
      GLES20.glDeleteTextures(1, textures, 0);
      this.outputTexture = -1;
    }
    if (this.bufferObject != -1)
    {
      int[] buffers = new int[1];
      buffers[0] = this.bufferObject;
      GLES20.glDeleteBuffers(1, buffers, 0);
      this.bufferObject = -1;
    }
    if (this.framebuffer != -1)
    {
      int[] framebuffers = new int[1];
      framebuffers[0] = this.framebuffer;
      GLES20.glDeleteFramebuffers(1, framebuffers, 0);
      this.framebuffer = -1;
    }
  }

  /**
   * Replaces the list reference; draw uses the new list from its next call.
   */
  public void setOverlays(CopyOnWriteArrayList<VertexQuad> overlays)
  {
    this.overlays = overlays;
  }
}
