/*
 * Holds effect settings as static fields that any code can read or change, except mode, which is
 * fixed at ALL and is what getMode returns. Each nested enum lists its constants through
 * allValues, which builds a new array on every call.
 */
package effect3;

public class EffectConfig {
    public static final EffectMode mode = EffectMode.ALL;
    public static boolean debug;
    public static boolean trace;
    public static boolean verbose;
    public static boolean cache = true;
    public static boolean fallback;
    public static QualityLevel quality = QualityLevel.NORMAL;
    public static boolean enabled = true;

    public static EffectMode getMode() {
        return mode;
    }

    public static boolean isFallback() {
        return fallback;
    }

    public enum EffectMode {
        ALGORITHM,
        EFFECT,
        ALL;

        public static EffectMode[] allValues() {
            return new EffectMode[]{ALGORITHM, EFFECT, ALL};
        }
    }

    public enum QualityLevel {
        NORMAL,
        HR;

        public static QualityLevel[] allValues() {
            return new QualityLevel[]{NORMAL, HR};
        }
    }
}
