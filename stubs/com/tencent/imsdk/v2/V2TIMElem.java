/*
 * Part of the stand-in for the Tencent IM SDK (com.tencent.imsdk.v2; the served 5.1.62 lacks the
 * 7.x API the code calls, and the real SDK talks only to its maker's cloud). See V2TIMManager.
 */
package com.tencent.imsdk.v2;

public class V2TIMElem {
    public static class V2ProgressInfo {
        private final long currentSize;
        private final long totalSize;

        public V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }
}
