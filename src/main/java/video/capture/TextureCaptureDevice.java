/*
 * Capture device for the Zego SDK. Each frame, it draws a caller-supplied texture into an
 * offscreen texture of a fixed output size and passes that texture to the SDK client.
 * allocateAndStart stores the client and starts a handler thread, which creates the renderer.
 * startCapture and stopCapture switch capturing on and off by posting to that thread.
 * stopAndDeAllocate releases the GL objects on that thread, stops it and destroys the client.
 * renderFrame makes its GL calls on the calling thread, which therefore needs a current GL
 * context.
 */
package video.capture;

import android.annotation.TargetApi;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.View;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

import gles.GlTextureUtil;
import gles.TextureRenderer;
import glrender.GlUtil;

import java.util.concurrent.CountDownLatch;

/**
 * 把外部纹理绘制到离屏帧缓冲后作为采集画面交给SDK
 */
@TargetApi(16)
public class TextureCaptureDevice extends ZegoVideoCaptureDevice {
    /**
     * Set true by the render thread's setup and false on stop. renderFrame draws only while this
     * and capturing are both true.
     */
    private boolean initialized;
    private boolean capturing;
    private Client client;
    /**
     * Recorded by setResolution. Drawing uses outputWidth and outputHeight instead.
     */
    private int width;
    private int height;

    private HandlerThread handlerThread;
    private Handler handler;
    private TextureRenderer renderer;
    /**
     * Identity matrix, so the source texture is drawn without any transform.
     */
    private float[] textureMatrix = new float[]{
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};
    /**
     * 0 means no output texture exists yet.
     */
    private int textureId;
    private int framebufferId;
    /**
     * These apply when no ratio has been set: 720 by 1280, the 9:16 case.
     */
    private int outputWidth = 720;
    private int outputHeight = 1280;
    private OutputRatio outputRatio;
    /**
     * Volatile because setOutputRatio may run on another thread than renderFrame, which reads and
     * clears the flag.
     */
    private volatile boolean outputRatioChanged;

    /**
     * 4:3(960*720)
     * <p>
     * 9:16(720*1280)
     * <p>
     * 2:3(480*720)
     * <p>
     * 9:8(810*720)
     * <p>
     * 4:5·8(405*720)
     */
    public enum OutputRatio {
        PUSH_9_16, // default
        PUSH_4_3,
        PUSH_2_3,
        PUSH_9_8,
        PUSH_4_5_8,
    }

    @Override
    protected int startPreview() {
        return 0;
    }

    @Override
    protected int stopPreview() {
        return 0;
    }

    @Override
    protected void allocateAndStart(Client client) {
        this.client = client;
        startRenderThread();
    }

    /**
     * 启动渲染线程并等待初始化完成
     */
    public final int startRenderThread() {
        // The hash code in the name gives each device's thread its own name.
        this.handlerThread = new HandlerThread("VideoCaptureForImgTexFrame" + this.hashCode());
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
        // Blocks the caller until the render thread has created the renderer. If the wait is
        // interrupted, the method still returns 0, possibly before the renderer exists.
        final CountDownLatch latch = new CountDownLatch(1);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                renderer = new TextureRenderer();
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void renderFrame(final int textureId) {
        // Frames that arrive before startCapture's posted task has run, or after stopping, are
        // dropped.
        if (!this.initialized || !this.capturing) {
            return;
        }
        GlUtil.checkGlError("onFrameAvailable_draw_S");
        // Deleting the old texture and framebuffer resets textureId to 0, which sends this frame
        // into the rebuild branch below.
        if (this.outputRatioChanged) {
            this.outputRatioChanged = false;
            deleteOutputTexture();
        }
        // textureId 0 means no output texture exists yet. After setOutputRatio the old texture is
        // deleted above and reset to 0, so the next frame rebuilds the texture at the new size.
        if (this.textureId == 0) {
            // A null ratio keeps the current size, which starts as 720 by 1280. For example,
            // PUSH_9_8 gives 810 by 720.
            if (null != outputRatio) {
                // 4:3(960*720)
                switch (outputRatio) {
                    case PUSH_4_3:
                        this.outputWidth = 960;
                        this.outputHeight = 720;
                        break;
                    case PUSH_2_3:
                        this.outputWidth = 480;
                        this.outputHeight = 720;
                        break;
                    case PUSH_9_8:
                        this.outputWidth = 810;
                        this.outputHeight = 720;
                        break;
                    case PUSH_4_5_8:
                        this.outputWidth = 405;
                        this.outputHeight = 720;
                        break;
                    default:
                        //720p
                        this.outputWidth = 720;
                        this.outputHeight = 1280;
                        break;
                }
            }
            // Allocates empty RGBA storage at the output size on texture unit 1 and attaches it to
            // a new framebuffer.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            this.textureId = GlTextureUtil.createTexture(GLES20.GL_TEXTURE_2D);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, outputWidth, outputHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            this.framebufferId = GlTextureUtil.createFramebuffer(this.textureId);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
        }
        GlUtil.checkGlError("mClientTextureId_draw_S");
        // Clears the target, then scales the source over the whole output area.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        renderer.draw(textureId, textureMatrix,
                outputWidth, outputHeight, 0, 0, outputWidth, outputHeight);
        // Binds the default framebuffer again so that the caller's later drawing does not land in
        // the offscreen target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtil.checkGlError("drawRgb_draw_S");

        // Timestamp in milliseconds since boot.
        long frameTime = SystemClock.elapsedRealtime();
        this.client.onTextureCaptured(this.textureId, this.outputWidth, this.outputHeight, frameTime);
        GlUtil.checkGlError("onTextureCaptured_draw_S");
    }

    /**
     * 设置输出比例
     *
     * @param outputRatio 比例
     */
    public void setOutputRatio(OutputRatio outputRatio) {
        // Only records the new ratio. The texture is resized on the next renderFrame.
        this.outputRatio = outputRatio;
        this.outputRatioChanged = true;
    }

    /**
     * Waits until the render thread has cleared initialized and released the GL objects, then
     * shuts the thread down. On API 18 and later, quitSafely lets messages that are already due
     * finish first.
     */
    public final int stopRenderThread() {
        final CountDownLatch latch = new CountDownLatch(1);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                initialized = false;
                releaseResources();
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.handler = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.handlerThread.quitSafely();
        } else {
            this.handlerThread.quit();
        }
        this.handlerThread = null;
        return 0;
    }

    @Override
    protected int stopCapture() {
        // Uses handler, so this must be called after startRenderThread and before
        // stopRenderThread.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                capturing = false;
            }
        });
        return 0;
    }

    /**
     * Each id is reset to 0, so a second call does nothing and renderFrame knows it must rebuild.
     */
    private void deleteOutputTexture() {
        if (this.textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
            this.textureId = 0;
        }
        if (this.framebufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{this.framebufferId}, 0);
            this.framebufferId = 0;
        }
    }

    private void releaseResources() {
        deleteOutputTexture();
        if (this.renderer != null) {
            this.renderer.release();
            this.renderer = null;
        }
    }

    @Override
    protected int supportBufferType() {
        return 8;
    }

    @Override
    protected int setView(View view) {
        return 0;
    }

    @Override
    protected int setViewMode(int i) {
        return 0;
    }

    @Override
    protected int setViewRotation(int i) {
        return 0;
    }

    @Override
    protected void stopAndDeAllocate() {
        // The render thread is stopped and its resources released before the client is destroyed
        // and cleared.
        stopRenderThread();
        this.client.destroy();
        this.client = null;
    }

    @Override
    protected int setCaptureRotation(int rotation) {
        return 0;
    }

    @Override
    protected int takeSnapshot() {
        return 0;
    }

    @Override
    protected int enableTorch(boolean enable) {
        return 0;
    }

    @Override
    protected int setFrontCam(int front) {
        return 0;
    }

    @Override
    protected int setResolution(int width, int height) {
        // Only stored.
        this.width = width;
        this.height = height;
        return 0;
    }

    @Override
    protected int setFrameRate(int frameRate) {
        return 0;
    }

    @Override
    protected int setPowerlineFreq(int freq) {
        return 0;
    }

    @Override
    protected int startCapture() {
        // Like stopCapture, this needs the handler that startRenderThread creates.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                capturing = true;
            }
        });
        return 0;
    }
}
