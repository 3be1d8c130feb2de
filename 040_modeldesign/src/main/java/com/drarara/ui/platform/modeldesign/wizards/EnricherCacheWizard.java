/*
 * Creates a new EnricherCache inside the owning Model and edits it in a one-page wizard. init adds
 * the cache to the model at once, so the page, performFinish and getObject all work on that one
 * object held in newly. The page places a pair of radio buttons and a combo above the
 * metadata-driven components. The radio buttons choose whether the combo lists REST client
 * identifiers read from the repository realm or Java plugin identifiers from the row transformer
 * registry. The combo selection is bound to pluginIdOrRestClientName, and on finish an entry is
 * added for each mandatory plugin parameter still missing before the inherited finish runs.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.engine.extensionpoint.Field;
import com.drarara.engine.extensionpoint.IRowTransformerDef;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;
import com.drarara.engine.extensionpoint.Parameter;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.mdm.runtime.model.logical.EnricherType;
import com.drarara.platform.md.domain.model.EnricherCache;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.ErrorDialog;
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

public class EnricherCacheWizard extends AbstractDomainWizard<EnricherCache> {

    /**
     * The cache being created. It is only set in init, so addPages, performFinish and getObject
     * rely on init having run first.
     */
    private EnricherCache newly;

    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
        super.init(pWorkUnit, pOwnerSubject);

        // The owner subject is cast to Model, so starting this wizard from any other owner fails
        // here with a ClassCastException.
        Model model = (Model) getOwnerSubject();
        // The cache is attached to the model before any page exists, so the page binds its fields
        // to an object that is already part of the model in this work unit.
        newly = model.addEnricherCache();

        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        // The title is built from the localized class label of EnricherCache in the session
        // locale.
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle", //$NON-NLS-1$
                RWT.getLocale(),
                metaModel.getClassLabel(EnricherCache.class, RWT.getLocale())));
    }

    @Override
    public void addPages() {
        super.addPages();
        addPage(new AbstractDomainWizardPage<EnricherCache>(EnricherCache.class) {

            // Built on the first call to getComponents and reused afterwards.
            private List<UIComponentDef> componentDefs = null;
            private UIComponentDef focusedComp = null;

            // Both observables stay null until createControlBeforeMDAComps runs; they are kept in
            // fields so dispose can release them.
            private IViewerObservableValue comboObservable = null;
            private DomainObservableValue modelObservableValue;

            @Override
            @SneakyThrows
            protected void createControlBeforeMDAComps(Composite pPageComp) {
                Composite componentsComp = new Composite(pPageComp, SWT.NONE);
                // A two-column section, so the two radio buttons sit side by side and the combo
                // below spans both columns.
                componentsComp.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
                componentsComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

                Button buttonRest = getToolkit().createButton(componentsComp,
                        Messages.getString("EnricherCacheWizard_RestClient", RWT.getLocale()), SWT.RADIO);
                GridDataFactory.fillDefaults().applyTo(buttonRest);

                Button buttonJava = getToolkit().createButton(componentsComp,
                        Messages.getString("EnricherCacheWizard_JavaPlugin", RWT.getLocale()), SWT.RADIO);
                GridDataFactory.fillDefaults().applyTo(buttonJava);

                List<String> rids = new ArrayList<>();
                // A short-lived read-only work unit on the repository realm. Try-with-resources
                // closes it once the names are read, so rids keeps only strings and no live
                // RestClient objects.
                try (IWorkUnit workUnit = MDAContext.instance().getDomainManager().getRealm(RepositoryRealm.REALM_ID)
                        .createWorkUnit("READONLY")) {
                    workUnit.getObjects(RestClient.class, null).forEach((RestClient restClient) -> {
                        // Each RestClient name becomes a full identifier through the REST_CLIENT
                        // type, the same form the model property stores.
                        rids.add(EnricherType.REST_CLIENT.fullIdentifier(restClient.getName()));
                    });
                }

                List<String> jids = new ArrayList<>();
                List<IRowTransformerDef> defs = RowTransformerRegistry.getRowTransformerDefs();
                // Orders the definitions by name, ignoring case, so "alpha" comes before "Beta".
                // The identifiers themselves are built from the row transformer ID, so the display
                // order follows the names and not the IDs.
                Collections.sort(defs, (f, s) -> f.getName().compareToIgnoreCase(s.getName()));
                for (IRowTransformerDef iRowTransformerDef : defs) {
                    jids.add(EnricherType.JAVA_PLUGIN.fullIdentifier(iRowTransformerDef.getRowTransformerID()));
                }
                ComboViewer combo = new ComboViewer(componentsComp);
                combo.setContentProvider(ArrayContentProvider.getInstance());
                combo.setLabelProvider(new LabelProvider() {

                    @Override
                    public String getText(Object element) {
                        // The combo shows the apiIdentifier of each full identifier, while the
                        // element passed to the binding stays the full identifier.
                        return EnricherType.apiIdentifier((String) element);

                    }
                });
                // The initial radio and list follow the stored identifier's type, and a null value
                // defaults to REST clients. For any other type, both radios stay unselected and
                // the combo gets no input.
                if (getDomainObjectForPage().getPluginIdOrRestClientName() != null) {
                    switch (EnricherType.fromIdentifier(getDomainObjectForPage().getPluginIdOrRestClientName())) {
                        case JAVA_PLUGIN:
                            buttonJava.setSelection(true);
                            combo.setInput(jids);
                            break;
                        case REST_CLIENT:
                            buttonRest.setSelection(true);
                            combo.setInput(rids);
                            break;
                        default:
                            break;
                    }
                } else {
                    buttonRest.setSelection(true);
                    combo.setInput(rids);
                }
                GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(combo.getControl());
                getToolkit().adapt(combo.getControl());

                // SWT fires a selection event on both the radio being deselected and the one being
                // selected. The getSelection check makes only the newly selected button swap the
                // combo input.
                buttonRest.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        if (buttonRest.getSelection()) {
                            combo.setInput(rids);
                        }
                    }

                });

                buttonJava.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        if (buttonJava.getSelection()) {
                            combo.setInput(jids);
                        }
                    }

                });



                // The combo already has its input at this point. Binding copies the model value
                // into the target when it is created, so a stored identifier can find its entry.
                // The raw casts only satisfy the generic signature of bindValue.
                comboObservable = ViewersObservables.observeSingleSelection(combo);
                modelObservableValue = new DomainObservableValue(getWorkUnit(), getDomainObjectForPage(),
                        "pluginIdOrRestClientName", String.class);
                getDataBindingContext().bindValue((IObservableValue) comboObservable,
                        (IObservableValue) modelObservableValue);

                setFocusControl(buttonRest);

            }


            @Override
            public List<UIComponentDef> getComponents() {
                // The focused Name component comes first, followed by the cache-specific fields.
                if (componentDefs == null) {
                    componentDefs = new ArrayList<>();
                    componentDefs.add(getFocusedComponent());
                    componentDefs.add(uiMetaModel.getComponentDef("EnricherCache.CacheTableName"));
                    componentDefs.add(uiMetaModel.getComponentDef("EnricherCache.CacheValidity"));
                    componentDefs.add(uiMetaModel.getComponentDef("EnricherCache.OutputList"));
                    componentDefs.add(uiMetaModel.getComponentDef("EnricherCache.BatchUpdateSize"));
                }
                return componentDefs;
            }

            @Override
            public UIComponentDef getFocusedComponent() {
                if (focusedComp == null)
                    focusedComp = uiMetaModel.getComponentDef("EnricherCache.Name");
                return focusedComp;
            }

            @Override
            public void dispose() {
                super.dispose();
                // The observables are null if the control was never created, so dispose checks
                // before releasing them.
                if (comboObservable != null)
                    comboObservable.dispose();
                if (modelObservableValue != null)
                    modelObservableValue.dispose();
            }

        });

    }

    @Override
    public boolean performFinish() {
        try {
            // Plugin metadata is looked up for the session locale. When it is null, no parameters
            // are added and finishing goes straight to the inherited finish.
            IRowTransformerMetadata meta = newly.getPluginMeta(RWT.getLocale());
            if (meta != null) {
                List<Parameter> parameters = meta.getParameterList().getFields();
                // The parameter list is treated as Field objects so that isMandatory and getName
                // can be read.
                for (Field field : (List<Field>) (List) parameters) {
                    if (field.isMandatory()) {
                        // Only mandatory parameters with no existing entry of that name get one.
                        // For example, if "url" and "key" are mandatory and "url" is already
                        // present, only "key" is added.
                        if (newly.getParamByName(field.getName()) == null) {
                            newly.addEnricherCacheParam().setParamName(field.getName());
                        }
                    }
                }
            }
            // Parameters are added before the inherited finish, so they are part of the object it
            // completes.
            return super.performFinish();
        } catch (Exception e) {
            // Any exception, including one from the inherited finish, is shown in an error dialog
            // tagged with this bundle's symbolic name. Returning false keeps the wizard open.
            ErrorDialog
                    .openError(getShell(),
                            getWindowTitle(), Messages.getString("PluginWizardError_Text", RWT.getLocale()),
                            new Status(IStatus.ERROR, ModelDesignContext.instance().getBundle().getSymbolicName(),
                                    e.getMessage(), e));
            return false;
        }
    }

    @Override
    public EnricherCache getObject() {
        return newly;
    }

}
