package com.drarara.pulse.pivot.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface PivotHeader
{

   /**
    * return the list of top-level nodes.
    */
   List<PivotHeaderNode> getRootNodes();

   /**
    * do not modify
    */
   List<QueryField> getQueryFields();

   /**
    * @return the Leaf nodes of the header tree
    */
   Collection<PivotHeaderNode> getLeafNodes();

   /**
    * Looks up a node from its path of values, ordered from the top level down; may throw for a
    * path that matches no node.
    */
   PivotHeaderNode findNode(List<Object> valueOrderedNodePath) throws IllegalArgumentException;

   ArrayList<PivotHeaderNode> getRootFactoryNodes();
}
