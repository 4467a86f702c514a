package app.binder.freeze;

import java.util.regex.Pattern;

import strings.StringDecoder;

/**
 * 文本处理工具类
 * <p>提供字符串解析和提取功能</p>
 * <p><strong>功能：</strong></p>
 * <ul>
 *   <li>整数提取 - 从字符串中提取数字部分</li>
 *   <li>字符串提取 - 提取两个标记之间的内容</li>
 * </ul>
 * */
public abstract class TextUtils {
    /**
     * 预编译的正则表达式
     */
    public static final Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{},
            new byte[]{}));

    /**
     * 将字符串中的所有数字字符拼接后解析为整数
     *
     * <p>示例：</p>
     * <pre>{@code
     * parseDigits("Process ID: 1234") // 返回1234
     * parseDigits("a1b2c3") // 返回123
     * }</pre>
     *
     * @param input 输入字符串
     * @return 解析后的整数；不含数字时抛出NumberFormatException
     */
    public static Integer parseDigits(String input) {
        String cleaned = input.trim();
        StringBuilder numeric = new StringBuilder();

        for (int i = 0; i < cleaned.length(); i++) {
            char ch = cleaned.charAt(i);
            if (Character.isDigit(ch)) {
                numeric.append(ch);
            }
        }

        return Integer.parseInt(numeric.toString());
    }

    /**
     * 提取两个字符串之间的内容
     *
     * <p>参数说明：</p>
     * <ul>
     *   <li>text - 完整文本，不能为null</li>
     *   <li>start - 起始标记，如果为null或空字符串则从开头开始</li>
     *   <li>end - 结束标记，不能为null，如果为空字符串则到结尾结束</li>
     * </ul>
     *
     * <p>示例：</p>
     * <pre>{@code
     * // 提取<tag>和</tag>之间的内容
     * substringBetween("<tag>content</tag>", "<tag>", "</tag>") // 返回"content"
     *
     * // 提取从开始到某个标记的内容
     * substringBetween("Start: content", null, ": ") // 返回"Start"
     * }</pre>
     *
     * @param text 完整文本
     * @param start 起始标记
     * @param end 结束标记
     * @return 提取的子串，如果起始标记不存在则从开头开始，如果结束标记不存在则到结尾结束
     */
    public static String substringBetween(String text, String start, String end) {
        int startIdx = 0;
        if (start != null && !start.isEmpty()) {
            int foundIdx = text.indexOf(start);
            if (foundIdx > -1) {
                startIdx = foundIdx + start.length();
            }
        }

        int endIdx = text.indexOf(end, startIdx);
        if (endIdx < 0 || end.isEmpty()) {
            endIdx = text.length();
        }

        return text.substring(startIdx, endIdx);
    }
}
