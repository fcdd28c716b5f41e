package errors;

import http.ApiException2;

/** The error mapping of app.error.ErrorMapper, for the callbacks that read http.ApiException2. */
public class ErrorMapper {

    public static ApiException2 map(Throwable e) {
        network.ApiException2 mapped = app.error.ErrorMapper.toApiError(e);
        ApiException2 exception = new ApiException2(e, mapped.code);
        exception.message = mapped.message;
        return exception;
    }
}
