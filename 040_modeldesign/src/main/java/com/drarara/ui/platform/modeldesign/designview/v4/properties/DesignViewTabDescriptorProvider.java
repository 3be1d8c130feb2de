/*
 * Builds the tabbed property sheet content for the design view. When every selected object is a
 * ViewComponent, it returns one "default" tab whose sections depend on the kind of domain subject
 * behind the selection; otherwise it returns no tabs. getTabDescriptors accepts only structured
 * selections, delegates to getTabDescriptorsPerPart and, when at least one tab results, asks the
 * workbench page to show the property sheet. The all* predicates filter on the whole selection, so
 * a section appears only if every selected item qualifies. A single selected chart, dashboard or
 * collection also gets a table section from the UI metamodel.
 */
package com.drarara.ui.platform.modeldesign.designview.v4.properties;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.platform.md.domain.model.FormChart;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.FormDashboard;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.TableColumn;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.platform.modeldesign.designview.v4.i18n.Messages;
import com.drarara.ui.platform.modeldesign.designview.v4.model.ViewComponent;
import com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties.StaticSectionDesciptor;
import com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties.StaticTabDescriptor;
import com.drarara.ui.platform.modeldesign.properties.ProviderMDATableSectionDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.views.properties.tabbed.ISectionDescriptor;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptorProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DesignViewTabDescriptorProvider implements
		ITabDescriptorProvider {

	/**
	 * Shared zero-length result for non-structured selections, so callers get an empty array
	 * rather than null.
	 */
	private static final ITabDescriptor[] EMPTY = new ITabDescriptor[0];
	private static final Logger LOGGER = LoggerFactory.getLogger(DesignViewTabDescriptorProvider.class);


	@Override
	public ITabDescriptor[] getTabDescriptors(IWorkbenchPart part,
			ISelection selection) {


		if (selection instanceof IStructuredSelection) {
			ITabDescriptor[] res = getTabDescriptorsPerPart(part, (IStructuredSelection) selection);
			if (res != null) {
				if(res.length > 0) {
					try {
						// Only a non-empty result brings the standard property sheet into view
						// with VIEW_VISIBLE; if it cannot be opened, the failure is logged and the
						// descriptors are still returned.
						part.getSite().getPage().showView("org.eclipse.ui.views.PropertySheet", null, IWorkbenchPage.VIEW_VISIBLE);
					} catch (PartInitException e) {
						LOGGER.warn("Cannot bring property view to front", e);
					}
				}

				return res;
			}
		}
		return EMPTY;
	}

	/**
	 * An empty selection yields false, so nothing is shown when nothing is selected; the loop
	 * stops at the first item that is not a ViewComponent.
	 */
	private boolean allViewComponent(IStructuredSelection selection) {
		boolean retCode = false;
		// the selection is not empty and all selected objects are view components
		if(selection.size() > 0) {
			for (Object item : selection.toArray()) {
				if(!(item instanceof ViewComponent)) {
					return false;
				}
			}
			retCode = true;
		}

		return retCode;
	}

	/**
	 * Precondition: every item is a ViewComponent, or the cast fails; callers run it only after
	 * allViewComponent. It is true when each subject is a form field, dashboard, chart or
	 * collection.
	 */
	private boolean allDisplay(IStructuredSelection selection) {
		for (Object item : selection.toArray()) {
			ViewComponent treeItem = (ViewComponent) item;
			IDomainSubject subject = treeItem.getDomainSubjectPropertiesSource();
			if(!(subject instanceof FormField || subject instanceof FormDashboard
					|| subject instanceof FormChart || subject instanceof FormCollection)){
				return false;
			}

		}
		return true;
	}
	/**
	 * Same precondition as allDisplay; a mix such as one FormField and one FormChart returns
	 * false.
	 */
	private boolean allFormFields(IStructuredSelection selection) {
		for (Object item : selection.toArray()) {
			ViewComponent treeItem = (ViewComponent) item;
			IDomainSubject subject = treeItem.getDomainSubjectPropertiesSource();
			if(!(subject instanceof FormField)){
				return false;
			}

		}
		return true;
	}
	
	private boolean allTableColumns(IStructuredSelection selection) {
		for (Object item : selection.toArray()) {
			ViewComponent treeItem = (ViewComponent) item;
			IDomainSubject subject = treeItem.getDomainSubjectPropertiesSource();
			if(!(subject instanceof TableColumn)){
				return false;
			}

		}
		return true;
	}

	/**
	 * Builds the section label from the key "category_" + cat + "_Label" in the current RWT
	 * locale, so "general" reads "category_general_Label".
	 */
	private ComponentPropertySection createComponentPropertySection(String cat, String mdaSuffix)  {
		return new ComponentPropertySection(cat, mdaSuffix, Messages.getString("category_"+cat+"_Label", RWT.getLocale()));
	}

	private ITabDescriptor[] getTabDescriptorsPerPart(IWorkbenchPart part,
			IStructuredSelection selection) {

		if (allViewComponent(selection)) {

			// create the default Tab and it's sections
			String tabId = "default";
			// Every section descriptor added below carries this tab id, so they all land in this
			// one tab.
			StaticTabDescriptor tabDescriptor = new StaticTabDescriptor(tabId, "");
			List<ISectionDescriptor> descriptors = new ArrayList<ISectionDescriptor>();

			// general properties
			ComponentPropertySection section = createComponentPropertySection("general", "_Name");
			descriptors.add(new StaticSectionDesciptor(section,
					"ComponentPropertySection_general", tabId, section, true));

			// Display kinds are checked first, and the table-column branch runs only when the
			// selection is not entirely display subjects. Two FormFields give general, component
			// and label; a FormField plus a TableColumn gives general only.
			if(allDisplay(selection)) {    // display filter
				// component properties
				ComponentPropertySection section1 =  createComponentPropertySection("component", "_Display");
				descriptors.add(new StaticSectionDesciptor(section1,
						"ComponentPropertySection_component", tabId, section1, true));

				if(allFormFields(selection)){
					// label properties
					ComponentPropertySection section2 =  createComponentPropertySection("label", null);
					descriptors.add(new StaticSectionDesciptor(section2,
							"ComponentPropertySection_label", tabId, section2, true));
				}
			} else if(allTableColumns(selection)){  // table filter
				// component properties
				ComponentPropertySection section1 = new ComponentPropertySection("component", "_Display", Messages.getString("category_column_Label", RWT.getLocale()));
				descriptors.add(new StaticSectionDesciptor(section1,
						"ComponentPropertySection_column", tabId, section1, true));
			}	   
			// The parameter and filter tables are added only for a single selection, since they
			// edit one subject's rows.
			if (selection.size() == 1) {
				ViewComponent firstSelectedElement = (ViewComponent) selection.getFirstElement();
				final IDomainSubject subject = firstSelectedElement.getDomainSubjectPropertiesSource();
				// The metamodel is looked up from the subject's runtime class and supplies the
				// table and navigation node definitions used by the branches below.
				final UIMetaModel uiMetaModel = MDAUIContext.instance().getUiMetaModel(subject.getClass());
				
				if (subject instanceof FormChart) {
					
					descriptors.add(new ProviderMDATableSectionDescriptor(tabId,
							uiMetaModel.getTableSectionDef("TableSection_FormChartParameter_Table"),
							uiMetaModel.getNavNodeDef("Node_FormChart_Parameters"),
							true));
				}
				if (subject instanceof FormDashboard) {
					
					descriptors.add(new ProviderMDATableSectionDescriptor(tabId,
							uiMetaModel.getTableSectionDef("TableSection_FormDashboardParameter_Table"),
							uiMetaModel.getNavNodeDef("Node_FormDashboard_DashboardParameters"),
							true));
				}
				if (subject instanceof FormCollection) {
					
					descriptors.add(new ProviderMDATableSectionDescriptor(tabId,
							uiMetaModel.getTableSectionDef("TableSection_FormCollectionBuiltInFilter_Table"),
							uiMetaModel.getNavNodeDef("Node_FormCollection_BuiltinFilters"),
							true));
				}
			}

			// Sections keep insertion order: general, then component, label or column, then any
			// table section.
			tabDescriptor.setSectionDescriptors(descriptors);
			return new ITabDescriptor[] { tabDescriptor };
		} else {
			return new ITabDescriptor[0];
		}

	}
}
