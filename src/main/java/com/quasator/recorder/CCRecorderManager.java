/*
 * Manages one camera and one MediaRecorder for video capture. getCameraView, isSupportedFlashMode
 * or switchCamera open the camera on demand, picking the front or back camera from isFrontCamera.
 * startRecord then hands that open camera to a new recorder that writes 640x480 H.264/AAC MPEG-4
 * to a file. stopRecord ends a recording, and release frees the recorder and then the camera. The
 * fields mCamera, mMediaRecorder, isRecording, isFrontCamera and flashMode are shared across these
 * calls, so a camera must be open before startRecord, because prepareVideoRecorder uses mCamera
 * without a null check.
 */
package com.quasator.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 录制管理类
 */
public class CCRecorderManager {

	/**
	 * These values are passed as the cameraId argument of open, so they select a camera by index,
	 * not by querying each camera's facing.
	 */
	private static final int CAMERA_FACING_BACK = 0;
	private static final int CAMERA_FACING_FRONT = 1;
	/**
	 * 当前是否切换到前置摄像头
	 */
	private boolean isFrontCamera;
	/**
	 * 当前的闪光灯模式
	 */
	private String flashMode = Parameters.FLASH_MODE_OFF;

	private static final String TAG = "CCRecorderManager";
	/**
	 * Holds the open camera used for preview, recording and flash. It is null until one of the
	 * opening methods succeeds, and null again after release or a failed switchCamera.
	 */
	private Camera mCamera;
	private CameraVideoPreivew mPreview;
	/**
	 * Set only between prepareVideoRecorder and stopRecord, release or a failed prepare.
	 * isRecording tells whether start() was reached, so stop() is called only on a recorder that
	 * started.
	 */
	private MediaRecorder mMediaRecorder;
	private boolean isRecording = false;

	/**
	 * 按当前前后置设置从系统中获取摄像头的实体
	 * 
	 * @return
	 */
	private Camera getCameraInstance() {
		// Returns null when no camera could be opened. Every caller checks for null before using
		// the result.
		Camera mCamera = open(isFrontCamera ? CAMERA_FACING_FRONT
				: CAMERA_FACING_BACK);

		return mCamera;
	}

	/**
	 * safe way to get the number of cameras : use try&catch to avoid crash
	 */
	public static int getNumberOfCameras() {
		// Looks the method up by reflection and returns 0 if it is absent or the call fails, so
		// callers get a count instead of an exception.
		try {
			/** getNumberOfCameras in android Camera */
			Method getNumberOfCamerasMethod = Camera.class
					.getMethod("getNumberOfCameras");
			if (null != getNumberOfCamerasMethod) {
				Object getNumberOfCamerasResult = getNumberOfCamerasMethod
						.invoke(null);
				if (getNumberOfCamerasResult != null) {
					return (Integer) getNumberOfCamerasResult;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * safe way to open the camera : use try&catch to avoid crash
	 */
	private Camera open(int cameraId) {
		Camera result = null;
		try {
			// Tries Camera.open(int) first. If that method does not exist, the
			// NoSuchMethodException branch falls back to the no-argument open, which ignores
			// cameraId. Any other failure, such as a camera already in use, is logged and null is
			// returned.
			Method methodCamera = Camera.class.getMethod("open",
					int.class);

			if (null != methodCamera) {
				Object result1 = methodCamera.invoke(null, cameraId);
				if (result1 != null) {
					return (Camera) result1;
				}
			}
		} catch (Exception e) {
			if (e instanceof NoSuchMethodException) {
				try {
					Method methodCamera = Camera.class.getMethod("open",
							new Class[] {});

					if (null != methodCamera) {
						Object result1 = methodCamera.invoke(null);
						if (result1 != null) {
							return (Camera) result1;
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Log.e("Camera", "camera open error");
				}
			} else {
				e.printStackTrace();
				Log.e("Camera", "camera open error");
			}
		}
		return result;
	}

	private boolean prepareVideoRecorder(SurfaceView mSurfaceView,
			String filePath, int maxDuration) {
		mMediaRecorder = new MediaRecorder();
		// The preview is stopped and the camera unlocked so that MediaRecorder can take it over.
		// release() locks it again before freeing it.
		mCamera.stopPreview();
		mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);
		mMediaRecorder.reset();

		// Step 2: Set sources
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		// MediaRecorder requires sources first, then the output format, then encoders and sizes.
		// Changing this order makes the setters throw IllegalStateException.
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

		// Step 3: Set output format and encoders
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

		mMediaRecorder.setVideoSize(640, 480);
		mMediaRecorder.setVideoFrameRate(30);
		mMediaRecorder.setVideoEncodingBitRate(1244160);

		// Step 4: Set the preview output
		mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());

		// The hint only sets rotation metadata in the file. The back camera gets 90 degrees. The
		// front camera gets 270, except on the two listed manufacturers, which get 90.
		if (isFrontCamera) {
			String manufacturer = Build.MANUFACTURER;
			if ("Meizu".equalsIgnoreCase(manufacturer) || "HTC".equalsIgnoreCase(manufacturer)) {
				setOrientationHint(mMediaRecorder, 90);
			} else {
				setOrientationHint(mMediaRecorder, 270);
			}
		} else {
			setOrientationHint(mMediaRecorder, 90);
		}

		// maxDuration is in milliseconds, and zero or a negative value disables the limit.
		mMediaRecorder.setMaxDuration(maxDuration);
		// Step 5: Set the output file
		mMediaRecorder.setOutputFile(filePath);
		// Step 6: Prepare configured MediaRecorder
		try {
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			Log.d(TAG,
					"IllegalStateException preparing MediaRecorder: "
							+ e.getMessage());
			// After a failed prepare the recorder is released and false returned. startRecord then
			// calls releaseMediaRecorder again, which does nothing because the field is already
			// null.
			releaseMediaRecorder();
			return false;
		} catch (IOException e) {
			Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
			releaseMediaRecorder();
			return false;
		}
		return true;
	}

	private void releaseMediaRecorder() {
		// The null check makes repeated calls harmless.
		if (mMediaRecorder != null) {
			mMediaRecorder.reset(); // clear recorder configuration
			mMediaRecorder.release(); // release the recorder object
			mMediaRecorder = null;
		}
	}

	private void setOrientationHint(MediaRecorder mediaRecorder,
			int orientationDegree) {
		// Runs through reflection. If the call fails, the exception is printed and recording goes
		// ahead without a rotation hint.
		try {
			/** MediaRecorder.setOrientationHint in android MediaRecorder */
			Method setOrientationHintMethodCamera = MediaRecorder.class
					.getMethod("setOrientationHint", int.class);
			if (setOrientationHintMethodCamera != null) {
				setOrientationHintMethodCamera.invoke(mediaRecorder,
						orientationDegree);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回一个包含摄像头预览的布局
	 * 
	 * @param mContext
	 * @return
	 */
	public CameraVideoPreivew getCameraView(Context mContext) {
		// Create an instance of Camera
		if (mCamera == null) {
			// An already open camera is reused, but a new preview view is built on every call, so
			// the caller must put the returned view in its layout.
			mCamera = getCameraInstance();
		}
		Log.i("onstart", "getCameraInstance()");
		if (mCamera == null) {
			return null;
		}
		// A 90-degree display rotation shows the sensor image upright in portrait.
		mCamera.setDisplayOrientation(90);
		// Create our Preview view and set it as the content of our activity.

		mPreview = new CameraVideoPreivew(mContext, mCamera);

		return mPreview;
	}

	public String getFlashMode() {
		return flashMode;
	}

	/**
	 * 是否切换到前置摄像头
	 * 
	 * @return
	 */
	public boolean isFrontCamera() {
		return isFrontCamera;
	}

	/**
	 * 是否支持闪光灯
	 * 
	 * @return
	 */
	public boolean isSupportedFlashMode() {
		if (mCamera == null) {
			mCamera = getCameraInstance();
		}
		if (mCamera == null) {
			return false;
		}
		List<String> flashModes = mCamera.getParameters()
				.getSupportedFlashModes();
		if (flashModes == null || flashModes.size() == 0) {
			return false;
		}
		// True only when auto, torch and off are all supported. A camera that offers only some of
		// them counts as unsupported.
		if (flashModes.contains(Parameters.FLASH_MODE_AUTO)
				&& flashModes.contains(Parameters.FLASH_MODE_TORCH)
				&& flashModes.contains(Parameters.FLASH_MODE_OFF)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 当Activity进入暂停状态时，请释放资源
	 */
	public void release() {
		if (mMediaRecorder != null) {
			// The recorder is released before the camera because, while recording, the recorder
			// holds the unlocked camera.
			if (isRecording) {
				mMediaRecorder.stop(); // stop the recording
				isRecording = false;
			}
			releaseMediaRecorder();
		}
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.lock();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 开始录制
	 */
	public void startRecord(SurfaceView mSurfaceView, String filePath,
			int maxDuration) {

		// Requires a camera opened earlier through getCameraView or switchCamera.
		if (prepareVideoRecorder(mSurfaceView, filePath, maxDuration)) {
			// Camera is available and unlocked, MediaRecorder is prepared,
			// now you can start recording
			Log.i(TAG, "before call mediaRecorder.start()");
			mMediaRecorder.start();
			isRecording = true;
			Log.i(TAG, "after call mediaRecorder.start()");
		} else {
			// prepare didn't work, release the recorder
			releaseMediaRecorder();
		}

	}

	/**
	 * 停止录制
	 */
	public void stopRecord() {
		if (mMediaRecorder != null) {
			if (isRecording) {
				mMediaRecorder.stop(); // stop the recording
				isRecording = false;
			}
			releaseMediaRecorder();
		}
	}

	/**
	 * 切换前后置摄像头
	 * 
	 * @param context
	 */
	public CameraVideoPreivew switchCamera(Context context) {
		if (mCamera != null) {
			// 停止预览及释放摄像头资源
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		// The flag is flipped before the new camera is opened. If open fails, null is returned,
		// mCamera stays null, and the flag already names the other camera.
		isFrontCamera = !isFrontCamera;
		Log.i("isFrontCamera", "" + isFrontCamera);
		int cameraPosition = isFrontCamera ? CAMERA_FACING_FRONT
				: CAMERA_FACING_BACK;
		// 重新获取摄像头实例及预览
		mCamera = open(cameraPosition);
		if (mCamera == null) {
			return null;
		}
		mCamera.setDisplayOrientation(90);
		// Create our Preview view and set it as the content of our activity.

		mPreview = new CameraVideoPreivew(context, mCamera);

		return mPreview;
	}

	/**
	 * 切换闪光灯
	 */
	public void switchFlashMode() {
		if (mCamera != null) {
			Parameters mParameters = mCamera.getParameters();

			// flashMode alternates between ON and OFF, but the ON state drives the camera's torch
			// mode. Starting from the initial OFF, the first call turns the torch on. The preview
			// is restarted after the new parameters are applied.
			if (flashMode.equals(Parameters.FLASH_MODE_ON)) {
				mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				flashMode = Parameters.FLASH_MODE_OFF;
			} else {
				mParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
				flashMode = Parameters.FLASH_MODE_ON;
			}
			mCamera.setParameters(mParameters);
			mCamera.startPreview();
		}
	}
}
