/*
 * A mutable node that keeps an ordered child list and a link back to its parent. add, remove and
 * removeAll are package-private, so structure changes go through this package, where HTree also
 * notifies its model.
 */
package com.hh.frame.swingui.view.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;

/**
 * HTree 的节点：显示名称和图标；子节点由 HTree 添加、移除
 */
public class HTreeNode implements TreeNode {

	private String name;
	/** 节点图标，null 时使用树的默认图标 */
	private ImageIcon openIcon;
	private HTreeNode parent;
	private final List<HTreeNode> children = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ImageIcon getOpenIcon() {
		return openIcon;
	}

	public void setOpenIcon(ImageIcon openIcon) {
		this.openIcon = openIcon;
	}

	/**
	 * @return 父节点，根节点返回 null
	 */
	public HTreeNode getParentHTreeNode() {
		return parent;
	}

	void add(HTreeNode child) {
		// A node has one parent. Adding first detaches it from its old parent, so re-adding it to
		// the same parent moves it to the end.
		if (child.parent != null) {
			child.parent.remove(child);
		}
		child.parent = this;
		children.add(child);
	}

	void remove(HTreeNode child) {
		children.remove(child);
		child.parent = null;
	}

	void removeAll() {
		for (HTreeNode child : children) {
			// Clears each back-link so the removed children report no parent.
			child.parent = null;
		}
		children.clear();
	}

	@Override
	public HTreeNode getChildAt(int childIndex) {
		return children.get(childIndex);
	}

	@Override
	public int getChildCount() {
		return children.size();
	}

	@Override
	public TreeNode getParent() {
		return parent;
	}

	@Override
	public int getIndex(TreeNode node) {
		return children.indexOf(node);
	}

	@Override
	public boolean getAllowsChildren() {
		return true;
	}

	@Override
	public boolean isLeaf() {
		// A node with no children shows as a leaf, even though getAllowsChildren is always true.
		return children.isEmpty();
	}

	@Override
	public Enumeration<? extends TreeNode> children() {
		return Collections.enumeration(children);
	}

	@Override
	public String toString() {
		return name;
	}
}
