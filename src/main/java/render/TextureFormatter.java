package render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;

import java.nio.FloatBuffer;

import app.render.BufferUtil;
import gles.GlTextureUtil;

/**
 * Converts a frame's texture (a 2D texture or the camera's external OES one) into a 2D texture of
 * its own, turned clockwise by the rotation and then flipped as asked, sized to the turned picture,
 * and hands that texture on. Its programs, framebuffer and texture are made on first use, on the GL
 * thread.
 */
public class TextureFormatter {
    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = position;\n"
            + "  textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}\n";
    private static final String FRAGMENT_2D = "precision mediump float;\n"
            + "uniform sampler2D uSampler;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uSampler, textureCoordinate);\n"
            + "}\n";
    private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES uSampler;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uSampler, textureCoordinate);\n"
            + "}\n";

    private int program2d = -1;
    private int programOes = -1;
    private int framebuffer = -1;
    private int outputTexture = -1;
    private int outputWidth;
    private int outputHeight;

    public int convert(int texture, BytedEffectConstants.TextureFormat format, int width, int height,
                       int rotation, boolean flipHorizontal, boolean flipVertical) {
        int turns = ((rotation / 90) % 4 + 4) % 4;
        prepareOutput(turns % 2 == 0 ? width : height, turns % 2 == 0 ? height : width);
        boolean oes = format == BytedEffectConstants.TextureFormat.Texture_Oes;
        int target = oes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        if (oes && programOes == -1) {
            programOes = BufferUtil.createProgram(VERTEX_SHADER, FRAGMENT_OES);
        } else if (!oes && program2d == -1) {
            program2d = BufferUtil.createProgram(VERTEX_SHADER, FRAGMENT_2D);
        }
        int program = oes ? programOes : program2d;

        // The texture's corners in turning order; the quad's vertices (bottom-left, bottom-right,
        // top-left, top-right) take them by order, each quarter turn moving them one corner on.
        float[][] corners = {{0f, 0f}, {1f, 0f}, {1f, 1f}, {0f, 1f}};
        int[] order = {0, 1, 3, 2};
        float[] coords = new float[8];
        for (int i = 0; i < 4; i++) {
            float[] corner = corners[(order[i] + turns) % 4];
            coords[2 * i] = corner[0];
            coords[2 * i + 1] = corner[1];
        }
        // A flip mirrors the quad itself, so it acts on the turned picture.
        float x = flipHorizontal ? -1f : 1f;
        float y = flipVertical ? -1f : 1f;
        FloatBuffer vertices = BufferUtil.createFloatBuffer(new float[]{-x, -y, x, -y, -x, y, x, y});
        FloatBuffer texCoords = BufferUtil.createFloatBuffer(coords);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uSampler"), 0);
        int position = GLES20.glGetAttribLocation(program, "position");
        int texCoord = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(target, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        BufferUtil.checkGlError("TextureFormatter convert");
        return outputTexture;
    }

    /** Makes the framebuffer and its texture, and sizes the texture anew when the size changes. */
    private void prepareOutput(int width, int height) {
        if (framebuffer == -1) {
            outputTexture = GlTextureUtil.createTexture(GLES20.GL_TEXTURE_2D);
            framebuffer = GlTextureUtil.createFramebuffer(outputTexture);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            outputWidth = 0;
            outputHeight = 0;
        }
        if (width == outputWidth && height == outputHeight) {
            return;
        }
        outputWidth = width;
        outputHeight = height;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
