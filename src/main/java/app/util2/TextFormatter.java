/*
 * Display helpers: shortening text by an approximate width where ASCII counts 1 and other
 * characters 2, and compacting counts into units of ten thousand.
 */
package app.util2;

public class TextFormatter {

    /**
     * 按显示宽度截断字符串，超出 size 个中文宽度时截断并追加 "..."
     *
     * @param email
     * @return
     */
    public static String ellipsize(String email, int size) {

        char[] str = email.toCharArray();
        int index = 0;
        int realLength = 0;
        // Stops once width reaches size*2: size 2 and abcdef ends at index 3 with width 4, giving
        // abcd..., while abcd comes back unchanged because nothing follows. A null email throws.
        for (int i = 0; i < str.length && realLength < size * 2; i++) {
            if (str[i] < 128) {// 按英文字节数为1
                realLength++;
            } else {// 中文等其他文字按字节数为2
                realLength += 2;
            }
            index = i;
        }
        if (realLength >= size * 2) {
            if ((index + 1) < str.length) {
                char[] shortname = new char[index + 1];
                System.arraycopy(str, 0, shortname, 0, index + 1);
                return String.valueOf(shortname) + "...";
            }
        }
        return String.valueOf(str);
    }

    /**
     * 格式化数量，超过 9999 时以“万”为单位；为 0 时返回传入的默认文本
     *
     * @param num
     * @return
     */
    public static String formatCount(int num, String mDateString) {
        // Negative numbers become 0, so both return the given default text unchanged.
        if (num < 0) num = 0;
        if (num > 9999) {
            // One decimal in the default locale: 12345 gives 1.2万, and 99999 rounds to 10.0万.
            String dayCoinStr = String.format("%.1f", num / 10000d);
            mDateString = dayCoinStr + "\u4e07";
        } else if (num == 0) {
        } else {
            mDateString = "" + num;
        }
        return mDateString;
    }
}
