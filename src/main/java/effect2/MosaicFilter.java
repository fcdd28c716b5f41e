/*
 * Pixelates a texture by drawing it into an offscreen texture with a shader that snaps each sample
 * to the corner of a fixed grid cell. init creates the program and then the vertex buffer and
 * framebuffer, and applyMosaic renders into the framebuffer and returns its texture. The output
 * size comes from the viewWidth and viewHeight fields at the time initBuffers runs. applyMosaic
 * returns its input unchanged until setup has succeeded, and also while the camera is not
 * previewing.
 */
package effect2;

import android.opengl.GLES20;

import app.render.BufferUtil;
import camera.CameraManager;

import java.nio.FloatBuffer;

public class MosaicFilter
{
  /**
   * Byte size of one vertex slot: the float count of createVertexBuffer times four. Positions sit
   * at offset 0 and texture coordinates one slot later.
   */
  public final int bufferSize;
  public final FloatBuffer texCoordBuffer = BufferUtil.createTexCoordBuffer();
  public int bufferObject;
  public int framebuffer = -1;
  public int outputTexture;
  public int positionAttrib = -1;
  public final int positionOffset;
  public int program = -1;
  public int texCoordAttrib = -1;
  public final int texCoordOffset;
  public int textureUniform = -1;
  /**
   * Output size in pixels, 720 by 1280 by default; it sizes both the output texture and the
   * viewport.
   */
  public int viewHeight = 1280;
  public int viewWidth = 720;

  public MosaicFilter()
  {
    this.bufferObject = -1;
    this.positionOffset = 0;
    this.bufferSize = (BufferUtil.createVertexBuffer().capacity() * 4);
    this.texCoordOffset = this.bufferSize;
  }

  /**
   * Fills slot 0 with a full-screen quad and slot 1 with texCoordBuffer, then creates the output
   * texture and attaches it if no framebuffer exists. It returns early unless the camera is
   * previewing, which leaves bufferObject at -1.
   */
  public final void initBuffers()
  {
    if (CameraManager.getInstance().getState() != CameraManager.CameraState.PREVIEW)
      return;
    float[] positions = { -1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F };
    FloatBuffer positionBuffer = BufferUtil.createFloatBuffer(positions);
    int[] bufferIds = new int[1];
    GLES20.glGenBuffers(1, bufferIds, 0);
    this.bufferObject = bufferIds[0];
    GLES20.glBindBuffer(34962, this.bufferObject);
    // Reserves room for six slots; only the first two are filled below.
    GLES20.glBufferData(34962, 6 * this.bufferSize, null, 35044);
    GLES20.glBufferSubData(34962, this.positionOffset, this.bufferSize, positionBuffer);
    GLES20.glBufferSubData(34962, this.texCoordOffset, this.bufferSize, this.texCoordBuffer);
    GLES20.glBindBuffer(34962, 0);
    if (this.framebuffer == -1)
    {
      int[] framebufferIds = new int[1];
      GLES20.glGenBuffers(1, framebufferIds, 0);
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
      // Storage only, at viewWidth by viewHeight; rendering fills it.
      GLES20.glTexImage2D(3553, 0, 6408, this.viewWidth, this.viewHeight, 0, 6408, 5121, null);
      GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.outputTexture, 0);
      GLES20.glBindTexture(3553, 0);
      GLES20.glBindFramebuffer(36160, 0);
    }
    BufferUtil.checkGlError("[FaceBeauty-Fennen] gl programme created error");
  }

  public final void initProgram()
  {
    // The fragment shader scales the coordinate onto a 400 by 400 grid, floors it to a multiple of
    // 16 and samples there, so each cell shows one colour. For example, x = 0.1 gives 40, and
    // floor(40/16) * 16 = 32, which is sampled at 0.08. That makes 25 cells per axis regardless of
    // the texture's real size.
    this.program = BufferUtil.createProgram("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying   vec2 TextureCoordsVarying;\nvoid main() {\n  gl_Position = position;\n  TextureCoordsVarying = inputTextureCoordinate.xy;\n}\n", "precision highp float;\nuniform sampler2D Texture;\nvarying vec2 TextureCoordsVarying;\nconst vec2 TexSize = vec2(400.0, 400.0);\nconst vec2 MosaicSize = vec2(16.0, 16.0);\nvoid main() {\n  vec2 intXY = vec2(TextureCoordsVarying.x * TexSize.x, TextureCoordsVarying.y * TexSize.y);\n  vec2 XYMosaic = vec2(floor(intXY.x/MosaicSize.x)*MosaicSize.x, floor(intXY.y/MosaicSize.y)*MosaicSize.y);\n  vec2 UVMosaic = vec2(XYMosaic.x/TexSize.x, XYMosaic.y/TexSize.y);\n  gl_FragColor = texture2D(Texture, UVMosaic);\n}\n");
    this.positionAttrib = GLES20.glGetAttribLocation(this.program, "position");
    this.texCoordAttrib = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
    this.textureUniform = GLES20.glGetUniformLocation(this.program, "Texture");
    BufferUtil.checkGlError("FaceBeautyFennenEffect Create GL programme failed");
  }

  /**
   * Draws inputTexture through the mosaic shader into the output texture and returns it. It
   * returns inputTexture unchanged if setup is incomplete, the camera is not previewing or the
   * camera has no config.
   */
  public int applyMosaic(int inputTexture)
  {
    if ((this.program == -1) || (this.outputTexture == -1) || (this.bufferObject == -1))
      return inputTexture;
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
    // Stride of 8 bytes: two floats per vertex.
    GLES20.glVertexAttribPointer(this.positionAttrib, 2, 5126, false, 8, this.positionOffset);
    GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
    GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, 5126, false, 8, this.texCoordOffset);
    GLES20.glBindFramebuffer(36160, this.framebuffer);
    GLES20.glDrawArrays(5, 0, 4);
    GLES20.glBindBuffer(34962, 0);
    GLES20.glBindTexture(3553, 0);
    GLES20.glBindFramebuffer(36160, 0);
    return this.outputTexture;
  }

  /**
   * Creates the program first, then the buffers; both must succeed before applyMosaic draws
   * anything.
   */
  public void init()
  {
    initProgram();
    initBuffers();
  }

  /**
   * Deletes each created object and resets its handle to -1, so repeating the call does nothing
   * and init can rebuild.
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
    if (this.framebuffer != -1)
    {
      int[] framebuffers = new int[1];
      framebuffers[0] = this.framebuffer;
      GLES20.glDeleteFramebuffers(1, framebuffers, 0);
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
}
