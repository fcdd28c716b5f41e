package app.render;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import glrender.GlUtil;

/**
 * The GL buffer helpers of the effect filters (effect2): GlUtil's float buffer and error check,
 * plus the full-screen quad, its texture coordinates, an aspect crop of them and a linked program.
 */
public class BufferUtil extends GlUtil {

    /** Full-screen quad in triangle-strip order: bottom-left, bottom-right, top-left, top-right. */
    public static FloatBuffer createVertexBuffer() {
        return createFloatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    }

    /** The whole texture, in the vertex order of createVertexBuffer. */
    public static FloatBuffer createTexCoordBuffer() {
        return createFloatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
    }

    /**
     * Texture coordinates of the region (left, top)-(right, bottom), cut down about its centre to
     * the aspect aspectWidth:aspectHeight, in the vertex order of createVertexBuffer.
     */
    public static FloatBuffer createAspectTexCoords(float left, float top, float right, float bottom,
                                                    int aspectWidth, int aspectHeight) {
        float width = right - left;
        float height = bottom - top;
        float aspect = (float) aspectWidth / aspectHeight;
        if (width / height > aspect) {
            float cut = (width - height * aspect) / 2f;
            left += cut;
            right -= cut;
        } else {
            float cut = (height - width / aspect) / 2f;
            top += cut;
            bottom -= cut;
        }
        return createFloatBuffer(new float[]{left, top, right, top, left, bottom, right, bottom});
    }

    /** Compiles both shaders and links them; 0 when either fails to compile or the link fails. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            checkGlError("link program");
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
