package com.drarara.pulse.pivot.query;

import com.drarara.pulse.pivot.meta.PivotField;

import java.util.List;
import java.util.Map;

/**
 * One node of a row or column header tree, holding a value of its query field.
 */
public interface PivotHeaderNode
{
   /**
    * if null, then this is the root node
    */
   QueryField getQueryField();

   /**
    * get the node value. It should pass {@link PivotValues#assertSupportedValue(Object)}.
    */
   Object getValue();

   /**
    * if null, then this is a top-level node.
    */
   PivotHeaderNode getParent();

   /**
    * The list of querynodes that aggregates this node, or null if this is a leaf.
    */
   List<PivotHeaderNode> getChildren();

   boolean hasChildren();

   /**
    * Chain of nodes from the top level down to this one.
    */
   List<PivotHeaderNode> getPath();

   /**
    * @return the values of the nodes for easy retrieval
    */
   public abstract Map<PivotField, Object> getValueMap();

}
