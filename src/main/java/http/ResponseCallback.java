package http;

import androidx.annotation.NonNull;

import app.trackcontext.ContextStack;

import errors.ErrorMapper;

import app.crypto.StringUtils2;

import sdkcore.SdkManager;

import io.reactivex.MaybeObserver;

import io.reactivex.disposables.Disposable;

/**
 * Base response callback: fills in a missing status on success, maps errors
 * through {@link ErrorMapper}, and passes both results to {@link #onResponse}.
 */
public abstract class ResponseCallback implements MaybeObserver<BaseResponse> {

    /**
     * @param resultCode {@link StatusInfo#getCode()} or the code of the mapped {@link ApiException2}
     * @param msg        status message, or a default one
     * @param resp       the response, or a new one built for an error
     */
    public abstract void onResponse(int resultCode, String msg, BaseResponse resp);

    @Override
    public void onSubscribe(Disposable d) {
        // optional hook
    }

    /**
     * After this method, status is never null when onResponse runs.
     */
    @Override
    public void onSuccess(BaseResponse value) {
        // A response without a status is reported as code -1 with the default network error
        // message.
        if (value.status == null) {
            value.status = new StatusInfo();
            value.status.code = -1;
            value.status.message = SdkManager.getInstance().getNetworkErrorMessage();
        }
        String message = value.status.message;
        if (StringUtils2.isEmpty(message)) {
            // Only code 0 may keep an empty message; any other code gets the default one.
            if (value.status.code != 0) {
                message = SdkManager.getInstance().getNetworkErrorMessage();
            }
        }
        // Pushed before onResponse so the context is in place while the subclass handles the
        // result.
        ContextStack.pushContext(value.message);
        onResponse(value.status.code, message, value);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        ApiException2 ex = ErrorMapper.map(e);
        // A fresh response is built so onResponse always receives a non-null response and status
        // on errors too.
        BaseResponse resp = new BaseResponse();
        try {
            resp.status = new StatusInfo();
            resp.status.code = ex.code;
            resp.status.message = ex.message;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        onResponse(ex.code, ex.message, resp);
    }

    @Override
    public void onComplete() {
    }
}
