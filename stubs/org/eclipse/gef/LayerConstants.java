// Stand-in for GEF's LayerConstants (GEF is not served for RAP): the keys of the root's layers.
package org.eclipse.gef;

/**
 * Keys of the layers of the root edit part: the nodes, the connections above them, and the
 * selection handles on top.
 */
public interface LayerConstants {

	String PRIMARY_LAYER = "Primary Layer";

	String CONNECTION_LAYER = "Connection Layer";

	String HANDLE_LAYER = "Handle Layer";
}
