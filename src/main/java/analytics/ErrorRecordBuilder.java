/*
 * Wraps an ErrorRecord so it can be filled in one chained call. Use create(): the implicit
 * constructor leaves record null, and fill would then throw.
 */
package analytics;

public class ErrorRecordBuilder {
    private ErrorRecord record;

    public static ErrorRecordBuilder create() {
        ErrorRecordBuilder builder = new ErrorRecordBuilder();
        builder.record = new ErrorRecord();
        return builder;
    }

    public ErrorRecord getRecord() {
        return record;
    }

    /**
     * Overwrites all four fields of the same record each time and returns this builder.
     */
    public ErrorRecordBuilder fill(int code, String page, String detail, String action) {

        record.setCode(code);
        record.setPage(page);
        record.setDetail(detail);
        record.setAction(action);

        return this;
    }
}
