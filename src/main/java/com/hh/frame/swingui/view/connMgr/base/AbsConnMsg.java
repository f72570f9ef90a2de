package com.hh.frame.swingui.view.connMgr.base;

import com.hh.frame.json.JsonObject;

/**
 * 连接信息，存为所在文件夹 login.dat 中以连接名为键的一项。
 * 子类须有公共无参构造方法（按类名反射创建）。
 */
public abstract class AbsConnMsg {
	/** 连接名称 */
	protected String connName;
	/** 连接类型，也是节点图标名（images/类型_16.png） */
	protected String type = NodeTypeEnum.leaf.name();

	public String getConnName() {
		return connName;
	}

	public void setConnName(String connName) {
		this.connName = connName;
	}

	public String getType() {
		return type;
	}

	/**
	 * @return 保存到 login.dat 的内容（含 name、type）
	 */
	public abstract JsonObject toJson();

	/**
	 * 从 login.dat 的内容恢复
	 */
	public abstract void setJson(JsonObject json);
}
