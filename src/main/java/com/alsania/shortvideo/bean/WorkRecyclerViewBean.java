/*
 * One entry for a multi-type RecyclerView adapter: either an add item or a preview item wrapping a
 * WorkInfo.
 */
package com.alsania.shortvideo.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class WorkRecyclerViewBean implements MultiItemEntity {
    public static final int WORK_DATA_ADD = 100;//添加
    public static final int WORK_DATA_PREVIEW = 200;//预览
    private int workType;
    private WorkInfo workInfo;

    /**
     * The adapter uses this to choose a layout: 100 for add, 200 for preview, or 0 if never set.
     */
    @Override
    public int getItemType() {
        return workType;
    }

    public WorkInfo getWorkData() {
        return workInfo;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkData(WorkInfo workInfo) {
        this.workInfo = workInfo;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }
}
