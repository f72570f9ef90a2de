/*
 * Tree node for the connection tree. It holds the node's type name, its disk path, whether it sits
 * under the favorite folder and, for a connection, its message object.
 */
package com.hh.frame.swingui.view.connMgr.base;

import com.hh.frame.swingui.view.tree.HTreeNode;

/**
 * 连接树节点：文件夹（path 为文件夹）或连接（path 为所在的 login.dat）
 */
public class ConnTreeNode extends HTreeNode {

	private AbsConnMsg connMsg;
	/** {@link NodeTypeEnum} 的名称 */
	private String type;
	private String path;
	/** 是否在收藏夹下 */
	private boolean favorite;

	/**
	 * @param connMsg 连接信息，文件夹为 null
	 */
	public ConnTreeNode(AbsConnMsg connMsg) {
		this.connMsg = connMsg;
	}

	public AbsConnMsg getConnMsg() {
		return connMsg;
	}

	public void setConnMsg(AbsConnMsg connMsg) {
		this.connMsg = connMsg;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	/**
	 * 设置路径；文件夹改名时，其下各节点的路径随之改为新路径
	 */
	public void setPath(String path) {
		String old = this.path;
		this.path = path;
		// A first assignment or an unchanged path stops here, so no child path is rewritten.
		if (old == null || old.equals(path)) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			ConnTreeNode child = (ConnTreeNode) getChildAt(i);
			if (child.path != null && child.path.startsWith(old)) {
				// Swaps the prefix and recurses, so renaming /r/a to /r/b turns a child path
				// /r/a/login.dat into /r/b/login.dat.
				child.setPath(path + child.path.substring(old.length()));
			}
		}
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
