/*
 * Formats text and counts for display: it cuts text to a display width and shortens large counts.
 */
package app.common;

public class TextFormatter2 {

	/**
	 * 截取指定长度的字符串，超出部分用"..."表示，一个汉字占两个字符
	 */
	public static String truncateText(String content, int length) {
		// ASCII chars count 1 and others count 2 against a budget of length*2. With length 2,
		// "abcdef" stops after 4 units and returns "abcd...", while "abcd" fits exactly and comes
		// back unchanged. content must not be null.
		char[] chars = content.toCharArray();
		int calculatedLength = 0;
		int index = 0;
		for (int i = 0; i < chars.length; i++) {
			if (calculatedLength >= length*2 ) {
				break;
			}else{
				index = i;
			}
			if (chars[i] < 128) {
				calculatedLength += 1;
			} else {
				calculatedLength += 2;
			}
		}
		if (calculatedLength >= length*2 && index + 1 < chars.length) {
			char[] temp = new char[index + 1];
			System.arraycopy(chars, 0, temp, 0, index+1);
			return String.valueOf(temp) + "...";
		}
		return String.valueOf(chars);
	}
	
	/**
	 * 格式化数量，大于9999时以万为单位显示，为0时返回默认文本
	 * @param count 数量
	 * @param textDefault 默认文本
	 */
	public static String formatCount(int count, String textDefault) {
		String result = textDefault;
		if (count < 0) {
			count = 0;
		}
		// A count of 12345 gives 1.2万, while 0 or a negative count gives textDefault.
		if (count > 9999) {
			double amountInWan = count / 10000D;
			result = String.format("%.1f", amountInWan) + "万";
		} else if (count != 0) {
			result = count + "";
		}
		return result;
	}

}
