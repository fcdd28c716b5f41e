/*
 * Wraps one upload job for the shared thread pool. initUploadInfo must run first to set
 * uploadInfo, the listener and an HttpUploader. upload() marks the job WAITING and queues a task.
 * With no earlier videoInfo, or one carrying an error, the task starts from scratch; otherwise it
 * resumes with first set to "2". The status field is written both here and by HttpUploader from
 * the worker thread.
 */
package com.quasator.upload;

public class CCVideoUploader {

	private Runnable runnable;
	private int status;
	public static int UPLOADING = 1;
	public static int PAUSE = 2;
	public static int WAITING = 3;
	public static int FINISH = 4;
	private UploadInfo uploadInfo;
	private VideoInfo videoInfo;
	private UploadListenner uploadListenner;
	HttpUploader httpUploader;
	
  public CCVideoUploader() {}

  public CCVideoUploader(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
  }

  /**
   * If no upload ever started, status is 0 and nothing happens. While uploading, the running
   * HttpUploader is flagged and reports the delete once its copy loop ends. A paused or finished
   * job is reported at once.
   */
  public void deleteUpload() {
		if(status == UPLOADING){
			ThreadPoolWrap.getThreadPool().removeTask(runnable);
			httpUploader.delete();
		} else if(status == PAUSE || status ==FINISH) {
			uploadListenner.handleDelete(uploadInfo);
		} else if(status == WAITING){
			ThreadPoolWrap.getThreadPool().removeTask(runnable);
			uploadListenner.handleDelete(uploadInfo);
		}
	}

  public int getStatus() {
		return this.status;
  }

  public void initUploadInfo(String userId, String title, String description,
		  String tag,String category,String filePath,String filter, UploadListenner uploadListenner) {
		uploadInfo = new UploadInfo(userId, title, description, tag, category,filePath
				,filter);
		this.uploadListenner = uploadListenner;
		httpUploader = new HttpUploader(uploadListenner,uploadInfo,this);
  }

  /**
   * Removes the task if it is still queued and sets the stop flag, so a running copy loop ends
   * before its next write.
   */
  public void pauseUpload() {
		ThreadPoolWrap.getThreadPool().removeTask(runnable);
		httpUploader.pause();
  }

  void setStatus(int status) {
		this.status = status;
  }

  void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
  }

  public void upload() {
		if ((videoInfo == null) || (videoInfo.getError() != null)) {
			// 首次调用upload接口
			httpUploader = new HttpUploader(uploadListenner, uploadInfo, this);
			runnable = new Runnable() {
				public void run() {
					httpUploader.upload();
				}
			};
			status = WAITING;
			uploadListenner.handleStatus(uploadInfo, status);
			ThreadPoolWrap.getThreadPool().executeTask(runnable);
		} else {
			//用联网重试接口
			videoInfo.setFirstOrResume("2");
			httpUploader = new HttpUploader(uploadListenner, uploadInfo, this,
					videoInfo);
			runnable = new Runnable() {
				@Override
				public void run() {
					httpUploader.resume();

				}
			};
			status = WAITING;
			uploadListenner.handleStatus(uploadInfo, status);
			ThreadPoolWrap.getThreadPool().executeTask(runnable);
		}

	}
}
