// Stand-in for GEF's GraphicalEditorWithFlyoutPalette (GEF is not served for RAP): a diagram editor with its palette.
package org.eclipse.gef.ui.parts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.DeleteAction;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;

/**
 * A diagram editor: a palette column of tool buttons (drawers under their titles) beside a
 * graphical viewer. The viewer is the site's selection provider; the editor's actions are kept in
 * an action registry, and those listed as selection actions are updated on demand.
 */
public abstract class GraphicalEditorWithFlyoutPalette extends EditorPart {

	private DefaultEditDomain mEditDomain;

	private GraphicalViewer mGraphicalViewer;

	private ActionRegistry mActionRegistry;

	private final List<String> mSelectionActions = new ArrayList<>();

	private final List<Image> mImages = new ArrayList<>();

	protected void setEditDomain(DefaultEditDomain pDomain) {
		mEditDomain = pDomain;
	}

	protected DefaultEditDomain getEditDomain() {
		return mEditDomain;
	}

	protected CommandStack getCommandStack() {
		return mEditDomain.getCommandStack();
	}

	protected GraphicalViewer getGraphicalViewer() {
		return mGraphicalViewer;
	}

	protected ActionRegistry getActionRegistry() {
		if (mActionRegistry == null) {
			mActionRegistry = new ActionRegistry();
		}
		return mActionRegistry;
	}

	/** The ids of the actions that follow the selection. */
	protected List<String> getSelectionActions() {
		return mSelectionActions;
	}

	protected void updateActions(List<String> pActionIds) {
		for (String id : pActionIds) {
			IAction action = getActionRegistry().getAction(id);
			if (action instanceof SelectionAction) {
				((SelectionAction) action).update();
			}
		}
	}

	protected abstract PaletteRoot getPaletteRoot();

	@Override
	public void init(IEditorSite pSite, IEditorInput pInput) throws PartInitException {
		setSite(pSite);
		setInput(pInput);
		// Unlike GEF's editor, which here also starts listening to its command stack and to the
		// workbench selection so that its actions update themselves, this stub only creates the
		// actions. Selection actions change only when updateActions is called.
		createActions();
	}

	/** Registers the select-all and delete actions; subclasses add their own. */
	protected void createActions() {
		// Only select-all and delete are registered here, unlike GEF, whose editor also registers
		// undo, redo, save and print actions.
		IAction selectAll = new Action("Select All") {
			@Override
			public void run() {
				EditPart contents = mGraphicalViewer == null ? null : mGraphicalViewer.getContents();
				if (contents != null) {
					mGraphicalViewer.setSelection(new StructuredSelection(contents.getChildren()));
				}
			}
		};
		selectAll.setId(ActionFactory.SELECT_ALL.getId());
		selectAll.setToolTipText("Select All");
		getActionRegistry().registerAction(selectAll);
		DeleteAction delete = new DeleteAction(this);
		getActionRegistry().registerAction(delete);
		mSelectionActions.add(delete.getId());
	}

	@Override
	public void createPartControl(Composite pParent) {
		Composite composite = new Composite(pParent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		mEditDomain.setPaletteRoot(getPaletteRoot());
		createPalette(composite).setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		createGraphicalViewer(composite);
	}

	protected void createGraphicalViewer(Composite pParent) {
		ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
		viewer.createControl(pParent).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.setEditDomain(mEditDomain);
		mGraphicalViewer = viewer;
		mEditDomain.loadDefaultTool();
		// Only the selection provider is set here; GEF's editor also hooks the viewer to its
		// selection synchronizer.
		getSite().setSelectionProvider(viewer);
		configureGraphicalViewer();
		initializeGraphicalViewer();
	}

	/** Sets the viewer up before its contents are set. */
	protected void configureGraphicalViewer() {
		mGraphicalViewer.getControl().setBackground(ColorConstants.white);
	}

	protected abstract void initializeGraphicalViewer();

	/** A column with a toggle button per tool entry; the button of the active tool is down. */
	private Control createPalette(Composite pParent) {
		// The palette is a fixed column of toggle buttons beside the viewer, unlike GEF's flyout
		// palette, which is a palette viewer that can be collapsed and docked.
		Composite palette = new Composite(pParent, SWT.NONE);
		palette.setLayout(new GridLayout(1, false));
		List<Button> buttons = new ArrayList<>();
		for (PaletteEntry entry : getPaletteRoot().getChildren()) {
			addEntry(palette, entry, buttons);
		}
		Runnable showActive = () -> {
			for (Button button : buttons) {
				if (!button.isDisposed()) {
					button.setSelection(button.getData() == mEditDomain.getActiveToolEntry());
				}
			}
		};
		mEditDomain.addToolListener(showActive);
		showActive.run();
		return palette;
	}

	private void addEntry(Composite pPalette, PaletteEntry pEntry, List<Button> pButtons) {
		if (pEntry instanceof PaletteContainer) {
			if (pEntry instanceof PaletteDrawer) {
				Label title = new Label(pPalette, SWT.NONE);
				title.setText(pEntry.getLabel() == null ? "" : pEntry.getLabel());
				title.setImage(createImage(pEntry.getSmallIcon()));
			}
			for (PaletteEntry child : ((PaletteContainer) pEntry).getChildren()) {
				addEntry(pPalette, child, pButtons);
			}
		} else if (pEntry instanceof ToolEntry) {
			Button button = new Button(pPalette, SWT.TOGGLE | SWT.LEFT);
			button.setText(pEntry.getLabel() == null ? "" : pEntry.getLabel());
			button.setToolTipText(pEntry.getDescription());
			button.setImage(createImage(pEntry.getSmallIcon() != null ? pEntry.getSmallIcon() : pEntry.getLargeIcon()));
			button.setData(pEntry);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			button.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent pEvent) {
					mEditDomain.setActiveTool((ToolEntry) pEntry);
				}
			});
			pButtons.add(button);
		}
	}

	private Image createImage(ImageDescriptor pDescriptor) {
		if (pDescriptor == null) {
			return null;
		}
		Image image = pDescriptor.createImage(false);
		if (image != null) {
			mImages.add(image);
		}
		return image;
	}

	@Override
	public void setFocus() {
		if (mGraphicalViewer != null && mGraphicalViewer.getControl() != null) {
			mGraphicalViewer.getControl().setFocus();
		}
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/** A diagram has no other place to go: saving as saves. */
	@Override
	public void doSaveAs() {
		doSave(null);
	}

	@Override
	public <T> T getAdapter(Class<T> pType) {
		if (pType == CommandStack.class) {
			return pType.cast(getCommandStack());
		}
		if (pType == ActionRegistry.class) {
			return pType.cast(getActionRegistry());
		}
		if (pType == GraphicalViewer.class) {
			return pType.cast(mGraphicalViewer);
		}
		return super.getAdapter(pType);
	}

	@Override
	public void dispose() {
		getActionRegistry().dispose();
		for (Image image : mImages) {
			image.dispose();
		}
		super.dispose();
	}
}
