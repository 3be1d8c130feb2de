/*
 * Builds a wizard page with three side-by-side lists: data locations, the editions of the chosen
 * location, and the applications of the model deployed with the chosen edition. Selecting a
 * location refills the edition list and preselects a synthetic latest entry, selecting an edition
 * refills the application list, and selecting an application completes the page. Each change
 * cascades through editionChanged and selectedApplicationChanged, which also rewrite the
 * description label under each list. After Finish, the wizard reads the chosen branch, edition,
 * location name and application name through the getters. A repository work unit opened in
 * createControl serves the lookups and is closed in dispose.
 */
package com.drarara.ui.platform.data.wizards;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainLabelProvider;
import com.drarara.ui.commons.util.preferences.ProductPreferencesHelper;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.ui.platform.product.SessionContext;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class OpenDataEditionMainPage2 extends WizardPage {
    
    /**
     * Sentinel placed first in the application list so the user can explicitly pick no
     * application; it is compared by identity, and getSelectedApplicationName turns it into null.
     */
    private static final Object NO_APP = new Object();

    private IWorkUnit mWorkUnit = null;

    private IModel mCurrentModel;

    private ListViewer mApplicationViewer;

    private DataEdition mSelectedDataEdition = null;

    private Label mDataLocDesc;

    private Label mDataEditionDesc;

    private Label mApplicationDesc;

    /**
     * Holds the selected edition's ID, or -1 when the latest entry is chosen; the wizard reads it
     * unchanged.
     */
    private long mEditionId;

    private long mBranchId;

    private ListViewer mDataEdViewer;

    /**
     * Null when nothing is selected in the application list, otherwise NO_APP or an IApplication;
     * a non-null value is what marks the page complete.
     */
    private Object mSelectedApplication;

    public OpenDataEditionMainPage2() {
        super(OpenDataEditionMainPage2.class.getSimpleName());
        // Finish stays disabled until selectedApplicationChanged sees a selection.
        setPageComplete(false);
    }

    private Label createText(Composite pContainer) {
        Label label = new Label(pContainer, SWT.LEFT | SWT.WRAP);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(label);
        return label;
    }

    @Override
    public void createControl(Composite pParent) {
        setTitle(Messages.getString("OpenDataEditionMainPage_Title", RWT.getLocale()));
        setDescription(Messages.getString("OpenDataEditionMainPage_Description", RWT.getLocale()));
        Composite container = new Composite(pParent, SWT.NONE);

        GridLayout layout = GridLayoutFactory.fillDefaults().numColumns(3).margins(10, 10).spacing(10, 10)
        .equalWidth(true).create();
        container.setLayout(layout);

        // Opened here together with the controls; dispose closes it.
        mWorkUnit = SessionContext.instance().createRepositoryWorkUnit(null);

        // Shared by all three viewers: each branch matches the element types of one list, and
        // anything else falls back to the default label-based ordering.
        ViewerComparator comparator = new ViewerComparator() {
            @Override
            public int compare(Viewer pViewer, Object pE1, Object pE2) {
                // The synthetic latest entry sorts to the top of the edition list.
                if (pE1 instanceof LatestEdition) {
                    return -1;
                } else if (pE2 instanceof LatestEdition) {
                    return 1;
                } else if (pE1 instanceof DataLocation && pE2 instanceof DataLocation) {
                    DataLocation dl1 = (DataLocation) pE1;
                    DataLocation dl2 = (DataLocation) pE2;
                    return dl1.getDisplayName().compareTo(dl2.getDisplayName());
                } else if (pE1 instanceof DataEdition && pE2 instanceof DataEdition) {
                    DataEdition db1 = (DataEdition) pE2;
                    DataEdition db2 = (DataEdition) pE1;
                    int res = Long.valueOf(db1.getBranchID()).compareTo(db2.getBranchID());
                    if (res == 0) {
                        res = Long.valueOf(db1.getEditionID()).compareTo(db2.getEditionID());
                    }
                    return res;
                }
                return super.compare(pViewer, pE1, pE2);
            };
        };

        // The three-column grid fills row by row in creation order: these three headers form the
        // first row, the three list viewers the second, and the description labels created last
        // the third, so each description sits under its own list.
        Label labelDataLoc = new Label(container, SWT.LEFT);
        labelDataLoc.setText(mWorkUnit.getMetadataProvider().getMetaModel().getClassPluralLabel(DataLocation.class, RWT.getLocale()));
        GridDataFactory.fillDefaults().indent(3, 0).applyTo(labelDataLoc);

        Label labelDataEdition = new Label(container, SWT.LEFT);
        labelDataEdition.setText(mWorkUnit.getMetadataProvider().getMetaModel().getClassPluralLabel(DataEdition.class, RWT.getLocale()));
        GridDataFactory.fillDefaults().indent(3, 0).applyTo(labelDataEdition);

        Label labelApplication = new Label(container, SWT.LEFT);
        labelApplication.setText(MDAContext.instance().getDomainManager().getMetadata(Application.class).getMetaModel().getClassPluralLabel(Application.class, RWT.getLocale()));
        GridDataFactory.fillDefaults().indent(3, 0).applyTo(labelApplication);

        DateFormat format = ProductPreferencesHelper.getDateFormat(RWT.getLocale());

        ListViewer dataLocViewer = new ListViewer(container);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(dataLocViewer.getControl());
        dataLocViewer.setContentProvider(ArrayContentProvider.getInstance());
        dataLocViewer.setLabelProvider(new DomainLabelProvider(mWorkUnit));
        dataLocViewer.setComparator(comparator);
        
        Collection<DataLocation> locations = mWorkUnit.getObjects(DataLocation.class, null);
        dataLocViewer.setInput(locations.toArray());

        mDataEdViewer = new ListViewer(container);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(mDataEdViewer.getControl());
        mDataEdViewer.setContentProvider(ArrayContentProvider.getInstance());
        mDataEdViewer.setComparator(comparator);
        mDataEdViewer.setLabelProvider(new InternalLabelProvider(format));
        
        mApplicationViewer = new ListViewer(container);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(mApplicationViewer.getControl());
        mApplicationViewer.setContentProvider(ArrayContentProvider.getInstance());
        mApplicationViewer.setComparator(comparator);
        mApplicationViewer.setLabelProvider(new LabelProvider(){
            @Override
            public String getText(Object pElement) {
                if (pElement instanceof IApplication) {
                    // mCurrentModel is set in editionChanged before this viewer gets any input, so
                    // it is the model whose applications are listed.
                    return mCurrentModel.getLabelProvider().getLabel(pElement, RWT.getLocale());
                } else if (pElement == NO_APP) {
                    return Messages.getString("OpenDataEditionApplicationPage_NoApplication", RWT.getLocale());
                }
                return super.getText(pElement);
            }
        });

        // Looked up once and used to show the localized label of a location's type in its
        // description.
        Map<Enum<?>, EnumValDef> enumValues = mWorkUnit.getMetadataProvider().getMetaModel().getEnumValues(DataLocationType.class, RWT.getLocale());
        
        dataLocViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent pEvent) {
                // Clearing the location also empties the editions, which in turn empties the
                // applications through editionChanged.
                if(pEvent.getSelection().isEmpty()) {
                    mDataLocDesc.setText("");
                    mDataEdViewer.setInput(Collections.emptyList());
                } else {
                    DataLocation loc = (DataLocation) ((IStructuredSelection)pEvent.getSelection()).getFirstElement();
                    String desc = loc.getDescription();
                    if(desc == null) {
                        desc = "";
                    }
                    
                    // Only the first branch of the location is offered; its editions are copied
                    // into a new list so the wrapper can be inserted without touching the branch's
                    // own collection.
                    if (!loc.getDataBranches().isEmpty()) {
                        DataBranch branch = null;
                        branch = loc.getDataBranches().iterator().next();
                        List<Object> editions = new ArrayList<Object>(branch.getDataEditions());
                        // fake for last edition
                        LatestEdition latest = new LatestEdition(branch.getLatestDataEdition());
                        // Index 0 plus the preselection make the latest entry the default;
                        // setSelection fires the edition listener, so editionChanged runs here and
                        // once more at the end of this handler.
                        editions.add(0, latest);
                        mDataEdViewer.setInput(editions);
                        mDataEdViewer.setSelection(new StructuredSelection(latest));
                    } else {
                        mDataEdViewer.setInput(Collections.emptyList());
                    }
                    // The description is the type label, a newline, then the location's own
                    // description, or an empty string when it has none.
                    mDataLocDesc.setText(enumValues.get(loc.getLocationType()).getLabel()
                            + '\n' + desc);
                }
                editionChanged();
            }});

        mDataEdViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent pEvent) {
                editionChanged();
            }

        });

        mApplicationViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent pEvent) {
                selectedApplicationChanged();
            }

        });
        
        // description row, one per column
        mDataLocDesc = createText(container);
        mDataEditionDesc = createText(container);
        mApplicationDesc = createText(container);
        
        setControl(container);
    }

    protected void editionChanged() {
        // An empty edition selection clears the edition state and the application list, and
        // selectedApplicationChanged then marks the page incomplete.
        if(mDataEdViewer.getSelection().isEmpty()) {
            mDataEditionDesc.setText("");
            mSelectedDataEdition = null;
            mApplicationViewer.setInput(Collections.emptyList());
        } else {
            DateFormat dateFormat = ProductPreferencesHelper.getDateFormat(RWT.getLocale());
            Object res = ((IStructuredSelection)mDataEdViewer.getSelection()).getFirstElement();
            StringBuilder editionDesc = new StringBuilder();
            if (res instanceof DataEdition) {
                mSelectedDataEdition = (DataEdition) res;
                mEditionId = mSelectedDataEdition.getEditionID();
            } else if (res instanceof LatestEdition) {
                mSelectedDataEdition = ((LatestEdition)res).getEdition();
                mEditionId = -1;
            }
            
            if (StringUtils.hasText(mSelectedDataEdition.getDescription())) {
                editionDesc.append(mSelectedDataEdition.getDescription()).append('\n');
            }
            editionDesc.append(Messages.getString("OpenDataEditionMainPage2_Opened", RWT.getLocale()));
            editionDesc.append(": ").append(dateFormat.format(mSelectedDataEdition.getInternalCreationDate()));
            editionDesc.append(" (").append(mSelectedDataEdition.getInternalCreationUser()).append(')');
            editionDesc.append('\n');
            // The closing line appears only for closed editions, using the update date and user as
            // the closing time and author.
            if (DataEditionStatus.CLOSED.equals(mSelectedDataEdition.getStatus())) {
                editionDesc.append(Messages.getString("OpenDataEditionMainPage2_Closed", RWT.getLocale()));
                editionDesc.append(": ").append(dateFormat.format(mSelectedDataEdition.getInternalUpdateDate()));
                editionDesc.append(" (").append(mSelectedDataEdition.getInternalUpdateUser()).append(')');
            }
            
            mDataEditionDesc.setText(editionDesc.toString());
            mBranchId = mSelectedDataEdition.getBranchID();
            
            // Applications come from the model edition deployed with the selected edition, so
            // switching editions can change the offered applications.
            ModelEdition med = mSelectedDataEdition.getDeployedModelEdition().getModelEdition();
            
            mCurrentModel = ApplicationContext.instance().getRuntimeGenerationService().getModelForApplicationList(med);
            List<IApplication> applications = mCurrentModel.getApplications();
            List<Object> input = new ArrayList<Object>();
            input.add(NO_APP);
            input.addAll(applications);
            mApplicationViewer.setInput(input);
        }
        // Called on both paths so that the application description and page completion follow the
        // current application selection.
        selectedApplicationChanged();
    }

    private void selectedApplicationChanged() {
        if (mApplicationViewer.getSelection().isEmpty()) {
            mSelectedApplication = null;
        } else {
            mSelectedApplication = ((IStructuredSelection)mApplicationViewer.getSelection()).iterator().next();
        }
        String text = "";
        // NO_APP has no description, so the label is cleared when it is chosen.
        if (mSelectedApplication != null && mSelectedApplication instanceof IApplication) {
            text = mCurrentModel.getLabelProvider().getDescription(mSelectedApplication, RWT.getLocale());
        }
        mApplicationDesc.setText(text);
        // Choosing NO_APP also completes the page; only an empty selection keeps Finish disabled.
        setPageComplete(mSelectedApplication != null);
    }

    /**
     * Returns null both when nothing is selected and for NO_APP, which the wizard treats as
     * opening without an application.
     */
    public String getSelectedApplicationName() {
        if (mSelectedApplication != null && mSelectedApplication != NO_APP) {
            return ((IApplication) mSelectedApplication).getName();
        } else {
            return null;
        }
    }
    
    public long getEditionId() {
        return mEditionId;
    }
    
    public long getBranchId() {
        return mBranchId;
    }
    
    /**
     * Relies on an edition being selected, which holds once the page is complete because the
     * application list is only filled after an edition is chosen.
     */
    public String getDataLocationName() {
        return mSelectedDataEdition.getDataLocationName();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Guards against dispose running before createControl has opened the work unit.
        if (mWorkUnit != null) {
            mWorkUnit.close();
        }
    }

    private class InternalLabelProvider extends LabelProvider {
        /**
         * The arguments are the branch ID, the edition ID and either the closing date or the
         * current-edition text; MessageFormat renders the IDs as locale-aware numbers, e.g. branch
         * 2, edition 15, closed, gives [2.15] - followed by the formatted date.
         */
        private static final String FORMAT_DE = "[{0}.{1}] - {2}";
        private DateFormat mFormat;
        private InternalLabelProvider(DateFormat pFormat) {
            this.mFormat = pFormat;
        }

        @Override
        public String getText(Object pElement) {
            if (pElement instanceof DataEdition) {
                DataEdition de = (DataEdition) pElement;
                String dateMessage;
                if (DataEditionStatus.CLOSED.equals(de.getStatus())) {
                    dateMessage = mFormat.format(de.getInternalUpdateDate());
                } else {
                    dateMessage = Messages.getString("OpenDataEditionMainPage2_Current", RWT.getLocale());
                }
                return MessageFormat.format(FORMAT_DE , de.getBranchID(), de.getEditionID(), dateMessage );
            } else if (pElement instanceof LatestEdition) {
                LatestEdition le = (LatestEdition) pElement;
                return Messages.getString("OpenDataEditionMainPage2_Latest", RWT.getLocale(), 
                        le.getEdition().getBranchID(), le.getEdition().getEditionID() );
            }
            return super.getText(pElement);
        }
        
    }
    /**
     * Wrapper that lets the same edition appear twice in the list, once as itself and once as the
     * latest choice, with its own label, sort position and edition ID handling.
     */
    private class LatestEdition {
        private DataEdition mEdition;

        public LatestEdition(DataEdition pEdition) {
            this.mEdition = pEdition;
        }
        public DataEdition getEdition() {
            return mEdition;
        }
        
    }
    
}
