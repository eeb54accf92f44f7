/*
 * Node whose only state is a mutable, initially empty list of child nodes.
 */
package pdf.model;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
    public List<TreeNode> children = new ArrayList<>();
}
