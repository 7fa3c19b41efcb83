/*
 * Renders every node of a small catalog, schema and table/view JTree with SchemaTreeCellRenderer
 * and checks the label text and the 16-pixel icon picked from each node's user object.
 */
package LorleZa;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class SchemaTreeCellRendererTest {

    static {
        // Must run before any AWT class loads so that building a JTree needs no display.
        System.setProperty("java.awt.headless", "true");
    }

    @Test
    void eachKindOfNodeGetsItsOwnIcon() {
        DefaultMutableTreeNode catalog = new DefaultMutableTreeNode(new CatalogInfo("shop"));
        DefaultMutableTreeNode schema = new DefaultMutableTreeNode(new SchemaInfo("sales"));
        catalog.add(schema);
        // A TableInfo of type VIEW gets the view icon, just like the ViewInfo.
        Object[] objects = {new TableInfo("orders", "TABLE"), new TableInfo("totals", "VIEW"),
            new ViewInfo("recent")};
        for (Object object : objects) {
            schema.add(new DefaultMutableTreeNode(object));
        }
        JTree tree = new JTree(catalog);
        SchemaTreeCellRenderer renderer = new SchemaTreeCellRenderer();
        String[] names = {"shop", "sales", "orders", "totals", "recent"};
        String[] icons = {"catalog", "schema", "table", "view", "view"};
        int row = 0;
        // getNextNode walks the tree in preorder (shop, sales, orders, totals, recent), and row
        // counts the visited nodes to index both arrays.
        for (DefaultMutableTreeNode node = catalog; node != null; node = node.getNextNode(), row++) {
            renderer.getTreeCellRendererComponent(tree, node, false, true, node.isLeaf(), row, false);
            assertEquals(names[row], renderer.getText());
            ImageIcon icon = (ImageIcon) renderer.getIcon();
            assertEquals(16, icon.getIconWidth());
            // The description is passed as the failure message so a wrong icon path shows up in
            // the report.
            assertTrue(icon.getDescription().endsWith("/resources/" + icons[row] + ".png"), icon.getDescription());
        }
        // Proves the walk visited all five nodes and did not stop early.
        assertEquals(5, row);
    }
}
