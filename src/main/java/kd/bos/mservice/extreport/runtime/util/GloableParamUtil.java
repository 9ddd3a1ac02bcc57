/*
 * Escapes text for embedding in XML.
 */
package kd.bos.mservice.extreport.runtime.util;

/**
 * 全局过滤参数工具
 */
public class GloableParamUtil {

    private GloableParamUtil() {
    }

    /**
     * 转义XML特殊字符，null转为空串
     */
    public static String formatXMLString(String str) {
        if (str == null) {
            return "";
        }
        // The builder starts at the input length, and escapes only grow it.
        StringBuilder sb = new StringBuilder(str.length());
        for (char c : str.toCharArray()) {
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
