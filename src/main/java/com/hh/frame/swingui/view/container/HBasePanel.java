package com.hh.frame.swingui.view.container;

import com.hh.frame.swingui.view.abs.AbsHComp;

/**
 * 面板基类：可以作为窗口根面板、选项卡页和分割面板一侧的面板
 */
public abstract class HBasePanel extends AbsHComp {
}
