/*
 * Writes info, debug and error messages to the Android log under one fixed tag.
 */
package effect3;

import android.util.Log;

public class EffectLog {

  public static void info(String msg){
    Log.i("bef_effect_ai",msg);
  }

  public static void debug(String msg){
    Log.d("bef_effect_ai",msg);
  }

  public static void error(String msg) {
    Log.e("bef_effect_ai",msg);
  }

}
