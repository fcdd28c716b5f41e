/*
 * Wraps a new ErrorRecord so a caller can fill all four fields with one chained populate call and
 * then take the record from getRecord.
 */
package app.analytics;

public class ErrorRecordBuilder {

    public ErrorRecord mErrorRecord;

    /**
     * populate and getRecord both rely on the record created here.
     */
    public static ErrorRecordBuilder create() {
        ErrorRecordBuilder builder = new ErrorRecordBuilder();
        builder.mErrorRecord = new ErrorRecord();
        return builder;
    }

    public ErrorRecord getRecord() {
        return mErrorRecord;
    }

    public ErrorRecordBuilder populate(int errorCode, String tag, String stackTrace, String msg) {
        mErrorRecord.setErrorCode(errorCode);
        mErrorRecord.setTag(tag);
        mErrorRecord.setStackTrace(stackTrace);
        mErrorRecord.setMessage(msg);

        return this;
    }


}
