package network;

import fg.a_2;
import fg.b_2;
import fg.c_2;
import fg.e_2;
import fg.f_2;
import fg.o_2;
import fg.p_2;
import fg.x_2;

import http.BaseResponse;

import okhttp3.RequestBody;

import call.CallWrapper;

/**
 * Every method takes its target address per call as url, and every response is parsed into
 * BaseResponse.
 */
public interface ApiService {

    @p_2
    CallWrapper<BaseResponse> put(@x_2 String url,@a_2 RequestBody body);

    @o_2
    CallWrapper<BaseResponse> post(@x_2 String url,@a_2 RequestBody body);

    @e_2
    @o_2
    CallWrapper<BaseResponse> postForm(@x_2 String url,@c_2("jsonstr") String jsonstr);

    @f_2
    CallWrapper<BaseResponse> patch(@x_2 String url);

    @b_2
    CallWrapper<BaseResponse> delete(@x_2 String url);
}
