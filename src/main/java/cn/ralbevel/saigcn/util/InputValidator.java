/*
 * Checks form input with whole-string rules; null always fails.
 */
package cn.ralbevel.saigcn.util;

/**
 * 表单输入校验
 */
public class InputValidator {

    /** 11 位手机号，以 1 开头 */
    public static boolean isValidMobile(String mobile) {
        // matches needs the whole string to fit, so a space or a twelfth digit fails.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** 4 到 6 位数字验证码 */
    public static boolean isValidCode(String code) {
        return code != null && code.matches("\\d{4,6}");
    }

    /** 6 到 20 位密码 */
    public static boolean isValidPassword(String password) {
        // Counts chars with no rule on their kind: five fails, twenty passes, twenty-one fails.
        return password != null && password.length() >= 6 && password.length() <= 20;
    }
}
