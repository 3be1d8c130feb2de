// Stand-in for GEF's EditPartViewer (GEF is not served for RAP): shows edit parts and keeps their selection.
package org.eclipse.gef;

import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Shows a tree of edit parts built from a contents model, keeps the selection of its parts, and
 * hands the mouse to the active tool of its edit domain.
 */
public interface EditPartViewer extends ISelectionProvider {

	Control createControl(Composite pParent);

	Control getControl();

	RootEditPart getRootEditPart();

	void setRootEditPart(RootEditPart pRoot);

	void setContents(Object pContents);

	EditPart getContents();

	EditPartFactory getEditPartFactory();

	void setEditPartFactory(EditPartFactory pFactory);

	/** Model object to edit part, for every part in the viewer. */
	Map<Object, EditPart> getEditPartRegistry();

	/** Figure to edit part, for every graphical part in the viewer. */
	Map<IFigure, EditPart> getVisualPartMap();

	Object getProperty(String pKey);

	void setProperty(String pKey, Object pValue);

	void setContextMenu(MenuManager pMenu);

	KeyHandler getKeyHandler();

	void setKeyHandler(KeyHandler pHandler);

	DefaultEditDomain getEditDomain();

	void setEditDomain(DefaultEditDomain pDomain);

	List<EditPart> getSelectedEditParts();

	/** Makes the part the only selected one. */
	void select(EditPart pPart);

	/** Adds the part to the selection as its primary part. */
	void appendSelection(EditPart pPart);

	void deselect(EditPart pPart);

	void deselectAll();

	void setCursor(Cursor pCursor);

	/** The edit part under a point of the figures, the contents when no other part is there. */
	EditPart findObjectAt(Point pLocation);

	/** The selection handle under a point of the figures, or null. */
	Handle findHandleAt(Point pLocation);
}
