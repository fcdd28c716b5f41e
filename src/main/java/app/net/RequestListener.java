package app.net;

/**
 * 网络请求结果回调的接口
 */
public interface RequestListener {
    /**
     * 请求结束时调用
     *
     * @param request
     *            请求对象
     * @param data
     *            根据解析对象不同 而相应不同的数据对象
     */
    public void onRequestFinish(BaseHttpRequest request, Object data);
}
