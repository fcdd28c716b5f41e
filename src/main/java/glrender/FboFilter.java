/*
 * Renders an input texture through a shader that only samples it into a texture of its own, held
 * by a framebuffer, and returns that texture's id. init() must run first on the GL thread: it
 * fixes the size and creates the program, the output texture and the framebuffer. Each draw then
 * binds the framebuffer, draws a full quad and calls finishDraw() so subclasses can act on the
 * result. release() deletes the objects and resets their handles to -1.
 */
package glrender;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.render.BufferUtil;
import gles.GlTextureUtil;
import camera.CameraConfig;
import camera.CameraManager;

/**
 * Draws a texture into its own offscreen texture the size of the camera picture (portrait;
 * 720x1280 when no camera is open), turned upside down when flip is set, and hands that texture
 * on. Built, drawn and released on the GL thread.
 */
public class FboFilter {
    /**
     * Passes positions through unchanged and hands the xy of each texture coordinate to the
     * fragment shader.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = position;\n"
            + "  textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}\n";
    /**
     * Copies the sampled colour as it is.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D uSampler;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uSampler, textureCoordinate);\n"
            + "}\n";

    private final boolean flip;
    private final FloatBuffer vertexBuffer = BufferUtil.createVertexBuffer();
    /**
     * -1 means not created; drawTexture and release check for it.
     */
    protected int program = -1;
    protected int positionAttrib = -1;
    protected int texCoordAttrib = -1;
    private int textureUniform = -1;
    protected int framebuffer = -1;
    protected int outputTexture = -1;
    /**
     * Size used when init() finds no camera config.
     */
    protected int width = 720;
    protected int height = 1280;

    public FboFilter(boolean flip) {
        this.flip = flip;
    }

    public void init() {
        CameraConfig config = CameraManager.getInstance().getCameraConfig();
        if (config != null) {
            // The smaller side becomes the width, so the output is always portrait: a 1280x720
            // camera gives width 720 and height 1280.
            width = Math.min(config.width, config.height);
            height = Math.max(config.width, config.height);
        }
        program = BufferUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionAttrib = GLES20.glGetAttribLocation(program, "position");
        texCoordAttrib = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureUniform = GLES20.glGetUniformLocation(program, "uSampler");
        outputTexture = GlTextureUtil.createTexture(GLES20.GL_TEXTURE_2D);
        // A null data pointer only allocates storage; the contents stay undefined until the first
        // draw.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        framebuffer = GlTextureUtil.createFramebuffer(outputTexture);
        // Unbinding keeps later GL calls from changing this texture or drawing into the
        // framebuffer.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        BufferUtil.checkGlError("FboFilter init");
    }

    public int draw(int texture) {
        // When flip is set, the first two vertices sample t=1 and the last two t=0, and a new
        // coordinate buffer is built on every call.
        return drawTexture(texture, flip
                ? BufferUtil.createFloatBuffer(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f})
                : BufferUtil.createTexCoordBuffer());
    }

    /**
     * Draws the texture with these coordinates into the offscreen texture, leaving its
     * framebuffer bound; the input is handed back unchanged before init().
     */
    protected int drawTexture(int texture, FloatBuffer texCoords) {
        // Before init() or after release(), the input passes through undrawn.
        if (program == -1 || framebuffer == -1) {
            return texture;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        // The viewport must match the output texture's size, or only part of it is filled.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // The sampler reads unit 0, the unit made active above.
        GLES20.glUniform1i(textureUniform, 0);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        // Each vertex has two floats, so the stride is 2 × 4 = 8 bytes.
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        // The four strip vertices form two triangles that cover the whole target.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        finishDraw();
        // Binding 0 sends later drawing to the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return outputTexture;
    }

    /** Runs while the offscreen framebuffer is still bound, after the texture is drawn. */
    protected void finishDraw() {
    }

    public void release() {
        // Resetting each handle to -1 makes a second release() do nothing and makes drawTexture
        // hand its input back.
        if (program != -1) {
            GLES20.glDeleteProgram(program);
            program = -1;
        }
        if (outputTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{outputTexture}, 0);
            outputTexture = -1;
        }
        if (framebuffer != -1) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            framebuffer = -1;
        }
    }
}
