// Stand-in for ByteDance's effect SDK (served by no registry): a head segmentation result. The stand-in
// detects nothing, so none is ever made.
package com.bytedance.labcv.effectsdk;

public class BefHeadSegInfo {
}
