/*
 * Builds the first page of the plugin enricher wizard, with two radio buttons that switch one
 * combo between REST client identifiers and Java plugin identifiers. REST client identifiers are
 * read from the repository, and Java plugin identifiers come from the row transformer registry.
 * The combo's single selection is bound to the enricher's "pluginID" property, and the page itself
 * listens for changes. The base class lays out the autoCalc, name and label components that
 * getComponents supplies. The two observables created while building the controls are released in
 * dispose.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.engine.extensionpoint.IRowTransformerDef;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.mdm.runtime.model.logical.EnricherType;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class PluginEnricherPage extends AbstractDomainWizardPage<PluginEnricher>
{

	/**
	 * Built on the first call to getComponents and returned unchanged on every later call.
	 */
	private List<UIComponentDef> mComponentDefs = null;
    private UIComponentDef mFocusedComp = null;
	/**
	 * Both observables stay null until createControlBeforeMDAComps runs, which is why dispose
	 * checks them.
	 */
	private IViewerObservableValue comboObservable = null;
	private DomainObservableValue modelObservableValue;

    public PluginEnricherPage()
    {
        super("Enricher", PluginEnricher.class);
    }

	/**
	 * Lets checked exceptions raised in the body, including any from closing the work unit,
	 * propagate without a throws clause.
	 */
	@SneakyThrows
	@Override
	protected void createControlBeforeMDAComps(Composite pageComposite)
	{

		Composite componentsComposite = new Composite(pageComposite, SWT.NONE);
		// Two columns so the radio buttons sit side by side, while the combo below spans both
		// columns.
		componentsComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2,5));
		componentsComposite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));

	    Button buttonRest = getToolkit().createButton(componentsComposite, Messages.getString("EnricherCacheWizard_RestClient", RWT.getLocale()),SWT.RADIO);
		GridDataFactory.fillDefaults().applyTo(buttonRest);
	    Button buttonJava = getToolkit().createButton(componentsComposite, Messages.getString("EnricherCacheWizard_JavaPlugin", RWT.getLocale()),SWT.RADIO);

		GridDataFactory.fillDefaults().applyTo(buttonJava);


        // Filled once while the page is built; the listener below reuses this same list each time
        // REST is chosen.
        final List<String> rids = new ArrayList<>();
	    // A read-only work unit is opened just for this lookup and closed at the end of the block.
	    try(IWorkUnit workUnit = MDAContext.instance().getDomainManager().getRealm(RepositoryRealm.REALM_ID).createWorkUnit("READONLY"))
	    {
			workUnit.getObjects(RestClient.class, null)
		    		.forEach(c->rids.add(EnricherType.REST_CLIENT.fullIdentifier(c.getName())));
	    }
		final List<String> jids = new ArrayList<>();
		final List<String> jnames = new ArrayList<>();
		List<IRowTransformerDef> defs = RowTransformerRegistry.getRowTransformerDefs();
	    // Sorting by name case-insensitively before both lists are filled keeps jids and jnames
	    // index-aligned, so position i in jids names the plugin at position i in jnames.
	    Collections.sort(defs, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
		for(IRowTransformerDef def:defs)
		{
			jids.add(EnricherType.JAVA_PLUGIN.fullIdentifier(def.getRowTransformerID()) );
			jnames.add( def.getName());
		}
		final ComboViewer combo = new ComboViewer(componentsComposite);
		combo.setContentProvider(ArrayContentProvider.getInstance());
		// Java plugin identifiers are shown by the plugin name at the same index in jnames, and
		// any other identifier is shown as is. An identifier classified as Java plugin but absent
		// from jids throws instead of showing a label.
		combo.setLabelProvider(new LabelProvider(){
			@Override
			public String getText(Object element) {
				if( EnricherType.fromIdentifier((String)element) == EnricherType.JAVA_PLUGIN)
				{
					int index = jids.indexOf((String) element);
					if(index==-1)
						throw new IllegalStateException("Unable to find JavaPlugin name for id '" + element + "'");

					return jnames.get(index);
				}
				else
					return (String)element;
			}
		});
		// REST is the starting mode, so the combo is first filled with rids.
		buttonRest.setSelection(true);
		combo.setInput(rids);
	    GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(combo.getControl());

	    getToolkit().adapt(combo.getControl());

	    // SWT also sends a selection event to the radio button that is being deselected, so the
	    // getSelection check makes only the newly selected button swap the combo input.
	    buttonRest.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				if(buttonRest.getSelection())
				combo.setInput(rids);

			}
	    });

	    buttonJava.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				if(buttonJava.getSelection())
				combo.setInput(jids);

			}
	    });
		// The binding copies the combo's selected identifier into the domain object's "pluginID"
		// property, and registering the page as a listener lets it react to each change.
		comboObservable = ViewersObservables.observeSingleSelection(combo);
		modelObservableValue = new DomainObservableValue(getWorkUnit(), getDomainObjectForPage(), "pluginID", String.class);
		modelObservableValue.addValueChangeListener(this);
		getDataBindingContext().bindValue(comboObservable, modelObservableValue);
		setFocusControl(buttonRest);
	}


    /**
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage#getComponents()
     */
    @Override
    public List<UIComponentDef> getComponents()
    {
        // Holds three entries: the autoCalc component, the focused name component and the label
        // component. The name entry is the same instance that getFocusedComponent returns.
        if (mComponentDefs == null)
        {
            mComponentDefs = new ArrayList<UIComponentDef>();
            mComponentDefs.add(uiMetaModel.getComponentDef("AbstractEnricher.autoCalc"));
            mComponentDefs.add(getFocusedComponent());
            mComponentDefs.add(uiMetaModel.getComponentDef("AbstractEnricher.Label"));
        }
        return mComponentDefs;
    }

    /**
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage#getFocusedComponent()
     */
    @Override
    public UIComponentDef getFocusedComponent()
    {
        if (mFocusedComp == null)
        {
            mFocusedComp = uiMetaModel.getComponentDef("AbstractEnricher.Name");
        }
        return mFocusedComp;
    }

	@Override
	public void dispose()
	{
		// The base page is disposed first, then the two observables; either may still be null if
		// the controls were never created.
		super.dispose();
		if(comboObservable != null)
			comboObservable.dispose();
		if(modelObservableValue != null)
			modelObservableValue.dispose();

	}
}
