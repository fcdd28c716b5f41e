package com.alsania.model;

import java.io.Serializable;

/**
 * One video in the upload queue (a row of the media database's videoinfo table), as the upload
 * list shows it: its record id, its state (3 and 4 are still being sent), its description and how
 * much of it has gone up.
 */
public class MediaInfo2 implements Serializable {
    private final long uploadId;
    private final int status;
    private final String description;
    private final long size;
    private final long uploadSize;

    public MediaInfo2(long uploadId, int status, String description, long size, long uploadSize) {
        this.uploadId = uploadId;
        this.status = status;
        this.description = description;
        this.size = size;
        this.uploadSize = uploadSize;
    }

    public long getUploadId() {
        return uploadId;
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    /** Percent sent, 0 while the size is unknown. */
    public int getProgress() {
        return size <= 0 ? 0 : (int) (uploadSize * 100 / size);
    }
}
