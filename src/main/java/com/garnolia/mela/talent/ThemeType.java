/*
 * Lists themes with numeric codes 101 to 103, and fromValue maps a code back to its constant by a
 * linear search.
 */
package com.garnolia.mela.talent;

public enum ThemeType {
    FAIRY_HOLE(101),
    ANGEL_KISS(102),
    ALICE_IN_WONDERLAND(103);


    ThemeType(int value) {
        this.value = value;
    }

    int value;

    public int getValue() {
        return value;
    }


    public static ThemeType fromValue(int value){
        for (ThemeType type : values()){
            if(type.getValue() == value){
                return type;
            }
        }
        // Unknown codes, such as 104, return null, so callers must check the result.
        return null;
    }

}
