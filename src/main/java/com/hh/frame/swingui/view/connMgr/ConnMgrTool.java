/*
 * Builds the connection manager tree over a directory on disk and wires up its mouse and selection
 * handling. The constructor creates the directory, the root node and the HTree, then calls
 * refresh, which reads the favorite folder and the folders' login.dat files through ConnMgrUtil.
 * Later edits also go through ConnMgrUtil and then reload the affected folder, or the whole tree,
 * from disk. A right-click builds a fresh popup menu whose entries depend on the node type.
 * Subclasses override select and dbClick to react to selection and double clicks.
 */
package com.hh.frame.swingui.view.connMgr;

import com.hh.frame.swingui.view.connMgr.base.AbsConnMsg;
import com.hh.frame.swingui.view.connMgr.base.ConnMgrUtil;
import com.hh.frame.swingui.view.connMgr.base.ConnTreeNode;
import com.hh.frame.swingui.view.connMgr.base.NodeTypeEnum;
import com.hh.frame.swingui.view.container.LastPanel;
import com.hh.frame.swingui.view.hmenu.HMenuItem;
import com.hh.frame.swingui.view.hmenu.HPopMenu;
import com.hh.frame.swingui.view.tab_files.TabFileRequires;
import com.hh.frame.swingui.view.tree.HTree;
import com.hh.frame.swingui.view.tree.HTreeNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * 连接管理树：根目录下的文件夹即树的文件夹，每个文件夹的 login.dat 保存其中的连接，
 * 根目录下的 favorite 文件夹为收藏夹。右键菜单提供新建、重命名、删除、收藏、复制、粘贴、
 * 备份、恢复、清空；子类覆盖 select、dbClick 处理选中和双击。
 */
public class ConnMgrTool {

	/**
	 * Absolute path of the root directory; it is also the root node's path.
	 */
	protected final String rootDir;
	/** AbsConnMsg 子类的类名 */
	protected final String clazz;
	protected final HTree tree;
	protected final ConnTreeNode rootNode;
	/**
	 * Reassigned on every refresh, because the favorite node is rebuilt from disk.
	 */
	protected ConnTreeNode favoriteNode;
	/**
	 * Passed to every ConnMgrUtil action and to drops; it stays null until setRequires is called.
	 */
	protected TabFileRequires requires;

	private final LastPanel treePanel = new LastPanel();
	/** 调用者加到根节点、文件夹菜单的菜单项 */
	private final List<HMenuItem> rootItems = new ArrayList<>();
	private final List<HMenuItem> folderItems = new ArrayList<>();

	/**
	 * @param rootDir      根目录，不存在时创建
	 * @param msgClassName AbsConnMsg 子类的类名
	 * @param dragEnabled  是否可拖动节点到其它文件夹
	 */
	public ConnMgrTool(String rootDir, String msgClassName, boolean dragEnabled) {
		File root = new File(rootDir);
		// When the directory already exists, mkdirs creates nothing, so an existing root is
		// reused.
		root.mkdirs();
		this.rootDir = root.getAbsolutePath();
		this.clazz = msgClassName;
		rootNode = new ConnTreeNode(null);
		rootNode.setType(NodeTypeEnum.root.name());
		rootNode.setName(root.getAbsoluteFile().getName());
		rootNode.setPath(this.rootDir);
		rootNode.setOpenIcon(ConnMgrUtil.getIcon(NodeTypeEnum.root.name()));
		tree = new HTree(rootNode) {
			@Override
			protected void onDrop(HTreeNode from, HTreeNode to) {
				// After a drop only the target folder is reloaded from disk, so that the dropped
				// node shows up there.
				ConnMgrUtil.dragHandler(this, (ConnTreeNode) from, (ConnTreeNode) to, requires);
				reload((ConnTreeNode) to);
			}
		};
		tree.setDragEnabled(dragEnabled);

		JTree jTree = tree.getComp();
		// Fires on every selection change; a cleared selection gives a null node, which is
		// skipped.
		jTree.addTreeSelectionListener(e -> {
			ConnTreeNode node = getSelectNode();
			if (node != null) {
				select(node);
			}
		});
		jTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Some platforms send the popup trigger on press and others on release, so both
				// events are checked.
				popup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				popup(e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				TreePath path = jTree.getPathForLocation(e.getX(), e.getY());
				// Only a left-button double-click on a row counts; clicks on empty space give no
				// path.
				if (path != null && e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
					dbClick((ConnTreeNode) path.getLastPathComponent());
				}
			}
		});
		treePanel.setWithScroll(jTree);
		refresh();
	}

	/**
	 * 选中节点时调用
	 */
	public void select(ConnTreeNode node) {
	}

	/**
	 * 双击节点时调用
	 */
	public void dbClick(ConnTreeNode node) {
	}

	/**
	 * 从磁盘重新加载整棵树
	 */
	public void refresh() {
		favoriteNode = ConnMgrUtil.getFavoriteNode(rootDir);
		ConnMgrUtil.refresh(tree, rootNode, rootNode, favoriteNode, clazz);
	}

	public void setRequires(TabFileRequires requires) {
		this.requires = requires;
	}

	public LastPanel getTreePanel() {
		return treePanel;
	}

	/**
	 * 保存连接到选中的文件夹（选中连接时保存到其所在的文件夹，同名即修改该连接）；未选中时保存到根目录
	 */
	public void save(AbsConnMsg connMsg) {
		ConnTreeNode node = getSelectNode() == null ? rootNode : getSelectNode();
		boolean leaf = NodeTypeEnum.leaf.name().equals(node.getType());
		// 同名的其它连接被覆盖：重新加载所在文件夹，树中不留重复节点
		boolean replace = ConnMgrUtil.checkExists(node, connMsg) && !(leaf && node.getName().equals(connMsg.getConnName()));
		ConnMgrUtil.save(tree, node, new File(node.getPath()), connMsg);
		if (replace) {
			// A leaf's folder is its parent node, so that is the node reloaded.
			reload(leaf ? (ConnTreeNode) node.getParentHTreeNode() : node);
		}
	}

	public void addRootItem(List<? extends HMenuItem> items) {
		rootItems.addAll(items);
	}

	public void addFolderItem(List<? extends HMenuItem> items) {
		folderItems.addAll(items);
	}

	/**
	 * @return 选中的节点，未选中时为 null
	 */
	public ConnTreeNode getSelectNode() {
		TreePath path = tree.getComp().getSelectionPath();
		// With several nodes selected, this is the node of the first selected path only.
		return path == null ? null : (ConnTreeNode) path.getLastPathComponent();
	}

	/**
	 * 从磁盘重新加载一个文件夹（根节点则整棵树）
	 */
	private void reload(ConnTreeNode folder) {
		// The root goes through refresh so that favoriteNode is rebuilt as well.
		if (folder == rootNode) {
			refresh();
		} else {
			ConnMgrUtil.refresh(tree, folder, rootNode, favoriteNode, clazz);
		}
	}

	private void popup(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		JTree jTree = tree.getComp();
		TreePath path = jTree.getPathForLocation(e.getX(), e.getY());
		if (path == null) {
			// A right-click on empty space acts on the root and shows the root menu.
			path = new TreePath(rootNode);
		}
		// A path that is already selected keeps the whole multi-selection, so delete can act on
		// every selected node.
		if (!jTree.isPathSelected(path)) {
			jTree.setSelectionPath(path);
		}
		getMenu((ConnTreeNode) path.getLastPathComponent()).getComp().show(jTree, e.getX(), e.getY());
	}

	/**
	 * 节点的右键菜单
	 */
	private HPopMenu getMenu(ConnTreeNode node) {
		String type = node.getType();
		boolean root = NodeTypeEnum.root.name().equals(type);
		boolean leaf = NodeTypeEnum.leaf.name().equals(type);
		// The root and the favorite folder itself cannot be renamed, deleted, collected or copied.
		boolean movable = !root && !NodeTypeEnum.favorite.name().equals(type);
		HPopMenu menu = new HPopMenu();
		if (!leaf) {
			menu.addItem(item("add_folder", NodeTypeEnum.folder.name(),
					() -> ConnMgrUtil.addOrRenameFolder(tree, requires, node, true)));
		}
		if (movable && !leaf) {
			menu.addItem(item("rename", null, () -> ConnMgrUtil.addOrRenameFolder(tree, requires, node, false)));
		}
		if (movable) {
			menu.addItem(item("delete", null, () -> ConnMgrUtil.delete(tree, getMovableSelectNodes(), requires)));
			// Nodes under the favorite folder get no collect entry.
			if (!node.isFavorite()) {
				menu.addItem(item("collect", NodeTypeEnum.favorite.name(), () -> {
					ConnMgrUtil.collect(tree, node, favoriteNode, requires, true);
					// collect 改了原节点连接的名称，整棵树重新加载
					refresh();
				}));
			}
			menu.addItem(item("copy", null, () -> ConnMgrUtil.copy(node)));
		}
		if (!leaf) {
			menu.addItem(item("paste", null, () -> {
				ConnMgrUtil.paste(tree, node, clazz, requires);
				reload(node);
			}));
			menu.addItem(item("empty", null, () -> {
				ConnMgrUtil.empty(tree, node, requires, clazz);
				reload(node);
			}));
		}
		if (root) {
			menu.addSeparator();
			menu.addItem(item("backup", "backup", () -> ConnMgrUtil.backup(rootDir, requires)));
			menu.addItem(item("restore", "restore",
					() -> ConnMgrUtil.restore(tree, rootDir, clazz, requires, rootNode, rootNode, favoriteNode)));
		}
		// Connection nodes get no caller items; folder and favorite nodes share folderItems.
		List<HMenuItem> items = root ? rootItems : leaf ? new ArrayList<>() : folderItems;
		if (!items.isEmpty()) {
			menu.addSeparator();
			menu.addItem(items.toArray(new HMenuItem[0]));
		}
		return menu;
	}

	/**
	 * 选中的节点，根节点和收藏夹除外
	 */
	private List<ConnTreeNode> getMovableSelectNodes() {
		List<ConnTreeNode> nodes = new ArrayList<>();
		TreePath[] paths = tree.getComp().getSelectionPaths();
		if (paths != null) {
			for (TreePath path : paths) {
				ConnTreeNode node = (ConnTreeNode) path.getLastPathComponent();
				// Nodes are compared by identity, so the favoriteNode from the latest refresh is
				// the one excluded.
				if (node != rootNode && node != favoriteNode) {
					nodes.add(node);
				}
			}
		}
		return nodes;
	}

	private HMenuItem item(String langKey, String icon, Runnable action) {
		// Labels come from the ConnMgrUtil language lookup by key; a null icon name means no icon.
		return new HMenuItem(ConnMgrUtil.getLang(langKey), icon == null ? null : ConnMgrUtil.getIcon(icon)) {
			@Override
			protected void onAction() {
				action.run();
			}
		};
	}
}
