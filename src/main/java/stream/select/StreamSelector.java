/*
 * Chooses one stream URL from a list of candidates. It narrows the list through four filters in
 * order: non-negative index, codec type 1, flag 0, then highest level. Each filter returns its
 * input unchanged when nothing passes, so a filter never turns a non-empty list into an empty one.
 * Among the streams left, the one with the highest priority wins. An empty input gives an empty
 * string.
 */
package stream.select;

import java.util.ArrayList;
import java.util.List;

import log.LogUtil;
import stream.StreamInfo;

public class StreamSelector {
    /**
     * Keeps only the streams at the highest level seen. For levels 2, 3, 1, 3 the list becomes
     * [2], then is cleared to [3], the 1 is logged and skipped, and it ends as [3, 3]. maxLevel
     * starts at 0, so if every level is negative, all are skipped and the input comes back
     * unchanged.
     */
    private List<StreamInfo> filterByMaxLevel(List<StreamInfo> streamInfoList) {
        List<StreamInfo> validStreamInfoList = new ArrayList<>();
        int maxLevel = 0;
        for (StreamInfo streamInfo : streamInfoList) {
            if (streamInfo.getLevel() > maxLevel) {
                validStreamInfoList.clear();
                maxLevel = streamInfo.getLevel();
            } else if (streamInfo.getLevel() != maxLevel) {
                LogUtil.logger.print("OptimizationCenter", "condition Low level");
                continue;
            }
            validStreamInfoList.add(streamInfo);
        }
        if (!validStreamInfoList.isEmpty()) {
            return validStreamInfoList;
        }
        return streamInfoList;
    }

    /**
     * Keeps the streams whose flag is 0, or returns the input if there are none.
     */
    private List<StreamInfo> filterByFlag(List<StreamInfo> streamInfoList) {
        List<StreamInfo> validStreamInfoList = new ArrayList<>();
        for (StreamInfo streamInfo : streamInfoList) {
            if (streamInfo.getFlag() == 0) {
                validStreamInfoList.add(streamInfo);
            }
        }
        if (!validStreamInfoList.isEmpty()) {
            return validStreamInfoList;
        }
        return streamInfoList;
    }

    /**
     * Keeps the streams whose codec type is 1, or returns the input if there are none.
     */
    private List<StreamInfo> filterByCodecType(List<StreamInfo> streamInfoList) {
        List<StreamInfo> validStreamInfoList = new ArrayList<>();
        for (StreamInfo streamInfo : streamInfoList) {
            if (streamInfo.getCodecType() == 1) {
                validStreamInfoList.add(streamInfo);
            }
        }
        if (!validStreamInfoList.isEmpty()) {
            return validStreamInfoList;
        }
        return streamInfoList;
    }

    /**
     * Keeps the streams with an index of 0 or more, or returns the input if there are none.
     */
    private List<StreamInfo> filterNonNegative(List<StreamInfo> streamInfoList) {
        List<StreamInfo> validStreamInfoList = new ArrayList<>();
        for (StreamInfo streamInfo : streamInfoList) {
            if (streamInfo.getIndex() > -1) {
                validStreamInfoList.add(streamInfo);
            }
        }
        if (!validStreamInfoList.isEmpty()) {
            return validStreamInfoList;
        }
        return streamInfoList;
    }

    public String pickBestUrl(List<StreamInfo> streamInfoList) {
        streamInfoList = filterNonNegative(streamInfoList);
        streamInfoList = filterByCodecType(streamInfoList);
        streamInfoList = filterByFlag(streamInfoList);
        streamInfoList = filterByMaxLevel(streamInfoList);
        // priority starts at 0, so a stream with a negative priority is never chosen. If every
        // remaining priority is negative, the result is "".
        int priority = 0;
        String bestStreamUrl = "";
        if (streamInfoList.size() > 0) {
            for (StreamInfo streamInfo : streamInfoList) {
                // Using >= means that among equal priorities the last one in the list wins.
                if (streamInfo.getPriority() >= priority) {
                    priority = streamInfo.getPriority();
                    bestStreamUrl = streamInfo.getUrl();
                }
            }
        }
        return bestStreamUrl;
    }
}
