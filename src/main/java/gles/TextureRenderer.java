/*
 * Builds a single GL program that copies a 2D texture onto a quad covering the viewport, sampling
 * it at coordinates multiplied by a 4x4 texture matrix. Setting the viewport lets one frame be
 * placed in any rectangle of the bound framebuffer. The constructor compiles and links the program
 * and looks up the attribute and uniform locations once. draw binds what it needs, draws, then
 * unbinds, and release deletes the program.
 */
package gles;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import glrender.GlUtil;

/**
 * Draws a 2D texture over a viewport of the bound framebuffer, its coordinates transformed by a
 * texture matrix. Built and used on the GL thread.
 */
public class TextureRenderer {

    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    /**
     * Clip-space corners in the order bottom-left, bottom-right, top-left, top-right, so a
     * four-vertex triangle strip covers the whole viewport.
     */
    private static final FloatBuffer VERTICES = GlUtil.createFloatBuffer(new float[]{
            -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    /**
     * Texture coordinates in the same corner order, spanning the full 0 to 1 range before the
     * matrix transforms them.
     */
    private static final FloatBuffer TEXTURE_COORDS = GlUtil.createFloatBuffer(new float[]{
            0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

    private int program;
    private final int positionHandle;
    private final int textureCoordHandle;
    private final int texMatrixHandle;

    public TextureRenderer() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        texMatrixHandle = GLES20.glGetUniformLocation(program, "uTexMatrix");
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /** Draws textureId into the viewport (x, y, width, height) of a frame of frameWidth x frameHeight. */
    public void draw(int textureId, float[] texMatrix, int frameWidth, int frameHeight,
                     int x, int y, int width, int height) {
        // The viewport maps clip space -1..1 onto this rectangle; for example x=0, y=0, width=360,
        // height=640 fills a 360 by 640 area at the framebuffer's lower-left.
        GLES20.glViewport(x, y, width, height);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Transpose must be false in GL ES 2.0, so texMatrix is read column-major; an identity
        // matrix samples the texture unchanged.
        GLES20.glUniformMatrix4fv(texMatrixHandle, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Two floats per vertex with an 8-byte stride means tightly packed x, y pairs.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, VERTICES);
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 8, TEXTURE_COORDS);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordHandle);
        // Unbinding the texture and program keeps later GL calls on this thread from inheriting
        // them.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (program != 0) {
            // Zeroing program after deletion makes a repeated release do nothing.
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
