// Stand-in for the cocos2d-x engine's helper (org.cocos2dx.lib): no engine runs here.
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public static void onResume() {
    }
}
