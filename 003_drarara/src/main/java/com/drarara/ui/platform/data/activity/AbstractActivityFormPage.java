/*
 * Base form page for an activity task editor. When its content is created, it builds a fresh
 * binding context and decorates the scrolled form header. It also keeps the header text in step
 * with the input's current task through a value-change listener. The header title and icon are set
 * once through doSetTitle. The body then gets a default-fill grid layout and is handed to the
 * subclass's createBodyContent, and disposal releases the binding context before the parent page
 * is disposed.
 */
package com.drarara.ui.platform.data.activity;

import com.drarara.ui.commons.util.editors.ConfigureScrollableBehaviorFormPage;
import com.drarara.ui.commons.util.widgets.HistoryActionsManager;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public abstract class AbstractActivityFormPage extends ConfigureScrollableBehaviorFormPage {

	protected DataBindingContext mDataBindingContext; 
  
	public AbstractActivityFormPage(ActivityTaskEditor pEditor,
			String pId, String pTitle) {
		super(pEditor, pId, pTitle);
	}
	
	protected void createFormContent(IManagedForm pManagedForm) {
		mDataBindingContext = new DataBindingContext();
		FormToolkit toolkit = pManagedForm.getToolkit();
		final ScrolledForm form = pManagedForm.getForm();
		toolkit.decorateFormHeading(form.getForm());
		
		// Fires whenever the input's current task changes and rebuilds the header text from the
		// same three inputs that doSetTitle uses; the header image is not reset here.
		getEditorInput().getObservableCurrentTask().addValueChangeListener(new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent pEvent) {
				form.setText(ActivityLabelUtils.getTaskFullLabel(getEditorInput().getModelLabelProvider(), getEditorInput().getActivity(), getEditorInput().getCurrentTask(), RWT.getLocale()));
			}
		});
		doSetTitle(form);
		Composite body = form.getBody();
		GridLayoutFactory.fillDefaults().applyTo(body);
		createBodyContent( pManagedForm, body ) ;
	}

	protected void doSetTitle(final ScrolledForm form) {
		form.setText(ActivityLabelUtils.getTaskFullLabel(getEditorInput().getModelLabelProvider(), getEditorInput().getActivity(), getEditorInput().getCurrentTask(),RWT.getLocale()));				
		form.setImage(ActivityLabelUtils.getActivityTypeImage(getEditorInput().getActivity().getActivityType()));
	}
	
	protected abstract void createBodyContent( IManagedForm pManagedForm, Composite pBody ) ;

	/**
	 * Refreshes the parts of the page's form, once the task or its data changed.
	 */
	public void refresh() {
		// The managed form exists only after the page's content was created, so refresh does
		// nothing on a page that was never shown.
		if (getManagedForm() != null) {
			getManagedForm().refresh();
		}
	}
  
	@Override
	public ActivityTaskEditorInput getEditorInput() {
		return (ActivityTaskEditorInput) super.getEditorInput();
	}
  
	@Override
	public void dispose() {
		// Null when createFormContent never ran.
		if ( mDataBindingContext != null ) mDataBindingContext.dispose() ;
		super.dispose();
	}

	/**
	 * 
	 * @return The history action manager used by this entity's form.
	 */
	abstract protected HistoryActionsManager<?> getHistoryToolbarManager() ; 
	
	@Override
	public ActivityTaskEditor getEditor() {
		return (ActivityTaskEditor) super.getEditor() ;
	}
}
