package com.hh.frame.swingui.view.connMgr.base;

/**
 * 连接树节点类型（name() 即类型字符串，favorite 也是收藏文件夹在磁盘上的名称）
 */
public enum NodeTypeEnum {
	/** 根节点：根目录 */
	root,
	/** 收藏夹 */
	favorite,
	/** 文件夹 */
	folder,
	/** 连接：文件夹中 login.dat 的一项 */
	leaf
}
