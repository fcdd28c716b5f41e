// Stand-in for the ZEGO LiveRoom SDK (zegoavkit2; not served by any registry): only the members the app calls.
package com.zego.zegoavkit2.mixstream;

/** The answer to a mix request (the app reads only its error code). */
public class ZegoMixStreamResultEx {
}
