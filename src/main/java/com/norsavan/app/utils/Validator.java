package com.norsavan.app.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class Validator {

    /**
     * input整体匹配regex时返回true
     */
    public static boolean validate(String regex, String input) {
        return Pattern.matches(regex, input);
    }
}
