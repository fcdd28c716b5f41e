// Stand-in for ByteDance's effect SDK (served by no registry): a hand detection result. The stand-in
// detects nothing, so none is ever made.
package com.bytedance.labcv.effectsdk;

public class BefHandInfo {
}
