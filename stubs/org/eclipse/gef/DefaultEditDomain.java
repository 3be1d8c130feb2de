// Stand-in for GEF's DefaultEditDomain (GEF is not served for RAP): the command stack and active tool of an editor.
package org.eclipse.gef;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.ui.IEditorPart;

/**
 * Ties an editor's viewers to its command stack and to the tool chosen in its palette; without a
 * palette the selection tool is used.
 */
public class DefaultEditDomain {

	private final CommandStack mCommandStack = new CommandStack();

	private final List<EditPartViewer> mViewers = new ArrayList<>();

	private final List<Runnable> mToolListeners = new ArrayList<>();

	private PaletteRoot mPaletteRoot;

	private ToolEntry mActiveEntry;

	private Tool mActiveTool;

	/**
	 * The domain of an editor (null for a viewer outside an editor); the editor hands it its
	 * palette and viewers, and the domain needs nothing else from it.
	 */
	public DefaultEditDomain(IEditorPart pEditorPart) {
		// see above
	}

	public CommandStack getCommandStack() {
		return mCommandStack;
	}

	public void addViewer(EditPartViewer pViewer) {
		// GEF also calls the viewer's setEditDomain here; this stub only records the viewer.
		if (!mViewers.contains(pViewer)) {
			mViewers.add(pViewer);
		}
	}

	public void setPaletteRoot(PaletteRoot pRoot) {
		mPaletteRoot = pRoot;
		loadDefaultTool();
	}

	public PaletteRoot getPaletteRoot() {
		return mPaletteRoot;
	}

	public Tool getActiveTool() {
		if (mActiveTool == null) {
			loadDefaultTool();
		}
		return mActiveTool;
	}

	public ToolEntry getActiveToolEntry() {
		return mActiveEntry;
	}

	/** Makes the entry's tool the active one; null gives the selection tool. */
	public void setActiveTool(ToolEntry pEntry) {
		if (mActiveTool != null) {
			mActiveTool.deactivate();
		}
		mActiveEntry = pEntry;
		mActiveTool = pEntry != null ? pEntry.createTool() : new SelectionTool();
		mActiveTool.setEditDomain(this);
		if (!mViewers.isEmpty()) {
			mActiveTool.setViewer(mViewers.get(0));
		}
		mActiveTool.activate();
		for (Runnable listener : new ArrayList<>(mToolListeners)) {
			listener.run();
		}
	}

	public void loadDefaultTool() {
		setActiveTool(mPaletteRoot == null ? null : mPaletteRoot.getDefaultEntry());
	}

	/** Told each time the active tool changes, for instance by the palette that shows it. */
	public void addToolListener(Runnable pListener) {
		mToolListeners.add(pListener);
	}
}
