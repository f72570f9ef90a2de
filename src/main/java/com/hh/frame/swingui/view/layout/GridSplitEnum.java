package com.hh.frame.swingui.view.layout;

/**
 * 栅格宽度：一行分为12份，Cn 占 n 份
 */
public enum GridSplitEnum {
    C1(1), C2(2), C3(3), C4(4), C5(5), C6(6), C7(7), C8(8), C9(9), C10(10), C11(11), C12(12);

    private final int num;

    GridSplitEnum(int num) {
        this.num = num;
    }

    /**
     * Number of twelfths of the row width.
     */
    public int getNum() {
        return num;
    }
}
