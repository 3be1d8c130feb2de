/*
 * Hosts a data entry browser in a workbench editor for a single data entry activity. init resolves
 * the activity named by the input and rejects it if it is missing or of another type. It then
 * names the part and creates a data manager for the activity's load. createPartControl builds the
 * browser model and browser on that data manager and starts listening for activity events, so init
 * must run first. Events for this activity refresh the browser, a change to the model's
 * closeable-browser property closes the editor, and dispose stops listening and disposes the
 * browser.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.IdAttributeDescriptor;
import com.drarara.mdm.dataui.bo.browsing.fields.BrowsingFormFieldFactory;
import com.drarara.mdm.dataui.bo.export.ExportDataService;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.support.DefaultFormFieldLabelFactory;
import com.drarara.mdm.dataui.dataentry.fields.SourceIdFormField;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.dataui.rcp.DataUIEditor;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.runtime.activity.ActivityListener;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

/**
 * Data entry editor
 */
public class DataEntryEditor extends DataUIEditor {

	/**
	 * the editor ID.
	 */
	public static final String ID = "com.drarara.editors.dataEntryEditor";

	/**
	 * Created in createPartControl; the activity listener reads it, so it must be set before that
	 * listener is registered.
	 */
	private DataEntryBrowserModel browserModel;

	private DataEntryBrowser dataEntryBrowser;

	/**
	 * Bound to the activity's load in init and shared by the export service, the form field
	 * factory and the browser model.
	 */
	private IDataManager dataManager;

	private IActivity dataEntryActivity;

	/**
	 * Filters activity events down to this editor's activity. Each task callback looks up the task
	 * to find its activity UUID and refreshes the browser only when it matches.
	 */
	private class ActivityHandler implements ActivityListener {

		@Override
		public void activityStarted(UUID activityUUID) {
			// not treated
		}

		@Override
		public void taskCompleted(UUID taskUUID, IActivityService.ITaskCompletionResult result) {
			if (browserModel.getActivity().getActivityUUID()
					.equals(getActivityService().getTask(taskUUID).getActivityUUID())) {
				dataEntryBrowser.refresh();
			}
		}

		@Override
		public void taskClaimed(UUID taskUUID) {
			if (browserModel.getActivity().getActivityUUID()
					.equals(getActivityService().getTask(taskUUID).getActivityUUID())) {
				dataEntryBrowser.refresh();
			}

		}

		@Override
		public void taskUnclaimed(UUID taskUUID) {
			if (browserModel.getActivity().getActivityUUID()
					.equals(getActivityService().getTask(taskUUID).getActivityUUID())) {
				dataEntryBrowser.refresh();
			}

		}

		@Override
		public void taskPropertiesUpdated(UUID taskUUID) {
			if (browserModel.getActivity().getActivityUUID()
					.equals(getActivityService().getTask(taskUUID).getActivityUUID())) {
				dataEntryBrowser.refresh();
			}

		}

		@Override
		public void activityPropertiesUpdated(UUID activityUUID) {
			if (browserModel.getActivity().getActivityUUID().equals(activityUUID)) {
				dataEntryBrowser.refresh();
			}
		}

	}

	/**
	 * Closes the editor without saving on any change of the property, without inspecting the new
	 * value.
	 */
	private final PropertyChangeListener closeableBrowserHandler = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			getSite().getPage().closeEditor(DataEntryEditor.this, false);
		}
	};

	private final ActivityListener activityHandler = new ActivityHandler();

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// Rejects other input types up front, since getEditorInput casts to DataEntryEditorInput.
		Assert.assertArgumentInstanceOf(input, "input", DataEntryEditorInput.class);
		setSite(site);
		setInput(input);
		dataEntryActivity = getActivityService().getActivity(getEditorInput().getDataEntryActivityId());
		if (dataEntryActivity == null) {
			throw new PartInitException(new StringBuilder("Data entry activity ")
					.append("[").append(getEditorInput().getDataEntryActivityId()).append("]")
					.append(" not found").toString());
		} else if (dataEntryActivity.getActivityType() != ActivityType.DATA_ENTRY) {
			throw new PartInitException(new StringBuilder("Activity ")
					.append("[").append(dataEntryActivity.getActivityLabel()).append("]")
					.append(" is not a data entry activity").toString());
		}
		// The part name is the activity label followed by its load ID in brackets; label "Load"
		// with load ID 7 gives "Load [7]". String.valueOf turns a null label into "null" rather
		// than failing.
		setPartName(new StringBuilder(String.valueOf(dataEntryActivity.getActivityLabel()))
				.append(" [").append(dataEntryActivity.getLoadID()).append("]").toString());
		dataManager = getDataManagerFactory().createDataManager(dataEntryActivity.getLoadID());
	}

	@Override
	public DataEntryEditorInput getEditorInput() {
		return (DataEntryEditorInput) super.getEditorInput();
	}

	@Override
	public void createPartControl(Composite parent) {
		browserModel = createBrowserModel();
		browserModel.addPropertyChangeListener(DataEntryBrowserModel.CLOSEABLE_BROWSER_PROPERTY,
				closeableBrowserHandler);
		// The anonymous factory replaces the auto, generated and manual ID display types with a
		// SourceIdFormField, casting the attribute to IdAttributeDescriptor.
		dataEntryBrowser = new DataEntryBrowser(browserModel, new ExportDataService(
				getSecurityContext().getDataAccessSecurityProvider(), dataManager), new BrowsingFormFieldFactory(
						browserModel, dataManager) {
			@Override
			protected FormField doCreateIdAutoDisplayTypeFormField(final AttributeDescriptor attribute,
					final Map<String, String> properties, final BindingFactory bindingFactory) {
				return new SourceIdFormField((IdAttributeDescriptor) attribute, bindingFactory, properties);
			}

			@Override
			protected FormField doCreateIdGeneratedDisplayTypeFormField(final AttributeDescriptor attribute,
					final Map<String, String> properties, final BindingFactory bindingFactory) {
				return new SourceIdFormField((IdAttributeDescriptor) attribute, bindingFactory, properties);
			}

			@Override
			protected FormField doCreateIdManualDisplayTypeFormField(final AttributeDescriptor attribute,
					Map<String, String> properties, BindingFactory bindingFactory) {
				return new SourceIdFormField((IdAttributeDescriptor) attribute, bindingFactory, properties);
			}
		}, new DefaultFormFieldLabelFactory());
		dataEntryBrowser.createControl(parent);
		// Registered last, after the model and browser exist, because the handler dereferences
		// both.
		getActivityService().addActionListener(activityHandler);

	}

	@Override
	public void dispose() {
		// Removing the listener first stops events from refreshing a browser that is being
		// disposed.
		getActivityService().removeActionListener(activityHandler);
		// The browser is null when the editor is disposed before createPartControl has run.
		if (dataEntryBrowser != null) {
			dataEntryBrowser.dispose();
		}
		super.dispose();
	}

	private DataEntryBrowserModel createBrowserModel() {
		// Looks the activity up again by ID instead of reusing the one from init. It does reuse
		// the dataManager set in init, so init must already have run.
		IActivity activity = getActivityService().getActivity(getEditorInput().getDataEntryActivityId());
		final IDataEntryDataAccessContext loadDataAccessContext = getDataAccessContext()
				.getLoadDataAccessContext(activity.getLoadID());
		return new DefaultDataEntryBrowserModel(activity.getActivityUUID(), getActivityService(),
				loadDataAccessContext.getDataEntryTaskService(), getFilterDefinitionRegistry(),
				getBusinessObjectViewMetadataFactory(), getBusinessObjectViewPreferenceStore(), getConverterRegistry(),
				getSecurityContext().getDataAccessSecurityProvider(), dataManager,
				getSecurityContext().getLogicalModelSecurityProvider(),
				getDataAccessContext().getApplicationSecurityProvider(), getLocaleContext(),
				getApplication().isDataEditionOpen(), getLogicalModel(), loadDataAccessContext);
	}

	@Override
	public void setFocus() {
		// Assumes createPartControl has already built the browser.
		dataEntryBrowser.getControl().setFocus();
	}

	/**
	 * Get the Data Entry browser associated with this editor
	 *
	 * @return the data entry browser.
	 */
	public DataEntryBrowser getDataEntryBrowser() {
		return dataEntryBrowser;
	}

}
