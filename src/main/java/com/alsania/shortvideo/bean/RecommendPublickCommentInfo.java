/*
 * Groups one origin comment with the comments that refer to it.
 */
package com.alsania.shortvideo.bean;

import java.util.ArrayList;

public class RecommendPublickCommentInfo {
    public RecommendCommentInfo originComment;
    public ArrayList<RecommendCommentInfo> referComments;
}
