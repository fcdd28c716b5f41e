package support;

/** The lowest VIP level whose privileges a room feature accepts. */
public class VipConfig {

    private static int levelLimit = 1;

    public static int getLevelLimit() {
        return levelLimit;
    }
}
