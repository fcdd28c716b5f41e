/*
 * Serializable record for one box item: its configuration, the appearances attached to it, and its
 * local download state and progress.
 */
package com.alsania.show.bean.box;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class BoxItemBean implements Serializable {
    /**
     * Changing this value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 4L;

    public int id;
    public int category;
    public int gameCode;
    public String url;
    public boolean enabled;
    public int seq;
    public String type;
    public int codeKey;
    public int displayState;
    public ArrayList<BoxBean> appearances;
    public int playCategory;
    public int downloadState = State.DEFAULT;

    /**
     * The annotation only lets lint flag values outside 0 to 100; nothing is enforced at runtime.
     */
    @IntRange(from = 0,to = 100)
    public int progress = 0;

    /**
     * Limits downloadState to the three constants below. The check is done by lint at source level
     * only, so any int still compiles.
     */
    @IntDef({State.DEFAULT,
            State.DOWNLOADING,
            State.DOWNLOADED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int DEFAULT = 0;
        int DOWNLOADING = 1;
        int DOWNLOADED = 2;
    }
}
