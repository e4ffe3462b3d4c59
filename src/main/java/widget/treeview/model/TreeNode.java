/*
 * Subclasses the library TreeNode so holders in this package receive nodes typed as this TreeNode.
 * The library calls the inherited createNodeView, which casts the node and forwards it to the
 * abstract overload that holders implement. The cast succeeds only when the tree is built from
 * this subclass.
 */
package widget.treeview.model;

import android.content.Context;
import android.view.View;

/**
 * AndroidTreeView's TreeNode (com.github.bmelnychuk:atv) under the package the holders import.
 */
public class TreeNode extends com.unnamed.b.atv.model.TreeNode {

    public TreeNode(Object value) {
        super(value);
    }

    /**
     * Holders build their row with this package's TreeNode; the tree hands its nodes on to it.
     */
    public static abstract class BaseNodeViewHolder<E> extends com.unnamed.b.atv.model.TreeNode.BaseNodeViewHolder<E> {

        public BaseNodeViewHolder(Context context) {
            super(context);
        }

        public abstract View createNodeView(TreeNode node, E value);

        @Override
        public View createNodeView(com.unnamed.b.atv.model.TreeNode node, E value) {
            return createNodeView((TreeNode) node, value);
        }
    }
}
