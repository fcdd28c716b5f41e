/*
 * Holds one page's tracking context: the page name and its string key/value parameters, both
 * public and also exposed through plain getters and setters.
 */
package app.tracking;

import java.util.HashMap;

public class ContextEntry {
    public String pageName;
    public HashMap<String, String> params;

    public ContextEntry() {
    }

    public String getPageName() {
        return pageName;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
