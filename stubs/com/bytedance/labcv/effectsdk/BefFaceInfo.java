// Stand-in for ByteDance's effect SDK (served by no registry): a face detection result, its faces'
// 106 key points.
package com.bytedance.labcv.effectsdk;

public class BefFaceInfo {
    private Face106[] face106s = new Face106[0];

    public Face106[] getFace106s() {
        return face106s;
    }

    public static class Face106 {
        private FacePoint[] points_array = new FacePoint[0];

        public FacePoint[] getPoints_array() {
            return points_array;
        }
    }

    public static class FacePoint {
        public float x;
        public float y;
    }
}
