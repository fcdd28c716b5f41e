/*
 * Asks the upload server how far a video's upload has got, using a form-encoded POST to
 * servlet/checkupload. getRange builds the form from VideoInfo and uid, sends it with a new
 * DefaultHttpClient that is shut down after the call, and parses the response body as a long. A
 * non-negative result is the byte offset to resume from, and negative values are the status codes
 * below. Transport failures, an empty body or a body that is not a number all become UNKNOW_ERROE.
 */
package com.quasator.upload;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 获取文件上传进度，以及上传状态的工具类
 */
public class RangeRequester {

    /**
     * Any numeric body is passed through unchanged, so a body of "-4" parses to -4 and matches
     * FINAL_SUCCESS in HttpUploader.resume.
     */
    public static final int FINAL_FAIL = -1;
    public static final int INTERNAL_ERROR = -2;//服务器内部错误
    public static final int INVALID_PARAM = -3;//服务器参数错误
    public static final int FINAL_SUCCESS = -4;//视频已上传完毕
    public static final int DUPLICATE_VID = -5;//重复的视频id
    public static final int UNKNOW_ERROE = -6;//未知错误，如返回结果无法转换为long

    private static final String RANGE_REQUEST_URL = "servlet/checkupload";

    private VideoInfo mVideo;
    private String uid;

    public RangeRequester(VideoInfo video, String sparkAdmin) {
        this.mVideo = video;
        this.uid = sparkAdmin;
    }

    /**
     * 构造httppost对象
     *
     * @param entity post根据键值对创建一个httppost对象
     * @return
     */
    private HttpPost createHttpPost(UrlEncodedFormEntity entity) {
        // The server string is joined directly to the path, so it is expected to end with a
        // separator.
        HttpPost post = new HttpPost(mVideo.getServer() + RANGE_REQUEST_URL);
        post.setEntity(entity);
        return post;
    }

    /**
     * 创建httpentity对象
     *
     * @param params 查询参数列表
     * @return
     */
    private UrlEncodedFormEntity getEntity(List params) {
        UrlEncodedFormEntity entity = null;
        try {
            // UTF-8 is always available on Java, and getRange returns UNKNOW_ERROE if the entity
            // is still null.
            entity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 根据需求构造相应的请求参数
     *
     * @return
     */
    private List getParams() {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("ccvid", mVideo.getVideoId()));
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("domain", mVideo.getServer()));
        params.add(new BasicNameValuePair("servicetype", mVideo.getServicetype()));
        params.add(new BasicNameValuePair("createtime", mVideo.getStartDate()));
        params.add(new BasicNameValuePair("priority", mVideo.getPriority()));
        params.add(new BasicNameValuePair("filename", mVideo.getFileName()));
        params.add(new BasicNameValuePair("encodetype", mVideo.getEncodetype()));
        // Holds "2" when CCVideoUploader.upload resumes a previous videoInfo.
        params.add(new BasicNameValuePair("first", mVideo.getFirstOrResume()));
        params.add(new BasicNameValuePair("md5", mVideo.getMd5()));
        params.add(new BasicNameValuePair("filesize", mVideo.getFileByteSize()));
        params.add(new BasicNameValuePair("iscrop", "1"));
        return params;
    }

    /**
     * @return 返回一个ResponseHandler对象
     */
    private ResponseHandler getResponseHandler() {
        return new ResponseHandler() {
            @Override
            public byte[] handleResponse(HttpResponse response) throws IOException {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    return EntityUtils.toByteArray(entity);
                }
                return null;
            }
        };
    }

    /**
     * 转换为long
     *
     * @param range response中的返回结果
     * @return
     */
    private long parseLong(byte[] range) {
        // Examples: null or "" gives -6, and "1024" gives 1024. "abc" or "1024\n" gives -6,
        // because Long.parseLong does not trim and the NumberFormatException leaves the default in
        // place. The platform default charset is used for decoding.
        long rangeLong = UNKNOW_ERROE;
        String rangeStr = range == null ? null : new String(range);
        if (rangeStr == null
                || "".equals(rangeStr)) {
            return rangeLong;
        }
        try {
            rangeLong = Long.parseLong(rangeStr);
        } catch (NumberFormatException e) {
        }
        return rangeLong;
    }

    /**
     * 从服务器获取视频上传状态以及上传进度
     *
     * @return
     */
    public long getRange() {
        long fileRange = UNKNOW_ERROE;
        HttpClient httpclient = new DefaultHttpClient();
        List params = getParams();
        UrlEncodedFormEntity entity = getEntity(params);
        if (entity == null) {
            return fileRange;
        }
        HttpPost post = createHttpPost(entity);
        byte[] range = null;
        try {
            range = (byte[]) httpclient.execute(post, getResponseHandler());
        } catch (ClientProtocolException e1) {
            return fileRange;
        } catch (IOException e1) {
            return fileRange;
        } finally {
            // Runs on success and on both early returns, closing the client's connections after
            // every request.
            httpclient.getConnectionManager().shutdown();
        }
        fileRange = parseLong(range);
        return fileRange;
    }
}
