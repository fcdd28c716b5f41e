// Stand-in for the cocos2d-x engine's renderer (org.cocos2dx.lib): no engine runs here, so it renders
// nothing.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
}
