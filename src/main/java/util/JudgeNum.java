package util;

/**
 * 判断数字
 */

public class JudgeNum {


    /**
     * 判断字符串是否为整型值
     *
     * @param value String型
     * @return true 整型值
     * false 非整型值
     */
    public static boolean isInteger(String value) {
        boolean isInt = false;
        try {
            // Null, decimals, blanks and values outside the int range all give
            // NumberFormatException, so the result is false.
            Integer.parseInt(value);
            isInt = true;
        } catch (NumberFormatException e) {
        }
        return isInt;
    }
    /**
     * 判断字符串是否为 双精度值
     *
     * @param value String型
     * @return true 双精度值
     * false 非双精度值
     */
    public static boolean isDouble(String value) {
        boolean isDouble = false;
        try {
            Double.parseDouble(value);
            // A dot is required, so "5.0" is true while "5" and "1e3" are false. Null throws
            // NullPointerException.
            if (value.contains(".")){
                isDouble = true;
            }
        } catch (NumberFormatException e) {
        }
        return  isDouble;
    }

}
