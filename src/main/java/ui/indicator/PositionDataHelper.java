/*
 * Returns the stored PositionData for an index in range, and for an out-of-range index builds a
 * new one shifted horizontally from the nearest end.
 */
package ui.indicator;

import android.annotation.TargetApi;

import java.util.List;

import ui.indicator.model.PositionData;

/**
 * 将index超出范围的 PositionData 数据从有效的 PositionData 推出来
 */
@TargetApi(11)
public class PositionDataHelper {
    public static PositionData extrapolate(List<PositionData> dataList, int index) {
        // An in-range index returns the list element itself, not a new object.
        if (index >= 0 && index <= dataList.size() - 1) {
            return dataList.get(index);
        } else {
            PositionData result = new PositionData();
            int slope = 0;
            PositionData referenceData = null;
            // An empty list ends in an IndexOutOfBoundsException from get, whatever the index.
            if (index < 0) {
                slope = index;
                referenceData = dataList.get(0);
            } else {
                // With 3 items and index 4, the shift count is 2 and the last item is the
                // reference. With index -1, the first item is the reference and it is shifted back
                // by one width.
                slope = index - dataList.size() + 1;
                referenceData = dataList.get(dataList.size() - 1);
            }
            // Horizontal edges move by the shift count times the reference's width(), while
            // vertical edges are copied unchanged.
            result.left = referenceData.left + slope * referenceData.width();
            result.top = referenceData.top;
            result.right = referenceData.right + slope * referenceData.width();
            result.bottom = referenceData.bottom;
            result.contentLeft = referenceData.contentLeft + slope * referenceData.width();
            result.contentTop = referenceData.contentTop;
            result.contentRight = referenceData.contentRight + slope * referenceData.width();
            result.contentBottom = referenceData.contentBottom;
            return result;
        }
    }
}
