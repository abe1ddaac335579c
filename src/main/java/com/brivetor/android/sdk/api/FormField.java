/*
 * Describes one input field of a payment form. On top of the inherited label and value it holds a
 * name, a validation regex with its error message, a mask, a hint, whether the value may be
 * remembered, a numeric type and the choice options.
 */
package com.brivetor.android.sdk.api;

import java.util.ArrayList;

/**
 * 输入框---edit
 * 复选---checkbox
 * 下拉单选---select
 * 日期---date
 * 数字输入---number
 * 邮箱输入---email
 * 手机输入---phone
 *
 */
public class FormField extends FieldOption {

    private static final long serialVersionUID = -8936815551309409070L;
    public String name;
    public String regex;
    public String errorMessage;
    public String mask;
    public String hint;
    public boolean rememberable;
    public int type;
    public ArrayList<FieldOption> options;

    public void setType(String type) {
        // Maps a type word to its code, ignoring case; for example, "Select" gives 3. An unmatched
        // word leaves type unchanged, and a null word throws NullPointerException.
        if ("edit".compareToIgnoreCase(type) == 0)
            this.type = 1;
        else if ("checkbox".compareToIgnoreCase(type) == 0)
            this.type = 2;
        else if ("select".compareToIgnoreCase(type) == 0)
            this.type = 3;
        else if ("".compareToIgnoreCase(type) == 0)
            this.type = 4;
        else if ("date".compareToIgnoreCase(type) == 0)
            this.type = 5;
        else if ("number".compareToIgnoreCase(type) == 0)
            this.type = 6;
        else if ("email".compareToIgnoreCase(type) == 0)
            this.type = 7;
        else if ("".compareToIgnoreCase(type) == 0)
            this.type = 8;
        else if ("phone".compareToIgnoreCase(type) == 0)
            this.type = 9;
    }
}
