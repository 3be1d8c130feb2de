/*
 * Holds up to two renderings of one form model, a flow form and a grid form, built from whichever
 * layouts the view descriptor defines, and shows one at a time in a stack layout.
 * activateFormAsRequired recomputes the flowFormActive flag after each preference change and
 * container resize, from container width, user preference and descriptor default. It then swaps
 * the top control, fires a property change and updates the two switch actions. A change of the
 * form object asks the active form for its initial focus.
 */
package com.drarara.mdm.dataui.bo.form;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.binding.value.PropertyChangePublisher;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.FormLayoutType;
import com.drarara.mdm.dataui.bo.FormViewDescriptor;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFactory;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabelFactory;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.mdm.dataui.form.Form;
import com.drarara.ui.commons.util.actions.AbstractAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class HierarchyDataFormContainer extends AbstractDataUIControlManager implements Form, PropertyChangePublisher {

	public static final String FLOW_FORM_ACTIVE_PROPERTY = "flowFormActive"; //$NON-NLS-1$

	public static final String FLOW_FORM_PREFERRED_PROPERTY = "flowFormPreferred"; //$NON-NLS-1$

	private final FormViewDescriptor formViewDescriptor;

	private final HierarchyDataFlowForm flowForm;

	private final HierarchyDataGridForm gridForm;

	private final FormModel formModel;

	private Composite formsContainer;

	/**
	 * Requests initial focus once when constructed, then again on each change of the model's form
	 * object.
	 */
	private class FormObjectChangeHandler implements IValueChangeListener {

		public FormObjectChangeHandler() {
			super();
			handleFormObjectValueChange();
		}

		@Override
		public void handleValueChange(ValueChangeEvent event) {
			handleFormObjectValueChange();
		}
	}

	/**
	 * Initialised before the constructor body runs, so the constructor's call to
	 * setFlowFormPreferred can already fire events.
	 */
	private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	/**
	 * Starts true; the constructor's first activation may set it false and fire flowFormActive
	 * before any control exists.
	 */
	private boolean flowFormActive = true;
	private boolean flowFormPreferred;

	private StackLayout stackLayout;

	private IAction switchToGridAction;
	private IAction switchToFlowAction;
	private IValueChangeListener formObjectChangeHandler;

	public HierarchyDataFormContainer(FormModel formModel, FormViewDescriptor formViewDescriptor,
			FormFieldFactory formFieldFactory, FormFieldLabelFactory formFieldLabelFactory,
			Predicate<AttributeDescriptor> attributesInclusionPredicate) {
		super();

		Assert.assertArgumentNotNull(formFieldFactory);
		Assert.assertArgumentNotNull(formFieldLabelFactory);
		// At least one form is built; a layout the descriptor lacks leaves its form field null.
		Assert.assertArgumentCondition(
				formViewDescriptor.getFlowLayoutDescriptor() != null
						|| formViewDescriptor.getGridLayoutDescriptor() != null,
				"At least one layout should exist"); //$NON-NLS-1$

		this.formModel = Assert.assertArgumentNotNull(formModel);
		this.formViewDescriptor = Assert.assertArgumentNotNull(formViewDescriptor);

		if (formViewDescriptor.getFlowLayoutDescriptor() != null) {
			this.flowForm = new HierarchyDataFlowForm(formModel, formViewDescriptor, formFieldFactory,
					formFieldLabelFactory, attributesInclusionPredicate);
		} else {
			this.flowForm = null;
		}

		if (formViewDescriptor.getGridLayoutDescriptor() != null) {
			this.gridForm = new HierarchyDataGridForm(formModel, formViewDescriptor, formFieldFactory,
					formFieldLabelFactory, attributesInclusionPredicate);
		} else {
			this.gridForm = null;
		}

		// Runs before any control exists: with no container the size rule cannot apply, so only
		// the flags, events and action states are set up.
		setFlowFormPreferred(this.formViewDescriptor.getDefaultLayoutType() == FormLayoutType.FLOW);
	}

	private void handleContainerResized() {
		activateFormAsRequired();
	}

	public HierarchyDataForm getActiveForm() {
		return getForm(this.flowFormActive);
	}

	private HierarchyDataForm getForm(boolean flowFormMode) {
		if (flowFormMode)
			return getFlowForm();
		else
			return getGridForm();
	}

	public HierarchyDataFlowForm getFlowForm() {
		return this.flowForm;
	}

	public HierarchyDataGridForm getGridForm() {
		return this.gridForm;
	}

	@Override
	protected Control doCreateControl(Composite parent) {

		formsContainer = new Composite(parent, SWT.NONE);

		stackLayout = new StackLayout();
		formsContainer.setLayout(stackLayout);
		stackLayout.marginHeight = 0;
		stackLayout.marginWidth = 0;

		if (this.flowForm != null) {
			// Both forms get controls up front as children of the stack container, so switching
			// only changes the top control.
			this.flowForm.createControl((formsContainer));
		}
		if (this.gridForm != null) {
			this.gridForm.createControl((formsContainer));
		}
		// The first top control follows the flag computed without a container; the call below
		// re-checks it against the container's width.
		stackLayout.topControl = getActiveForm().getControl();

		formsContainer.addControlListener(new ContainerResizeHandler());

		activateFormAsRequired();

		formObjectChangeHandler = new FormObjectChangeHandler();
		// Registered last; the handler's constructor has already requested initial focus once.
		formModel.getFormObjectHolder().addValueChangeListener(formObjectChangeHandler);

		return formsContainer;
	}

	@Override
	public void dispose() {
		if (flowForm != null)
			flowForm.dispose();
		if (gridForm != null)
			gridForm.dispose();

		// The handler is non-null only after controls were created, so a container disposed
		// earlier skips removal.
		if (formObjectChangeHandler != null)
			formModel.getFormObjectHolder().removeValueChangeListener(formObjectChangeHandler);

		super.dispose();
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {

		this.propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {

		this.propertyChangeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {

		this.propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	@Override
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {

		this.propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * Notifies any property change listeners if values of property are not the
	 * same.
	 * 
	 * @param propertyName
	 *            Name of the property.
	 * @param oldValue
	 *            Old value of property.
	 * @param newValue
	 *            New value of property.
	 * @see PropertyChangeListener
	 */
	protected final void firePropertyChange(String propertyName, Object oldValue, Object newValue) {

		this.propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Notifies any property change listeners if values of property are not the
	 * same.
	 * 
	 * @param propertyName
	 *            Name of the property.
	 * @param oldValue
	 *            Old value of property.
	 * @param newValue
	 *            New value of property.
	 * @see PropertyChangeListener
	 */
	protected final void firePropertyChange(String propertyName, int oldValue, int newValue) {
		this.propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Notifies any property change listeners if values of property are not the
	 * same.
	 * 
	 * @param propertyName
	 *            Name of the property.
	 * @param oldValue
	 *            Old value of property.
	 * @param newValue
	 *            New value of property.
	 * @see PropertyChangeListener
	 */
	protected final void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		this.propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Notifies any property change listeners if values of property are not the
	 * same.
	 * 
	 * @param event
	 *            The {@link PropertyChangeEvent}.
	 * @see PropertyChangeListener
	 */
	protected final void firePropertyChange(PropertyChangeEvent event) {
		this.propertyChangeSupport.firePropertyChange(event);
	}

	/**
	 * PropertyChangeSupport sends nothing when old and new values are equal, but re-activation
	 * runs either way.
	 */
	public void setFlowFormPreferred(boolean flowFormPreferred) {
		final boolean oldFlowFormPreferred = this.flowFormPreferred;
		this.flowFormPreferred = flowFormPreferred;
		firePropertyChange(FLOW_FORM_PREFERRED_PROPERTY, oldFlowFormPreferred, flowFormPreferred);

		activateFormAsRequired();
	}

	public boolean isFlowFormPreferred() {
		return flowFormPreferred;
	}

	/**
	 * Requires user switching allowed, no width-forced flow and the other form active; the two
	 * checks test opposite flags, so at most one switch action is enabled.
	 */
	public boolean canSwitchToFlowForm() {
		if (formViewDescriptor.isAllowUserLayoutSwitch() && !forcedToFlowBySize() && !isFlowFormActive())
			return true;
		return false;
	}

	public boolean canSwitchToGridForm() {
		if (formViewDescriptor.isAllowUserLayoutSwitch() && !forcedToFlowBySize() && isFlowFormActive())
			return true;
		return false;
	}

	/**
	 * Precedence: a too-narrow container forces flow when a flow form exists; else the user
	 * preference when switching is allowed; else the descriptor default. With a switch width of
	 * 600 and a client width of 500, flow wins whatever the preference.
	 */
	private boolean computeFlowFormActive() {

		if (forcedToFlowBySize() && this.flowForm != null)
			return true;
		else if (formViewDescriptor.isAllowUserLayoutSwitch()) {
			return this.flowFormPreferred;
		} else if (formViewDescriptor.getDefaultLayoutType() == FormLayoutType.FLOW) {
			return true;
		}
		return false;
	}

	/**
	 * False while the container is missing or disposed; otherwise the client width must be
	 * strictly below the switch width.
	 */
	private boolean forcedToFlowBySize() {

		if (formsContainer != null && !formsContainer.isDisposed() && formViewDescriptor.isAutoLayoutSwitch()
				&& formsContainer.getClientArea().width < formViewDescriptor.getAutoLayoutSwitchWidth()) {

			return true;
		}

		return false;
	}

	private void activateFormAsRequired() {

		final boolean computedFlowFormActive = computeFlowFormActive();

		// activate new form if required
		if (formsContainer != null && !formsContainer.isDisposed()
				&& stackLayout.topControl != getForm(computedFlowFormActive).getControl()) {
			stackLayout.topControl = getForm(computedFlowFormActive).getControl();
			formsContainer.layout();
		}

		// fire active form change
		if (this.flowFormActive != computedFlowFormActive) {

			final boolean oldFlowFormActive = this.flowFormActive;
			this.flowFormActive = computedFlowFormActive;
			firePropertyChange(FLOW_FORM_ACTIVE_PROPERTY, oldFlowFormActive, computedFlowFormActive);

			if (getActiveForm().isControlCreated())
				getActiveForm().requestInitialFocus();
		}

		// update actions enablement
		getSwitchToFlowAction().setEnabled(this.canSwitchToFlowForm());
		getSwitchToGridAction().setEnabled(this.canSwitchToGridForm());
	}

	public boolean isFlowFormActive() {
		return this.flowFormActive;
	}

	public IAction getSwitchToFlowAction() {

		// Created once and configured by the action configurer; executing it stores the
		// preference, which re-runs activation.
		if (this.switchToFlowAction == null) {
			this.switchToFlowAction = new AbstractAction("DataForm_SwitchToFlowFormAction") { //$NON-NLS-1$

				@Override
				protected void doExecute() {
					setFlowFormPreferred(true);
				}
			};

			getActionConfigurer().configure(this.switchToFlowAction);
		}
		return this.switchToFlowAction;
	}

	public IAction getSwitchToGridAction() {

		if (this.switchToGridAction == null) {
			this.switchToGridAction = new AbstractAction("DataForm_SwitchToGridFormAction") { //$NON-NLS-1$

				@Override
				protected void doExecute() {
					setFlowFormPreferred(false);
				}
			};

			getActionConfigurer().configure(this.switchToGridAction);
		}
		return this.switchToGridAction;
	}

	/**
	 * Each resize re-runs activation, so crossing the auto-switch width swaps forms.
	 */
	private class ContainerResizeHandler extends ControlAdapter {
		@Override
		public void controlResized(ControlEvent e) {
			handleContainerResized();
		}
	}

	@Override
	public FormModel getFormModel() {
		return formModel;
	}

	@Override
	public Object getFormObject() {
		return formModel.getFormObject();
	}

	@Override
	public void setFormObject(Object formObject) {
		formModel.setFormObject(formObject);
	}

	private void handleFormObjectValueChange() {
		if (getActiveForm().isControlCreated())
			getActiveForm().requestInitialFocus();
	}
}
