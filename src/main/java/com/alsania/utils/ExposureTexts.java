package com.alsania.utils;

import android.widget.Toast;

import app.util2.ProfileConstants;

/**
 * The texts that the exposure and photo share screens post, from the app's share texts
 * (ProfileConstants).
 */
public class ExposureTexts {
    /** "Support me" posts; the one %s takes the user's nickname. */
    public static final String[] shareTemplates = ProfileConstants.PK_VOTE_MESSAGES;
    /** The visit link; the share's kind and a number follow it. */
    public static final String SHARE_URL = ProfileConstants.VISIT_LINK_TEXT;
    public static final int GENDER_FEMALE = ProfileConstants.GENDER_FEMALE;
    /** Posts about one's own photos, for women and men (as the task list picks them by gender). */
    public static final String[] FEMALE_EXPOSURE_TEXTS = ProfileConstants.STAGE_MESSAGES;
    public static final String[] MALE_EXPOSURE_TEXTS = ProfileConstants.APP_INTRO_MESSAGES;
    /** Posts about another user's photos, by that user's gender. */
    public static final String[] FEMALE_INFO_TEXTS = ProfileConstants.DISCOVERY_POST_TEMPLATES;
    public static final String[] MALE_INFO_TEXTS = ProfileConstants.HANDSOME_MAN_POSTS;
    /** The share editor's kind for a shared media item: an info share, its link (hidden_info) kept at the end. */
    public static final int MEDIA_SHARE = 1;
    public static final int TOAST_DURATION = Toast.LENGTH_SHORT;
}
