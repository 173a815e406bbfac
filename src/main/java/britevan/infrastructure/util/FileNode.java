package britevan.infrastructure.util;

import java.io.File;
import java.util.Vector;

/**
 * Represents a file in a file tree. Each file may be the root of a complete
 * directory structure and will retain references to all of its children.<BR>
 * <BR>
 * FileNode may also be used for other hierarchical structures.
 */
public class FileNode {

	private String filename = null;

	private Vector children = null;

	private boolean directoryNode = false;

	private FileNode parent = null;

	private boolean childrenSorted = false;

	/** Creates a new instance of FileNode */
	public FileNode(String filename) {
		this.filename = filename;
	}

	public void addChild(FileNode child) {
		// The sorted flag is cleared even when the child turns out to be null, and the vector is
		// created either way.
		childrenSorted = false;
		if (children == null) {
			children = new Vector();
		}

		if (child == null) {
			return; // don't add null node
		}

		children.addElement(child);
		// The child is linked back to this node so that getQualifiedFilename() can walk up to the
		// root.
		child.setParent(this);
	}

	public FileNode getChild(String filename) {
		if (children == null) {
			return null;
		}

		int size = children.size();
		for (int i = 0; i < size; i++) {
			FileNode n = (FileNode) children.elementAt(i);
			// Returns the first child with this name. addChild() does not check for duplicate
			// names.
			if (n.getFilename().equals(filename)) {
				return n;
			}
		}

		return null;
	}

	public void sortChildren() {
		if (childrenSorted) {
			return;
		}

		if (children == null) {
			childrenSorted = true;
			return;
		}

		// sort children by filename, swapping out-of-order pairs in place
		int size = children.size();
		// Exchange sort, O(n squared). It uses String.compareTo, so the order is case-sensitive:
		// "Zeta" sorts before "alpha".
		for (int i = 0; i < (size - 1); i++) {
			FileNode iNode = (FileNode) children.elementAt(i);

			for (int k = (i + 1); k < size; k++) {
				FileNode kNode = (FileNode) children.elementAt(k);
				if (iNode.getFilename().compareTo(kNode.getFilename()) > 0) {
					children.setElementAt(children.elementAt(k), i);
					children.setElementAt(iNode, k);
					// Slot i now holds the smaller node, so later comparisons must use it rather
					// than the node that was swapped out.
					iNode = (FileNode) children.elementAt(i);
				}
			}
		}

		childrenSorted = true;
	}

	public void setDirectoryNode(boolean ending) {
		this.directoryNode = ending;
	}

	public boolean isDirectoryNode() {
		return directoryNode;
	}

	public void setParent(FileNode parent) {
		this.parent = parent;
	}

	public FileNode getParent() {
		return parent;
	}

	public String getFilename() {
		return filename;
	}

	public String getQualifiedFilename() {
		StringBuffer qualifiedName = new StringBuffer();

		if (this.parent != null) {
			qualifiedName.append(parent.getQualifiedFilename());
		}

		// A separator is added only when there is a parent path. For a root "a" with child "b",
		// the child gives "a", the separator, then "b".
		if (qualifiedName.length() > 0) {
			qualifiedName.append(File.separator);
		}

		qualifiedName.append(filename);
		return qualifiedName.toString();
	}

	/**
	 * Returns the file tree rooted at this file node formatted as a hierarchical
	 * tree.
	 */
	public String getFileTree() {
		return getFileTree(0);
	}

	/**
	 * Returns the file tree rooted at this file node formatted as a hierarchical
	 * tree in html format.
	 */
	public String getFileTreeAsHTML() {
		return getFileTreeAsHTML(0);
	}

	public String getFileTreeAsHTML(int depth) {
		StringBuffer tree = new StringBuffer();
		StringBuffer prefix = new StringBuffer();

		for (int i = 0; i < depth; i++) {
			// At depth 2 the prefix is "......|- ". At depth 0 it is empty and no branch marker is
			// added.
			prefix.append("...");
		}

		if (prefix.length() > 0) {
			prefix.append("|- ");
		}

		tree.append(prefix.toString() + filename + (directoryNode ? File.separator
				: "") + "<BR>\n");

		if (children != null) {
			// Printing sorts the children in place, so the vector order stays changed after the
			// call.
			sortChildren();
			int size = children.size();
			for (int i = 0; i < size; i++) {
				FileNode child = (FileNode) children.elementAt(i);
				tree.append(child.getFileTreeAsHTML(depth + 1));
			}
		}

		return tree.toString();
	}

	public String getFileTree(int depth) {
		StringBuffer tree = new StringBuffer();
		StringBuffer prefix = new StringBuffer();

		for (int i = 0; i < depth; i++) {
			prefix.append("\t");
		}

		tree.append(prefix.toString() + filename
				+ (directoryNode ? File.separator : "") + "\n");
		if (children != null) {
			sortChildren();
			int size = children.size();
			for (int i = 0; i < size; i++) {
				FileNode child = (FileNode) children.elementAt(i);
				tree.append(child.getFileTree(depth + 1));
			}
		}

		return tree.toString();
	}

	public String toString() {
		return filename;
	}

}
