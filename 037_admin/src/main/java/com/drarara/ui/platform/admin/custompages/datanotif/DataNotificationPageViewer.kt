/*
 * Builds the data notification editing page from six section viewers: four form sections and two
 * table sections. doCreateContent creates each section from its definition id and renders it into
 * the page composite. doSetInput hands the same domain subject to every section, and dispose
 * releases them after the base class. Because the fields are lateinit, doCreateContent must run
 * before doSetInput or dispose, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.drarara.ui.platform.admin.custompages.datanotif

import com.drarara.commons.mda.domainsubject.IDomainSubject
import com.drarara.commons.mda.metadata.ui.UIPageDef
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer
import org.eclipse.swt.widgets.Composite

class DataNotificationPageViewer(context: MDAUIComponentContext, pageDef: UIPageDef)
    : AbstractUIPageViewer(context, pageDef) {

    /**
     * Each section field is assigned exactly once, in doCreateContent.
     */
    private lateinit var detailSection: UIFormSectionViewer

    private lateinit var dataSetSection: UIFormSectionViewer

    private lateinit var queryParamsSection: UITableSectionViewer

    private lateinit var triggerSection: UIFormSectionViewer

    private lateinit var messageSection: UIFormSectionViewer

    private lateinit var targetPropertiesSection: UITableSectionViewer

    override fun doCreateContent(pageComposite: Composite) {
        detailSection = createFormSectionViewer("FormSection_DataNotification_Detail").apply {
            createContent(pageComposite)
        }

        dataSetSection = createFormSectionViewer("FormSection_DataNotification_Dataset").apply {
            createContent(pageComposite)
        }

        // Unlike form sections, table sections are created from a section id together with a node
        // id and the value 150.
        queryParamsSection = createTableSectionViewer(
            "TableSection_DataNotificationNamedQueryParam_QueryParams", "Node_DataNotification_QueryParams", 150).apply {
            createContent(pageComposite)
        }

        triggerSection = createFormSectionViewer("FormSection_DataNotification_Trigger").apply {
            createContent(pageComposite)
        }

        messageSection = createFormSectionViewer("FormSection_DataNotification_Message").apply {
            createContent(pageComposite)
        }

        // Uses the same table-section pattern as the query parameters, here with the target
        // properties node id.
        targetPropertiesSection = createTableSectionViewer(
            "TableSection_DataNotificationTargetProperty_TargetProperties", "Node_DataNotification_TargetProperties", 150).apply {
            createContent(pageComposite)
        }
    }

    override fun doSetInput(input: IDomainSubject) {
        // Every section is bound to the same notification subject.
        detailSection.setInput(input)
        dataSetSection.setInput(input)
        queryParamsSection.setInput(input)
        triggerSection.setInput(input)
        messageSection.setInput(input)
        targetPropertiesSection.setInput(input)
    }

    override fun dispose() {
        // The base class is disposed first, then each section in the order it was created.
        super.dispose()
        detailSection.dispose()
        dataSetSection.dispose()
        queryParamsSection.dispose()
        triggerSection.dispose()
        messageSection.dispose()
        targetPropertiesSection.dispose()
    }

}
