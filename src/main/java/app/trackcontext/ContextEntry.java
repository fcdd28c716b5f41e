/*
 * Plain holder for one tracking context: a name identifying a screen and its string parameters,
 * used by ContextStack.
 */
package app.trackcontext;

import java.util.HashMap;

/**
  * Context的Entry
  */

public class ContextEntry {
    /**
     * 此Context对应的页面，或者其它标识
     * */
    private String name;
    /**
     * Context的参数
     * */
    private HashMap<String, String> params;

    public String getName() {
        return name;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
