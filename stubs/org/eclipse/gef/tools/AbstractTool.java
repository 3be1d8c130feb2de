// Stand-in for GEF's AbstractTool (GEF is not served for RAP): base of the tools of a diagram editor.
package org.eclipse.gef.tools;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.Tool;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.events.MouseEvent;

/**
 * Base tool: it knows its edit domain and viewer, runs commands on the domain's command stack, and
 * when its work is done either gives way to the default tool (when unloaded when finished) or
 * starts again.
 */
public abstract class AbstractTool implements Tool {

	/** Tool property: Boolean.TRUE to go back to the default tool once the work is done. */
	public static final Object PROPERTY_UNLOAD_WHEN_FINISHED = "unloadWhenFinished";

	private final Map<Object, Object> mProperties = new HashMap<>();

	private DefaultEditDomain mDomain;

	private EditPartViewer mViewer;

	private boolean mActive;

	@Override
	public void activate() {
		mActive = true;
	}

	@Override
	public void deactivate() {
		mActive = false;
	}

	protected boolean isActive() {
		return mActive;
	}

	/** Starts the tool again from its first state. */
	protected void reactivate() {
		deactivate();
		activate();
	}

	/** Called when the tool's work is done. */
	protected void handleFinished() {
		if (Boolean.TRUE.equals(mProperties.get(PROPERTY_UNLOAD_WHEN_FINISHED)) && mDomain != null) {
			mDomain.loadDefaultTool();
		} else {
			reactivate();
		}
	}

	@Override
	public void setEditDomain(DefaultEditDomain pDomain) {
		mDomain = pDomain;
	}

	protected DefaultEditDomain getDomain() {
		return mDomain;
	}

	@Override
	public void setViewer(EditPartViewer pViewer) {
		mViewer = pViewer;
	}

	@Override
	public void setProperties(Map<Object, Object> pProperties) {
		for (Map.Entry<Object, Object> entry : pProperties.entrySet()) {
			applyProperty(entry.getKey(), entry.getValue());
		}
	}

	protected void applyProperty(Object pKey, Object pValue) {
		mProperties.put(pKey, pValue);
	}

	protected Object getProperty(Object pKey) {
		return mProperties.get(pKey);
	}

	/** Runs a command on the command stack of the viewer's edit domain. */
	protected void executeCommand(Command pCommand) {
		// GEF runs commands only on the tool's own domain; this stub falls back to the viewer's,
		// and skips the command when neither is set.
		DefaultEditDomain domain = mDomain != null ? mDomain : mViewer == null ? null : mViewer.getEditDomain();
		if (pCommand != null && domain != null) {
			domain.getCommandStack().execute(pCommand);
		}
	}

	/**
	 * The command the part under a point, or the nearest of its parents, gives for a request, with
	 * that part; {null, null} when none answers.
	 */
	protected static Object[] findCommand(EditPartViewer pViewer, org.eclipse.draw2d.geometry.Point pLocation,
			Request pRequest, java.util.function.Consumer<EditPart> pPrepare) {
		for (EditPart part = pViewer.findObjectAt(pLocation); part != null; part = part.getParent()) {
			pPrepare.accept(part);
			Command command = part.getCommand(pRequest);
			if (command != null) {
				return new Object[] { command, part };
			}
		}
		return new Object[] { null, null };
	}

	@Override
	public void mouseDown(MouseEvent pEvent, EditPartViewer pViewer) {
		// a tool that does not react to presses ignores them
	}

	@Override
	public void mouseUp(MouseEvent pEvent, EditPartViewer pViewer) {
		// a tool that does not react to releases ignores them
	}

	@Override
	public void mouseDoubleClick(MouseEvent pEvent, EditPartViewer pViewer) {
		// a tool that does not react to double clicks ignores them
	}
}
