/*
 * Wraps a JTree over a DefaultTreeModel rooted at the given node, and draws each node with its own
 * icon or a default icon from the factory. The add and remove methods change the nodes first and
 * then notify the model, but only when the parent hangs under the model's root. During a drag,
 * dragNode holds the node from createTransferable until exportDone. The drop passes that stored
 * node to onDrop; the transferred string is never read.
 */
package com.hh.frame.swingui.view.tree;

import com.hh.frame.swingui.view.abs.AbsHComp;
import com.hh.frame.swingui.view.ui.other.OtherIconFactory;

import java.awt.Component;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * 树（JTree 封装），节点为 {@link HTreeNode}。启用拖拽后，把节点拖到另一节点上时调用 {@link #onDrop}。
 */
public class HTree extends AbsHComp {

	private final DefaultTreeModel model;
	/** 正在拖动的节点 */
	private HTreeNode dragNode;

	public HTree(HTreeNode root) {
		model = new DefaultTreeModel(root);
		JTree tree = new JTree(model);
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				// The super call sets the text, colors and default icon, and the icon is then
				// replaced. A node's own icon wins for leaves and folders alike.
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				HTreeNode node = (HTreeNode) value;
				OtherIconFactory icons = OtherIconFactory.getInstance();
				if (node.getOpenIcon() != null) {
					setIcon(node.getOpenIcon());
				} else if (leaf) {
					setIcon(icons.getTreeDefaultLeafIcon_16_16());
				} else {
					setIcon(expanded ? icons.getTreeDefaultOpenIcon_16_16() : icons.getTreeDefaultClosedIcon_16_16());
				}
				return this;
			}
		});
		comp = tree;
	}

	@Override
	public JTree getComp() {
		return (JTree) comp;
	}

	/**
	 * 启用或关闭节点拖拽（根节点不能拖动）
	 */
	public void setDragEnabled(boolean enabled) {
		JTree tree = getComp();
		tree.setDragEnabled(enabled);
		if (!enabled) {
			// With no handler, this tree takes part in no drag or drop.
			tree.setTransferHandler(null);
			return;
		}
		// ON mode makes a drop target a node itself, not a gap between nodes.
		tree.setDropMode(DropMode.ON);
		tree.setTransferHandler(new TransferHandler() {
			private static final long serialVersionUID = 1L;

			@Override
			public int getSourceActions(JComponent c) {
				return MOVE;
			}

			@Override
			protected Transferable createTransferable(JComponent c) {
				TreePath path = getComp().getSelectionPath();
				// A path count of 1 is the root alone; returning null starts no drag.
				if (path == null || path.getPathCount() < 2) {
					return null;
				}
				dragNode = (HTreeNode) path.getLastPathComponent();
				return new StringSelection(dragNode.getName());
			}

			@Override
			public boolean canImport(TransferSupport support) {
				// Drops from other sources are refused, because only this tree's
				// createTransferable sets dragNode.
				return support.isDrop() && dragNode != null
						&& ((JTree.DropLocation) support.getDropLocation()).getPath() != null;
			}

			@Override
			public boolean importData(TransferSupport support) {
				if (!canImport(support)) {
					return false;
				}
				HTreeNode to = (HTreeNode) ((JTree.DropLocation) support.getDropLocation()).getPath().getLastPathComponent();
				onDrop(dragNode, to);
				return true;
			}

			@Override
			protected void exportDone(JComponent source, Transferable data, int action) {
				// Cleared when any drag ends, whether it moved or was cancelled.
				dragNode = null;
			}
		});
	}

	/**
	 * 拖拽放下：from 被拖到 to 上，子类实现移动
	 */
	protected void onDrop(HTreeNode from, HTreeNode to) {
	}

	/**
	 * 添加多个子节点
	 *
	 * @param clear 是否先清空 parent 原有的子节点
	 */
	public void addHTreeNode(HTreeNode parent, List<? extends HTreeNode> children, boolean clear) {
		if (clear) {
			parent.removeAll();
		}
		for (HTreeNode child : children) {
			parent.add(child);
		}
		if (inTree(parent)) {
			// nodeStructureChanged reloads the whole subtree, which is needed after clear removed
			// the old children.
			model.nodeStructureChanged(parent);
		}
	}

	/**
	 * 添加一个子节点，并展开父节点
	 */
	public void addHTreeNode(HTreeNode parent, HTreeNode child) {
		parent.add(child);
		if (inTree(parent)) {
			// getIndex is read after add, which appends, so it reports the last index.
			model.nodesWereInserted(parent, new int[] { parent.getIndex(child) });
			getComp().expandPath(new TreePath(model.getPathToRoot(parent)));
		}
	}

	public void removeHTreeNode(HTreeNode node) {
		HTreeNode parent = node.getParentHTreeNode();
		if (parent != null) {
			// The index must be read before the removal, because nodesWereRemoved needs the old
			// position.
			int index = parent.getIndex(node);
			parent.remove(node);
			if (inTree(parent)) {
				model.nodesWereRemoved(parent, new int[] { index }, new Object[] { node });
			}
		}
	}

	/**
	 * 节点是否已挂在树上（未挂上的节点无需通知树）
	 */
	private boolean inTree(HTreeNode node) {
		// Walks up to the top node; a detached subtree ends at a different top and gives false.
		while (node.getParentHTreeNode() != null) {
			node = node.getParentHTreeNode();
		}
		return node == model.getRoot();
	}
}
