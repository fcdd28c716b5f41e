/*
 * Logging sink for plain messages or a tag with a throwable.
 */
package util.log;

/**
 * 日志记录
 *
 */

public interface Logger {
    void log(String msg);

    void log(String tag, Throwable e);
}
