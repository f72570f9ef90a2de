/*
 * Three horizontal alignment choices that callers pass around; the enum has no behaviour of its
 * own.
 */
package com.hh.frame.common.base;

/**
 * 水平对齐方式
 */
public enum AlignEnum {
	LEFT, RIGHT, CENTER
}
