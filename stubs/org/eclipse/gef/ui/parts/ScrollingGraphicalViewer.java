// Stand-in for GEF's ScrollingGraphicalViewer (GEF is not served for RAP): shows edit part figures in a scrolled RAP canvas.
package org.eclipse.gef.ui.parts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.MouseWheelHandler;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A graphical viewer drawing its root edit part's figure on a {@link FigureCanvas} inside a
 * ScrolledComposite. Its root is a {@link ScalableRootEditPart} until another is set. Mouse events
 * go, in figure coordinates, to the active tool of its edit domain (the selection tool when it has
 * none); keys go to its key handler. When no part is selected, its selection is the contents part.
 */
public class ScrollingGraphicalViewer implements GraphicalViewer {

	private final Map<Object, EditPart> mRegistry = new HashMap<>();

	private final Map<IFigure, EditPart> mVisualPartMap = new HashMap<>();

	private final Map<String, Object> mProperties = new HashMap<>();

	private final List<EditPart> mSelection = new ArrayList<>();

	private final ListenerList<ISelectionChangedListener> mListeners = new ListenerList<>();

	private RootEditPart mRoot;

	private EditPartFactory mFactory;

	private DefaultEditDomain mDomain;

	private KeyHandler mKeyHandler;

	private MenuManager mContextMenu;

	private ScrolledComposite mControl;

	private FigureCanvas mCanvas;

	public ScrollingGraphicalViewer() {
		setRootEditPart(new ScalableRootEditPart());
	}

	@Override
	public Control createControl(Composite pParent) {
		mControl = new ScrolledComposite(pParent, SWT.H_SCROLL | SWT.V_SCROLL);
		mControl.setExpandHorizontal(true);
		mControl.setExpandVertical(true);
		mCanvas = new FigureCanvas(mControl);
		mControl.setContent(mCanvas);
		mCanvas.setContents(((GraphicalEditPart) mRoot).getFigure());
		ZoomManager zoom = (ZoomManager) getProperty(ZoomManager.class.toString());
		if (zoom != null) {
			mCanvas.setScale(zoom.getZoom());
		}
		// Only press, release and double-click reach the active tool, unlike GEF, whose event
		// dispatcher also passes mouse moves, drags and hovers to the tool.
		mCanvas.addMouseListener(new MouseListener() {
			@Override
			public void mouseDown(MouseEvent pEvent) {
				mCanvas.setFocus();
				getEditDomain().getActiveTool().mouseDown(toFigure(pEvent), ScrollingGraphicalViewer.this);
			}

			@Override
			public void mouseUp(MouseEvent pEvent) {
				getEditDomain().getActiveTool().mouseUp(toFigure(pEvent), ScrollingGraphicalViewer.this);
			}

			@Override
			public void mouseDoubleClick(MouseEvent pEvent) {
				getEditDomain().getActiveTool().mouseDoubleClick(toFigure(pEvent), ScrollingGraphicalViewer.this);
			}
		});
		mCanvas.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent pEvent) {
				// Keys go only to the key handler, unlike GEF, where the edit domain hands a key
				// to the active tool when there is no key handler or the handler does not consume
				// it.
				if (mKeyHandler != null) {
					mKeyHandler.keyPressed(pEvent);
				}
			}
		});
		mCanvas.addListener(SWT.MouseWheel, pEvent -> {
			Object handler = getProperty(MouseWheelHandler.KeyGenerator.getKey(pEvent.stateMask & SWT.MODIFIER_MASK));
			if (handler instanceof MouseWheelHandler) {
				((MouseWheelHandler) handler).handleMouseWheel(pEvent, this);
			}
		});
		if (mContextMenu != null) {
			mCanvas.setMenu(mContextMenu.createContextMenu(mCanvas));
		}
		return mControl;
	}

	private MouseEvent toFigure(MouseEvent pEvent) {
		Point point = mCanvas.toFigure(pEvent.x, pEvent.y);
		pEvent.x = point.x;
		pEvent.y = point.y;
		return pEvent;
	}

	@Override
	public Control getControl() {
		return mControl;
	}

	@Override
	public RootEditPart getRootEditPart() {
		return mRoot;
	}

	@Override
	public void setRootEditPart(RootEditPart pRoot) {
		if (mRoot != null) {
			if (mRoot.isActive()) {
				mRoot.deactivate();
			}
			mRoot.setViewer(null);
		}
		mRoot = pRoot;
		pRoot.setViewer(this);
		if (mCanvas != null) {
			mCanvas.setContents(((GraphicalEditPart) pRoot).getFigure());
			ZoomManager zoom = (ZoomManager) getProperty(ZoomManager.class.toString());
			mCanvas.setScale(zoom == null ? 1 : zoom.getZoom());
		}
		pRoot.activate();
	}

	@Override
	public void setContents(Object pContents) {
		mRoot.setContents(pContents instanceof EditPart ? (EditPart) pContents : mFactory.createEditPart(null, pContents));
	}

	@Override
	public EditPart getContents() {
		return mRoot.getContents();
	}

	@Override
	public EditPartFactory getEditPartFactory() {
		return mFactory;
	}

	@Override
	public void setEditPartFactory(EditPartFactory pFactory) {
		mFactory = pFactory;
	}

	@Override
	public Map<Object, EditPart> getEditPartRegistry() {
		return mRegistry;
	}

	@Override
	public Map<IFigure, EditPart> getVisualPartMap() {
		return mVisualPartMap;
	}

	@Override
	public Object getProperty(String pKey) {
		return mProperties.get(pKey);
	}

	@Override
	public void setProperty(String pKey, Object pValue) {
		// As in GEF, a null value removes the key, but this stub notifies no property change
		// listeners of any change.
		if (pValue == null) {
			mProperties.remove(pKey);
		} else {
			mProperties.put(pKey, pValue);
		}
	}

	@Override
	public void setContextMenu(MenuManager pMenu) {
		mContextMenu = pMenu;
		if (mCanvas != null) {
			mCanvas.setMenu(pMenu.createContextMenu(mCanvas));
		}
	}

	@Override
	public KeyHandler getKeyHandler() {
		return mKeyHandler;
	}

	@Override
	public void setKeyHandler(KeyHandler pHandler) {
		mKeyHandler = pHandler;
	}

	@Override
	public DefaultEditDomain getEditDomain() {
		// When no domain was set, this stub creates and registers a new DefaultEditDomain, unlike
		// GEF's viewer, which returns null. Mouse events reaching the active tool rely on this.
		if (mDomain == null) {
			setEditDomain(new DefaultEditDomain(null));
		}
		return mDomain;
	}

	@Override
	public void setEditDomain(DefaultEditDomain pDomain) {
		mDomain = pDomain;
		pDomain.addViewer(this);
	}

	@Override
	public void setCursor(Cursor pCursor) {
		if (mCanvas != null) {
			mCanvas.setCursor(pCursor);
		}
	}

	@Override
	public EditPart findObjectAt(Point pLocation) {
		IFigure figure = ((GraphicalEditPart) mRoot).getFigure().findFigureAt(pLocation.x, pLocation.y);
		while (figure != null && !mVisualPartMap.containsKey(figure)) {
			figure = figure.getParent();
		}
		EditPart part = figure == null ? null : mVisualPartMap.get(figure);
		return part != null ? part : getContents();
	}

	@Override
	public Handle findHandleAt(Point pLocation) {
		IFigure figure = ((GraphicalEditPart) mRoot).getFigure().findFigureAt(pLocation.x, pLocation.y);
		return figure instanceof Handle ? (Handle) figure : null;
	}

	@Override
	public List<EditPart> getSelectedEditParts() {
		return Collections.unmodifiableList(mSelection);
	}

	@Override
	public void select(EditPart pPart) {
		if (mSelection.size() == 1 && mSelection.get(0) == pPart) {
			return;
		}
		for (EditPart part : new ArrayList<>(mSelection)) {
			part.setSelected(EditPart.SELECTED_NONE);
		}
		mSelection.clear();
		appendSelection(pPart);
	}

	@Override
	public void appendSelection(EditPart pPart) {
		if (!mSelection.isEmpty()) {
			mSelection.get(mSelection.size() - 1).setSelected(EditPart.SELECTED);
		}
		mSelection.remove(pPart);
		mSelection.add(pPart);
		pPart.setSelected(EditPart.SELECTED_PRIMARY);
		fireSelectionChanged();
	}

	@Override
	public void deselect(EditPart pPart) {
		if (mSelection.remove(pPart)) {
			pPart.setSelected(EditPart.SELECTED_NONE);
			if (!mSelection.isEmpty()) {
				mSelection.get(mSelection.size() - 1).setSelected(EditPart.SELECTED_PRIMARY);
			}
			fireSelectionChanged();
		}
	}

	@Override
	public void deselectAll() {
		if (mSelection.isEmpty()) {
			return;
		}
		for (EditPart part : new ArrayList<>(mSelection)) {
			part.setSelected(EditPart.SELECTED_NONE);
		}
		mSelection.clear();
		fireSelectionChanged();
	}

	@Override
	public ISelection getSelection() {
		if (mSelection.isEmpty()) {
			return getContents() == null ? StructuredSelection.EMPTY : new StructuredSelection(getContents());
		}
		return new StructuredSelection(new ArrayList<>(mSelection));
	}

	@Override
	public void setSelection(ISelection pSelection) {
		for (EditPart part : new ArrayList<>(mSelection)) {
			part.setSelected(EditPart.SELECTED_NONE);
		}
		mSelection.clear();
		if (pSelection instanceof IStructuredSelection) {
			for (Object element : ((IStructuredSelection) pSelection).toList()) {
				if (element instanceof EditPart) {
					mSelection.add((EditPart) element);
					((EditPart) element).setSelected(EditPart.SELECTED);
				}
			}
		}
		if (!mSelection.isEmpty()) {
			mSelection.get(mSelection.size() - 1).setSelected(EditPart.SELECTED_PRIMARY);
		}
		fireSelectionChanged();
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener pListener) {
		mListeners.add(pListener);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener pListener) {
		mListeners.remove(pListener);
	}

	private void fireSelectionChanged() {
		SelectionChangedEvent event = new SelectionChangedEvent(this, getSelection());
		for (ISelectionChangedListener listener : mListeners) {
			listener.selectionChanged(event);
		}
	}
}
