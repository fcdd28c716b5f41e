package com.alsania.im.interfaces;

/**
 *  数据回调
 * @param <T>
 */
public abstract class TUIValueCallback<T> {
    /**
     * 失败回调
     * @param errorCode  错误码
     * @param errorMsg 错误信息
     */
    public abstract void onError(int errorCode, String errorMsg);

    /**
     * 成功回调
     * @param data 回调数据
     */
    public abstract void onSuccess(T data);

    /**
     * 进展回调
     * @param currentSize 当前传输大小
     * @param totalSize   总传输大小
     */
    public void onProgress(long currentSize, long totalSize) {

    }

    /**
     * 静态错误回调
     * @param callback 回调接口
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    public static <T> void onError(TUIValueCallback<T> callback, int errorCode, String errorMsg) {
        // The static helpers accept a null callback and then drop the call.
        if (callback == null) {
            return;
        }
        callback.onError(errorCode, errorMsg);
    }

    /**
     * 静态成功回调
     * @param callback      回调接口
     * @param data          回调的数据
     */
    public static <T> void onSuccess(TUIValueCallback<T> callback, T data) {
        // A missing callback makes success a no-op, so callers may pass none.
        if (callback == null) {
            return;
        }
        callback.onSuccess(data);
    }

    /**
     * 静态进展回调
     * @param callback      回调接口
     * @param currentSize   当前大小
     * @param totalSize     总传输大小
     */
    public static <T> void onProgress(TUIValueCallback<T> callback, long currentSize, long totalSize) {
        // onProgress has an empty default, so subclasses that do not override it ignore progress.
        if (callback == null) {
            return;
        }
        callback.onProgress(currentSize, totalSize);
    }
}
