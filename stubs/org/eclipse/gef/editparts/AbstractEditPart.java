// Stand-in for GEF's AbstractEditPart (GEF is not served for RAP): edit parts with children, policies and selection.
package org.eclipse.gef.editparts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;

/**
 * Base edit part. Its children follow {@link #getModelChildren()}: on refresh, parts are kept for
 * the model objects still there, made through the viewer's factory for new ones, reordered to the
 * model's order and dropped for objects gone. Requests are answered by the installed edit
 * policies, whose commands are joined.
 */
public abstract class AbstractEditPart implements EditPart {

	private Object mModel;

	private EditPart mParent;

	private final List<EditPart> mChildren = new ArrayList<>();

	private final Map<Object, EditPolicy> mPolicies = new LinkedHashMap<>();

	private boolean mPoliciesCreated;

	private boolean mActive;

	private int mSelected = SELECTED_NONE;

	@Override
	public Object getModel() {
		return mModel;
	}

	@Override
	public void setModel(Object pModel) {
		mModel = pModel;
	}

	@Override
	public EditPart getParent() {
		return mParent;
	}

	@Override
	public void setParent(EditPart pParent) {
		mParent = pParent;
	}

	@Override
	public List<EditPart> getChildren() {
		return Collections.unmodifiableList(mChildren);
	}

	@Override
	public RootEditPart getRoot() {
		return mParent == null ? null : mParent.getRoot();
	}

	@Override
	public EditPartViewer getViewer() {
		RootEditPart root = getRoot();
		return root == null ? null : root.getViewer();
	}

	/** The model objects whose parts are this part's children, in order. */
	protected List getModelChildren() {
		return Collections.EMPTY_LIST;
	}

	protected abstract void createEditPolicies();

	@Override
	public void installEditPolicy(Object pRole, EditPolicy pPolicy) {
		// A null role is accepted here; GEF throws IllegalArgumentException.
		EditPolicy old = mPolicies.remove(pRole);
		if (old != null && mActive) {
			old.deactivate();
		}
		if (pPolicy != null) {
			mPolicies.put(pRole, pPolicy);
			pPolicy.setHost(this);
			if (mActive) {
				pPolicy.activate();
			}
		}
	}

	@Override
	public EditPolicy getEditPolicy(Object pRole) {
		return mPolicies.get(pRole);
	}

	protected List<EditPolicy> getEditPolicies() {
		return new ArrayList<>(mPolicies.values());
	}

	@Override
	public Command getCommand(Request pRequest) {
		CompoundCommand all = new CompoundCommand();
		for (EditPolicy policy : getEditPolicies()) {
			all.add(policy.getCommand(pRequest));
		}
		return all.unwrap();
	}

	@Override
	public void performRequest(Request pRequest) {
		// parts that open or edit their model on a request override this
	}

	/**
	 * Graphical parts inherit this null; GEF's AbstractGraphicalEditPart returns a
	 * DragEditPartsTracker.
	 */
	@Override
	public DragTracker getDragTracker(Request pRequest) {
		// null lets the selection tool select and drag this part itself
		return null;
	}

	@Override
	public boolean isActive() {
		return mActive;
	}

	@Override
	public void activate() {
		mActive = true;
		for (EditPolicy policy : getEditPolicies()) {
			policy.activate();
		}
		for (EditPart child : new ArrayList<>(mChildren)) {
			child.activate();
		}
	}

	@Override
	public void deactivate() {
		for (EditPart child : new ArrayList<>(mChildren)) {
			child.deactivate();
		}
		for (EditPolicy policy : getEditPolicies()) {
			policy.deactivate();
		}
		mActive = false;
	}

	@Override
	public void addNotify() {
		register();
		// Policies are made once here; GEF makes them on every addNotify.
		if (!mPoliciesCreated) {
			mPoliciesCreated = true;
			createEditPolicies();
		}
		refresh();
	}

	@Override
	public void removeNotify() {
		if (mSelected != SELECTED_NONE && getViewer() != null) {
			getViewer().deselect(this);
		}
		for (EditPart child : new ArrayList<>(mChildren)) {
			child.removeNotify();
		}
		unregister();
	}

	protected void register() {
		getViewer().getEditPartRegistry().put(getModel(), this);
	}

	protected void unregister() {
		if (getViewer() != null && getViewer().getEditPartRegistry().get(getModel()) == this) {
			getViewer().getEditPartRegistry().remove(getModel());
		}
	}

	@Override
	public void refresh() {
		refreshVisuals();
		refreshChildren();
	}

	/** Updates the look of the part from its model; parts with a figure override it. */
	protected void refreshVisuals() {
		// a part without a figure has nothing to show
	}

	protected void refreshChildren() {
		List<?> model = getModelChildren();
		Map<Object, EditPart> existing = new HashMap<>();
		for (EditPart child : mChildren) {
			existing.put(child.getModel(), child);
		}
		int i = 0;
		for (Object object : model) {
			if (i < mChildren.size() && mChildren.get(i).getModel() == object) {
				i++;
				continue;
			}
			EditPart part = existing.get(object);
			if (part != null && mChildren.contains(part)) {
				reorderChild(part, i);
			} else {
				part = createChild(object);
				addChild(part, i);
			}
			i++;
		}
		for (EditPart child : new ArrayList<>(mChildren.subList(Math.min(i, mChildren.size()), mChildren.size()))) {
			removeChild(child);
		}
	}

	protected EditPart createChild(Object pModel) {
		return getViewer().getEditPartFactory().createEditPart(this, pModel);
	}

	protected void addChild(EditPart pChild, int pIndex) {
		mChildren.add(pIndex < 0 ? mChildren.size() : pIndex, pChild);
		pChild.setParent(this);
		addChildVisual(pChild, pIndex);
		pChild.addNotify();
		if (mActive) {
			pChild.activate();
		}
		for (EditPolicy policy : getEditPolicies()) {
			if (policy instanceof LayoutEditPolicy) {
				((LayoutEditPolicy) policy).decorateChild(pChild);
			}
		}
	}

	protected void removeChild(EditPart pChild) {
		// There is no child check here; GEF ignores a part that is not its child.
		if (pChild.isActive()) {
			pChild.deactivate();
		}
		pChild.removeNotify();
		removeChildVisual(pChild);
		pChild.setParent(null);
		mChildren.remove(pChild);
	}

	protected void reorderChild(EditPart pChild, int pIndex) {
		removeChildVisual(pChild);
		mChildren.remove(pChild);
		mChildren.add(pIndex, pChild);
		addChildVisual(pChild, pIndex);
	}

	protected abstract void addChildVisual(EditPart pChild, int pIndex);

	protected abstract void removeChildVisual(EditPart pChild);

	@Override
	public int getSelected() {
		return mSelected;
	}

	@Override
	public void setSelected(int pValue) {
		if (mSelected == pValue) {
			return;
		}
		mSelected = pValue;
		for (EditPolicy policy : getEditPolicies()) {
			if (policy instanceof SelectionEditPolicy) {
				((SelectionEditPolicy) policy).setSelectedState(pValue);
			}
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + mModel + ")";
	}
}
