/*
 * Buffers SDK video frames for external rendering. enqueueFrame adds frames to the end and returns
 * without adding while more than five are queued, so the queue holds at most six. nextFrame takes
 * the oldest frame. When the queue is empty, it returns the previous frame for 15 more calls, and
 * the 16th call clears it and returns null. Every method touches the frame list only while holding
 * its lock.
 */
package video.capture;

import com.zego.zegoavkit2.entities.VideoFrame;
import com.zego.zegoavkit2.enums.VideoPixelFormat;
import com.zego.zegoavkit2.videorender.ZegoExternalVideoRender;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 外部视频渲染数据管理队列
 */
public class VideoFrameQueue {

    private ArrayList<VideoFrame> frames = new ArrayList<>();
    private VideoFrame frame = null;
    private String renderTag;

    private final int maxIdleCount = 15;
    private int idleCount = 0;

    public VideoFrameQueue() {
    }

    public VideoFrame nextFrame() {
        synchronized (frames) {
            if (frames.size() > 0) {
                // 有缓冲数据直接播放
                frame = frames.remove(0);
            } else {
                // 无缓冲数据根据空缓冲次数判断是否继续使用上一帧
                if (idleCount < maxIdleCount) {
                    idleCount++;
                } else {
                    // 需清除上一帧否则就播放最后的画面
                    idleCount = 0;
                    frame = null;
                }
            }
            return frame;
        }
    }

    public void enqueueFrame(VideoFrame videoFrame, VideoPixelFormat format, String renderTag) {
        synchronized (frames) {
            // Returns at once when six frames are already queued, so the new frame is dropped.
            while (frames.size() > 5) {
                return;
            }
            // Rows wider than width*4 bytes are repacked tightly. For width 100, stride 416 and
            // 41,600 bytes, rows is 100 and the new buffer holds 40,000 bytes. Reading the input
            // advances the original buffer's position.
            if (videoFrame != null && videoFrame.strides[0] != 0
                    && videoFrame.strides[0] != videoFrame.width * 4) {
                // RGBA绘制修复
                try {
                    // 处理未对齐数据
                    ByteBuffer byteBufferIn = videoFrame.byteBuffers[0];
                    if (byteBufferIn != null) {
                        int lengthIn = byteBufferIn.remaining();
                        byte[] bufferIn = new byte[lengthIn];
                        byteBufferIn.get(bufferIn, 0, lengthIn);
                        int rows = lengthIn / videoFrame.strides[0];
                        int length = 4 * videoFrame.width * rows;
                        byte[] buffer = new byte[length];
                        for (int i = 0; i < rows; i++) {
                            System.arraycopy(bufferIn, i * videoFrame.strides[0], buffer,
                                    4 * videoFrame.width * i, 4 * videoFrame.width);
                        }
                        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
                        videoFrame.byteBuffers[0] = byteBuffer;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A null videoFrame is queued as well.
            frames.add(videoFrame);
        }
    }

    public void startRendering(String renderTag) {
        // The tag is kept so that stopRendering turns off the same render.
        this.renderTag = renderTag;
        ZegoExternalVideoRender.enableVideoRender(true, renderTag);
    }

    public void stopRendering() {
        ZegoExternalVideoRender.enableVideoRender(false, renderTag);
        // Clears the queued frames and the held frame, so nextFrame returns null until new frames
        // arrive.
        synchronized (frames) {
            frames.clear();
            frame = null;
        }
    }
}
