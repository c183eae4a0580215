/*
 * Splits the expression into numbers and operators, folds * and / left to right into terms, then
 * adds and subtracts those terms left to right. The single shared instance holds no state, so
 * calls don't affect each other.
 */
package com.draderel.commonmodule.weidget.calculatar;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 计算 + - * / 四则运算（先乘除后加减），结果为不带科学计数法的十进制字符串，
 * 例如 "1.5+2*3" 得 "7.5"，"10/4" 得 "2.5"。除法保留 2 位小数（四舍五入），"10/3" 得 "3.33"。
 */
public class Calculator {
    private static final Calculator calculator = new Calculator();
    private static final String OPERATORS = "+-*/";

    private Calculator() {
    }

    public static Calculator getCalculator() {
        return calculator;
    }

    /** 空表达式（清空或删光之后）得 "0"；无法计算（如除以 0）时返回 "错误"。 */
    public String calculate(String expression) {
        try {
            // expression must not be null.
            String s = expression.replace(" ", "");
            if (s.length() == 0) {
                return "0";
            }
            List<BigDecimal> nums = new ArrayList<BigDecimal>();
            List<Character> ops = new ArrayList<Character>();
            int start = 0;
            // Running to s.length() closes the last number; a trailing operator, as in "5+",
            // leaves an empty number and ends in 错误.
            for (int i = 0; i <= s.length(); i++) {
                // A sign right at the start of a number belongs to the number, e.g. "5*-2".
                if (i == s.length() || (OPERATORS.indexOf(s.charAt(i)) >= 0 && i > start)) {
                    nums.add(new BigDecimal(s.substring(start, i)));
                    if (i < s.length()) {
                        ops.add(s.charAt(i));
                    }
                    start = i + 1;
                }
            }
            // 先算乘除，得到只剩加减的各项
            List<BigDecimal> terms = new ArrayList<BigDecimal>();
            List<Character> addOps = new ArrayList<Character>();
            BigDecimal cur = nums.get(0);
            for (int i = 0; i < ops.size(); i++) {
                char op = ops.get(i);
                BigDecimal n = nums.get(i + 1);
                if (op == '*') {
                    cur = cur.multiply(n);
                } else if (op == '/') {
                    // Each division rounds at once, so "10/3*3" gives 9.99, not 10.
                    cur = cur.divide(n, 2, RoundingMode.HALF_UP);
                } else {
                    // + or - ends the current term, and its right operand starts the next one.
                    terms.add(cur);
                    addOps.add(op);
                    cur = n;
                }
            }
            terms.add(cur);
            BigDecimal result = terms.get(0);
            for (int i = 0; i < addOps.size(); i++) {
                result = addOps.get(i) == '+' ? result.add(terms.get(i + 1)) : result.subtract(terms.get(i + 1));
            }
            // Any zero, e.g. 0.00 from "1/4-0.25", comes back as plain "0".
            if (result.signum() == 0) {
                return "0";
            }
            return result.stripTrailingZeros().toPlainString();
        } catch (ArithmeticException e) {
            return "错误";
        } catch (NumberFormatException e) {
            return "错误";
        }
    }
}
