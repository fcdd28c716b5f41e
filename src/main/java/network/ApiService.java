/*
 * Declares generic server calls in which the caller passes the whole URL through @Url, so one
 * interface serves every endpoint; each returns an RxJava Observable of BaseResponse.
 */
package network;


import http.BaseResponse;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface ApiService {

    @PUT
    Observable<BaseResponse> put(@Url String url,@Body RequestBody body);

    @POST
    Observable<BaseResponse> post(@Url String url,@Body RequestBody body);

    /**
     * Sends a form-encoded body with a single field named jsonstr.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse> postForm(@Url String url,@Field("jsonstr") String jsonstr);

    @GET
    Observable<BaseResponse> patch(@Url String url);

    @DELETE
    Observable<BaseResponse> delete(@Url String url);
}
