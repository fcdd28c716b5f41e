/*
 * Turns an RxJava observer of BaseResponse into one onResponseFinish callback that serves both
 * success and failure. onNext fills in a missing status and a blank message before reporting.
 * onError converts the throwable into an ApiException2 through ErrorMapper and wraps its code and
 * message in a new response whose data is null.
 */
package network;

import androidx.annotation.NonNull;

import app.crypto.StringUtils2;

import app.error.ErrorMapper;

import io.reactivex.Observer;

import settings.AppSettings;

import app.trackcontext.ContextStack;

import io.reactivex.disposables.Disposable;

//单纯的接口报告，接口层，面向数据层
//不包含业务逻辑
public abstract class ResponseSubscriber implements Observer<BaseResponse> {

    @Override
    public void onError(@NonNull Throwable e) {
        ApiException2 exception = ErrorMapper.toApiError(e);
        //包装成BaseResponse
        BaseResponse response = new BaseResponse();
        try {
            ResponseStatus status = new ResponseStatus();
            response.setStatus(status);
            status.code = exception.code;
            status.message = exception.message;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        onResponseFinish(exception.code, exception.message,response);
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(BaseResponse response) {
        if (response.status == null) {
            ResponseStatus status = new ResponseStatus();
            response.setStatus(status);
            status.code = -1;
            status.message = AppSettings.getInstance().getDefaultMessage();
        }
        String message = response.status.getMessage();
        // Only the message passed on is replaced: a non-zero code with an empty message gets the
        // default text, but response.status keeps the empty one. Code 0 keeps its empty message.
        if (StringUtils2.isEmpty(message) && response.status.getCode() != 0) {
            message = AppSettings.getInstance().getDefaultMessage();
        }
        ContextStack.pushContext(response.logId);
        onResponseFinish(response.status.getCode(), message, response);
    }

    public abstract void onResponseFinish(int respCode, String message, BaseResponse response);

    @Override
    public void onComplete() {

    }

}
