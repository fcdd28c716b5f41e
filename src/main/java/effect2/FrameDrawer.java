/*
 * Renders a source texture into an offscreen texture and then alpha-blends an optional RGBA frame
 * over it, returning the offscreen texture for the next stage. setSize stores the target size and
 * rebuilds the shader program, the shared vertex buffer and the framebuffer. drawFrame then draws
 * the source quad and calls uploadFrame, which reuses the same program and framebuffer to draw the
 * frame's quad. One vertex buffer holds four equal slots: source positions, source texture
 * coordinates, frame positions and frame texture coordinates. drawFrame passes the source through
 * untouched while the program or buffer handle is still -1 or the camera is not previewing.
 */
package effect2;

import android.opengl.GLES20;

import app.render.BufferUtil;
import camera.CameraManager;
import frame.TextureFrame;

import java.nio.FloatBuffer;

public class FrameDrawer
{
  /**
   * Handle of the vertex buffer that holds all four slots; it is -1 until initBuffers creates it
   * and again after release.
   */
  public int bufferObject;
  /**
   * Byte size of one slot: the float count of BufferUtil.createVertexBuffer times four bytes. For
   * an eight-float quad of four 2D vertices this is 32, giving slot offsets 0, 32, 64 and 96.
   */
  public final int bufferSize;
  public final FloatBuffer texCoordBuffer = BufferUtil.createTexCoordBuffer();
  public int framebuffer = -1;
  public int height;
  /**
   * Receives each frame's pixels in uploadFrame; it is created on the first non-empty frame and
   * reused afterwards.
   */
  public int inputTexture = -1;
  /**
   * Attached to the framebuffer; both drawing passes land here and drawFrame returns it.
   */
  public int outputTexture;
  public int positionAttrib = -1;
  public final int positionOffset;
  public int program = -1;
  public boolean sizeChanged = false;
  public int texCoordAttrib = -1;
  public final int texCoordOffset;
  public int textureUniform = -1;
  public int width;
  public final int offset2;
  public final int offset3;

  public FrameDrawer()
  {
    this.bufferObject = -1;

    this.positionOffset = 0;
    this.bufferSize = (BufferUtil.createVertexBuffer().capacity() * 4);
    this.texCoordOffset = this.bufferSize;
    // Byte offsets of the third and fourth slots, which uploadFrame uses for the frame quad and
    // its texture coordinates.
    this.offset2 = this.texCoordOffset * 2;
    this.offset3 = this.texCoordOffset * 3;
  }

  /**
   * Uploads the four slots into a new vertex buffer and, when no framebuffer exists yet, creates
   * the framebuffer and its output texture at width by height. It does nothing unless the camera
   * is previewing, which leaves bufferObject at -1 so drawFrame passes its input through. width
   * and height must be set first, as setSize does.
   */
  public final void initBuffers(float ratioWidth, float ratioHeight)
  {
    if (CameraManager.getInstance().getState() != CameraManager.CameraState.PREVIEW)
      return;
    FloatBuffer positionBuffer = BufferUtil.createFloatBuffer(new float[] { -1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F });
    BufferUtil.createFloatBuffer(new float[] { 0.0F, -1.0F, 1.03F, -1.0F, 0.0F, 1.0F, 1.03F, 1.0F });
    FloatBuffer framePositionBuffer = BufferUtil.createFloatBuffer(new float[] { -1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F });
    // Buffer layout: input quad, input tex coords, frame quad, frame tex coords
    int[] bufferIds = new int[1];
    GLES20.glGenBuffers(1, bufferIds, 0);
    this.bufferObject = bufferIds[0];
    GLES20.glBindBuffer(34962, this.bufferObject);
    // Allocates room for all four slots with no data; the sub-uploads below fill them in order.
    GLES20.glBufferData(34962, 4 * this.bufferSize, null, 35044);
    GLES20.glBufferSubData(34962, this.positionOffset, this.bufferSize, positionBuffer);
    // The second slot takes texture coordinates from BufferUtil.createAspectTexCoords over the
    // full 0..1 rectangle with 9 and 16, while the fourth slot takes the plain texCoordBuffer.
    FloatBuffer croppedTexCoords = BufferUtil.createAspectTexCoords(0.0F, 0.0F, 1.0F, 1.0F, 9, 16);
    GLES20.glBufferSubData(34962, this.texCoordOffset, this.bufferSize, croppedTexCoords);
    GLES20.glBufferSubData(34962, 2 * this.bufferSize, this.bufferSize, framePositionBuffer);
    GLES20.glBufferSubData(34962, 3 * this.bufferSize, this.bufferSize, this.texCoordBuffer);
    GLES20.glBindBuffer(34962, 0);
    // The framebuffer is kept across repeated calls; release resets it to -1, so setSize builds a
    // new one at the new size.
    if (this.framebuffer == -1)
    {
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
      // Allocates storage only (null data) at the current size; rendering fills it.
      GLES20.glTexImage2D(3553, 0, 6408, this.width, this.height, 0, 6408, 5121, null);
      GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.outputTexture, 0);
      GLES20.glBindTexture(3553, 0);
      GLES20.glBindFramebuffer(36160, 0);
    }
    BufferUtil.checkGlError("[FaceBeauty-Fennen] gl programme created error");
  }

  public final void initProgram()
  {
    // Pass-through shader pair that copies each vertex position and samples the bound texture at
    // the interpolated coordinate.
    this.program = BufferUtil.createProgram("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying   vec2 textureCoordinate;\nvoid main() {\n  gl_Position = position;\n  textureCoordinate = inputTextureCoordinate.xy;\n}\n", "precision mediump float;\nuniform sampler2D uSampler;\nvarying vec2 textureCoordinate;\nvoid main() {\n  gl_FragColor = texture2D(uSampler, textureCoordinate);\n}\n");
    this.positionAttrib = GLES20.glGetAttribLocation(this.program, "position");
    this.texCoordAttrib = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
    this.textureUniform = GLES20.glGetUniformLocation(this.program, "uSampler");
    BufferUtil.checkGlError("FaceBeautyFennenEffect Create GL programme failed");
  }

  /**
   * Draws sourceTexture over the whole output texture, then lays frame on top through uploadFrame
   * and returns outputTexture. It returns sourceTexture unchanged when setup is incomplete, the
   * camera is not previewing or the camera has no config, so callers can feed the result onward in
   * every case.
   */
  public int drawFrame(int sourceTexture, TextureFrame frame)
  {
    if ((this.program == -1) || (this.outputTexture == -1) || (this.bufferObject == -1))
      return sourceTexture;
    if (CameraManager.getInstance().getState() != CameraManager.CameraState.PREVIEW)
      return sourceTexture;
    if (CameraManager.getInstance().getCameraConfig() == null)
      return sourceTexture;
    GLES20.glBindFramebuffer(36160, this.framebuffer);
    GLES20.glViewport(0, 0, this.width, this.height);
    // Clears to opaque red; the full-screen quad drawn next covers every pixel.
    GLES20.glClearColor(1.0F, 0.0F, 0.0F, 1.0F);
    GLES20.glClear(16640);
    GLES20.glUseProgram(this.program);
    GLES20.glActiveTexture(33984);
    GLES20.glBindTexture(3553, sourceTexture);
    // Points the sampler at texture unit 0, where sourceTexture was just bound.
    GLES20.glUniform1i(this.textureUniform, 0);
    GLES20.glBindBuffer(34962, this.bufferObject);
    GLES20.glEnableVertexAttribArray(this.positionAttrib);
    // Each vertex is two floats, so the stride is 8 bytes; the offset selects the slot inside the
    // shared buffer.
    GLES20.glVertexAttribPointer(this.positionAttrib, 2, 5126, false, 8, this.positionOffset);
    GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
    GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, 5126, false, 8, this.texCoordOffset);
    GLES20.glBindFramebuffer(36160, this.framebuffer);
    GLES20.glDrawArrays(5, 0, 4);
    GLES20.glBindBuffer(34962, 0);
    // Runs while the framebuffer and program are still bound, so the frame is blended into the
    // same output texture. A null or empty frame leaves only the source drawn.
    uploadFrame(frame);
    GLES20.glBindTexture(3553, 0);
    GLES20.glBindFramebuffer(36160, 0);
    return this.outputTexture;
  }

  /**
   * Deletes each GL object whose handle is not -1 and resets that handle to -1, so a second call
   * does nothing and initBuffers will rebuild everything. It needs the GL context that created the
   * objects.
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
    if (this.inputTexture != -1)
    {
      GLES20.glDeleteTextures(1, new int[] { this.inputTexture }, 0);
      this.inputTexture = -1;
    }
    if (this.framebuffer != -1)
    {
      GLES20.glDeleteFramebuffers(1, new int[] { this.framebuffer }, 0);
      this.framebuffer = -1;
    }
    if (this.bufferObject != -1)
    {
      int[] buffers = new int[1];
      buffers[0] = this.bufferObject;
      GLES20.glDeleteBuffers(1, buffers, 0);
      this.bufferObject = -1;
    }
  }

  /**
   * Rebuilds all GL state for a new output size: releases the old objects if a program exists,
   * stores the size, then creates the program before the buffers.
   */
  public void setSize(int width, int height)
  {
    if (-1 != this.program)
      release();
    this.width = width;
    this.height = height;
    this.sizeChanged = false;
    initProgram();
    initBuffers(9.0F, 16.0F);
  }

  /**
   * Draws the first data plane of frame as a texture over the output, using the third and fourth
   * slots, alpha-blended onto what is already there. It expects the program and framebuffer from
   * drawFrame to be bound.
   */
  public void uploadFrame(TextureFrame frame)
  {
    if (frame == null)
      return;
    if (frame.data[0] == null)
      return;
    GLES20.glBindBuffer(34962, this.bufferObject);
    GLES20.glEnableVertexAttribArray(this.positionAttrib);
    // Repoints both attributes at the frame slots (offset2 and offset3) in the same buffer.
    GLES20.glVertexAttribPointer(this.positionAttrib, 2, 5126, false, 8, this.offset2);
    GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
    GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, 5126, false, 8, this.offset3);
    // The texture is created once; later frames only re-upload pixels into it.
    if (this.inputTexture == -1)
    {
      int[] textureIds = new int[1];
      GLES20.glGenTextures(1, textureIds, 0);
      GLES20.glBindTexture(3553, textureIds[0]);
      GLES20.glTexParameteri(3553, 10241, 9729);
      GLES20.glTexParameteri(3553, 10240, 9729);
      GLES20.glTexParameteri(3553, 10242, 33071);
      GLES20.glTexParameteri(3553, 10243, 33071);
      this.inputTexture = textureIds[0];
    }
    GLES20.glBindTexture(3553, this.inputTexture);
    // Re-specifies the whole texture on every call, so frames of differing sizes are accepted; the
    // data is read as RGBA bytes.
    GLES20.glTexImage2D(3553, 0, 6408, frame.width, frame.height, 0, 6408, 5121, frame.data[0]);
    // Alpha-blend the frame over the already drawn input
    GLES20.glBlendFunc(770, 771);
    GLES20.glEnable(3042);
    GLES20.glDrawArrays(5, 0, 4);
    // Blending is switched off again so later passes in the same context draw opaque.
    GLES20.glDisable(3042);
    GLES20.glBindBuffer(34962, 0);
    BufferUtil.checkGlError("draw_E");
  }
}
