package app.player.common.tree;

import android.util.Log;

import java.util.ArrayList;

/**
 * Folder tree built from '/'-separated item paths under one root node. A path that starts with the
 * root's path is taken relative to it; each segment becomes a node whose path is its parent's path
 * plus "/" plus the segment.
 */
public class PathTree {
    private static final String TAG = "PathTree";

    private final TreeNode root;

    public PathTree(TreeNode root) {
        this.root = root;
    }

    /**
     * Adds the nodes of one path that are not in the tree yet. Empty segments are skipped, so "a//b/"
     * adds "a" and "a/b".
     */
    public void addElement(String elementPath) {
        String relative = elementPath;
        if (relative.startsWith(root.getPath())) {
            relative = relative.substring(root.getPath().length());
        }

        TreeNode node = root;
        for (String segment : relative.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            TreeNode child = node.getChild(segment);
            if (child == null) {
                child = new TreeNode(segment, node.getPath() + "/" + segment);
                node.getChilds().add(child);
            }
            node = child;
        }
    }

    /**
     * All direct children of the node at path, in the order they were added; empty when there is no
     * such node.
     */
    public ArrayList<TreeNode> getChilds(String path) {
        TreeNode node = find(path);
        return node == null ? new ArrayList<>() : new ArrayList<>(node.getChilds());
    }

    /**
     * The direct children of the node at path that have no children themselves.
     */
    public ArrayList<TreeNode> getLeafs(String path) {
        ArrayList<TreeNode> leafs = new ArrayList<>();
        for (TreeNode child : getChilds(path)) {
            if (child.isLeaf()) {
                leafs.add(child);
            }
        }
        return leafs;
    }

    /**
     * Logs every node path, indented by depth.
     */
    public void printTree() {
        print(root, "");
    }

    private void print(TreeNode node, String indent) {
        Log.d(TAG, indent + node.getPath());
        for (TreeNode child : node.getChilds()) {
            print(child, indent + "  ");
        }
    }

    /**
     * A trailing '/' of path is ignored.
     */
    private TreeNode find(String path) {
        String target = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        return find(root, target);
    }

    private TreeNode find(TreeNode node, String path) {
        if (node.getPath().equals(path)) {
            return node;
        }
        for (TreeNode child : node.getChilds()) {
            if (path.startsWith(child.getPath())) {
                TreeNode found = find(child, path);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
