package app.player.common.tree;

import java.util.ArrayList;

/**
 * One folder or item of a PathTree: its own name, its full path from the root, and its children.
 * A node without children is a leaf.
 */
public class TreeNode {
    private final String name;
    private final String path;
    private final ArrayList<TreeNode> childs = new ArrayList<>();

    public TreeNode(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<TreeNode> getChilds() {
        return childs;
    }

    public boolean isLeaf() {
        return childs.isEmpty();
    }

    TreeNode getChild(String childName) {
        for (TreeNode child : childs) {
            if (child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }
}
