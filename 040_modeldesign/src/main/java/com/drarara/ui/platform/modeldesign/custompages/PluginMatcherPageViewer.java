/*
 * Page viewer that passes one domain subject to four sections and refreshes the two table sections
 * when the subject's "pluginID" property changes. A single listener object follows the input. On
 * every doSetInput it is unregistered from the previous subject, or created if this is the first
 * input, and is then registered on the new subject. dispose unregisters it from the last input and
 * disposes the sections.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;

import org.eclipse.swt.widgets.Composite;

public class PluginMatcherPageViewer extends AbstractUIPageViewer {


    private UIFormSectionViewer mDescriptionSection;
    private UITableSectionViewer mBinningSection;
    private UITableSectionViewer mTableSectionParams;
    private UITableSectionViewer mTableSectionInputs;
    private IDomainSubject mInput;
    /**
     * Created lazily on the first doSetInput and reused afterwards. It stays null until an input
     * has been set.
     */
    private IPojoNestedPropertyListener mPluginIDChangeListener;

    public PluginMatcherPageViewer(MDAUIComponentContext pConfig,
            UIPageDef pComponentDef) {
        super(pConfig, pComponentDef);

    }

    @Override
    protected void doCreateContent(Composite pPageComposite) {
    }

    @Override
    protected void doSetInput(IDomainSubject pInput) {
        mDescriptionSection.setInput(pInput);
        mBinningSection.setInput(pInput);
        mTableSectionParams.setInput(pInput);
        mTableSectionInputs.setInput(pInput);
        // mInput still holds the previous subject here, so the unregister has to run before mInput
        // is reassigned below. Otherwise the old subject would keep the listener.
        if (mPluginIDChangeListener != null)  {
            getContext().getEventMgr().unregisterNestedPropertyListener(mPluginIDChangeListener, mInput,
                    "pluginID");
        } else {
            mPluginIDChangeListener = new IPojoNestedPropertyListener() {

                @Override
                public void propertyChanged(NestedPropChangedEvent pChangeEvent) {
                    // Each table viewer is refreshed only if it is non-null.
                    if (mTableSectionInputs.getTableViewer() != null) {
                        mTableSectionInputs.getTableViewer().refresh();
                    }
                    if (mTableSectionParams.getTableViewer() != null) {
                        mTableSectionParams.getTableViewer().refresh();
                    }
                }
            };
        }
        mInput = pInput;
        getContext().getEventMgr().registerNestedPropertyListener(mPluginIDChangeListener, pInput,
                "pluginID");

        }

    @Override
    public void dispose() {
        super.dispose();
        // Unregisters only when a listener was created, which happens only after doSetInput has
        // run at least once.
        if (mPluginIDChangeListener != null) {
            getContext().getEventMgr().unregisterNestedPropertyListener(mPluginIDChangeListener, mInput,
                    "pluginID");
        }
        mDescriptionSection.dispose();
        mBinningSection.dispose();
        mTableSectionParams.dispose();
        mTableSectionInputs.dispose();
    }

}
