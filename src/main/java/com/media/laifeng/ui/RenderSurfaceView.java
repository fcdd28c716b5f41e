package com.media.laifeng.ui;

public class RenderSurfaceView {
}
