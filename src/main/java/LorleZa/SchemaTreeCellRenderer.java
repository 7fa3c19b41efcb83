/*
 * Chooses a tree node's icon from the type of its user object: catalog, schema, table or view.
 * Each icon loads from the classpath the first time it is needed and is then cached for this
 * renderer instance. The renderer returns itself for every cell, as Swing renderers do, so setIcon
 * must run on each call.
 */
package LorleZa;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders nodes of the tree which contains information about
 * the catalog, schema, tables and views.
 */
class SchemaTreeCellRenderer extends DefaultTreeCellRenderer {

    private ImageIcon catalogIcon;
    private ImageIcon schemaIcon;
    private ImageIcon tableIcon;
    private ImageIcon viewIcon;

    /**
     * Renders node in the tree
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        // super sets the text, selection colours and default icon; nodes that are not
        // DefaultMutableTreeNode, or that hold other user objects, keep that default.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                row, hasFocus);
        if (value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            if (node.getUserObject() instanceof CatalogInfo) {
                if (catalogIcon == null) {
                    catalogIcon = loadIcon("/resources/catalog.png");
                }
                setIcon(catalogIcon);
            } else if (node.getUserObject() instanceof SchemaInfo) {
                if (schemaIcon == null) {
                    schemaIcon = loadIcon("/resources/schema.png");
                }
                setIcon(schemaIcon);
            } else if (node.getUserObject() instanceof TableInfo) {
                if (tableIcon == null) {
                    tableIcon = loadIcon("/resources/table.png");
                }
                // Both icons are loaded here because a TableInfo node may show either one.
                if (viewIcon == null) {
                    viewIcon = loadIcon("/resources/view.png");
                }
                TableInfo tableInfo = (TableInfo) node.getUserObject();
                // The type is compared ignoring case, so "table" gets tableIcon and any other
                // type, such as "VIEW", gets viewIcon.
                if (tableInfo.getType().equalsIgnoreCase("TABLE")) {
                    setIcon(tableIcon);
                } else {
                    setIcon(viewIcon);
                }
            } else if (node.getUserObject() instanceof ViewInfo) {
                if (viewIcon == null) {
                    viewIcon = loadIcon("/resources/view.png");
                }
                setIcon(viewIcon);
            }
        }
        return this;
    }

    /**
     * Returns null when the resource can't be loaded; the field then stays null and a later render
     * tries again, and the return in finally discards any exception.
     */
    private ImageIcon loadIcon(String name) {
        ImageIcon icon = null;

        try {
            icon = new ImageIcon(ItemStore.getResource(name));
        } catch (Exception e) {
        } finally {
            return icon;
        }
    }
}
