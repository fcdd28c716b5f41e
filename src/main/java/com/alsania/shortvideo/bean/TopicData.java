/*
 * Wraps a topic list; with no setter, only reflection can fill it.
 */
package com.alsania.shortvideo.bean;

import java.util.List;

public class TopicData {
    private List<TopicInfo> topicDefs;

    public List<TopicInfo> getTopicDefs() {
        return topicDefs;
    }
}
