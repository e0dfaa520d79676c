/*
 * Does decimal arithmetic on numeric strings with BigDecimal, so no binary floating-point error
 * creeps in.
 */
package com.norsavan.app.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的十进制运算
 */
public class Arith {

    /**
     * 两数相乘，取整数部分（如 元 × 100 → 分）
     */
    public static int mulInt(String v1, String v2) {
        // intValue truncates toward zero: "12.345" × "100" = 1234.500, which becomes 1234.
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).intValue();
    }

    /**
     * 两数相除，四舍五入保留scale位小数
     */
    public static String div(String v1, String v2, int scale) {
        // div("2","3",2) gives "0.67". A zero divisor throws ArithmeticException.
        return new BigDecimal(v1).divide(new BigDecimal(v2), scale, RoundingMode.HALF_UP).toPlainString();
    }
}
