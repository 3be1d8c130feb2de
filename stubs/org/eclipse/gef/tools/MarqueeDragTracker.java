// Stand-in for GEF's MarqueeDragTracker (GEF is not served for RAP): the marquee tool as a part's drag tracker.
package org.eclipse.gef.tools;

import org.eclipse.gef.DragTracker;

/**
 * The marquee selection, run from a press on a part (usually the diagram's background).
 */
public class MarqueeDragTracker extends MarqueeSelectionTool implements DragTracker {
}
