/*
 * Holds a mobile number pattern and a helper that tests whether a whole string matches a regex.
 */
package com.norsavan.app.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class Validator {

    /** 手机号：13x、145-149、15x（除154）、162/165-167、170-178、18x、19x（除194） */
    public static final String MOBILE = "^((13[0-9])|(14[5-9])|(15[^4,\\D])|(16[25-7])|(17[0-8])|(18[0-9])|(19[0-35-9]))\\d{8}$";

    /**
     * input整体匹配regex时返回true
     */
    public static boolean validate(String regex, String input) {
        // Pattern.matches compiles the regex on each call and matches the entire input, not a
        // substring. A null input throws NullPointerException.
        return Pattern.matches(regex, input);
    }
}
