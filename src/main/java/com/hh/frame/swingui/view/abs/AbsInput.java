/*
 * Base for input components whose value is read and written as a string.
 */
package com.hh.frame.swingui.view.abs;

/**
 * 带值的输入组件
 */
public abstract class AbsInput extends AbsHComp {

    public AbsInput() {
    }

    public abstract String getValue();

    public abstract void setValue(String value);
}
