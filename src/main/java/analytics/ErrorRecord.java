/*
 * Holds one error entry (code, page, detail, action) that ErrorLogger writes as a single line.
 */
package analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ErrorRecord {
    private int code;
    private String page;
    private String detail;
    private String action;

    /**
     * Formats the time of this call, not of record creation, as yyyy-MM-dd HH:mm:ss in GMT+08:00;
     * ErrorLogger calls it on its writer thread, so the stamp shows when the line was written.
     */
    public String formatNow() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(date);
    }

    public int getCode() {

        return code;
    }

    public String getPage() {
        return page;
    }

    public String getDetail() {
        return detail;
    }

    public String getAction() {
        return action;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
