/*
 * Wizard page for choosing and ordering which model diagrams a documentation configuration covers,
 * using a source/target sorter. The constructor offers every diagram of the configuration's model
 * and pre-selects those whose name matches an existing configuration diagram. The configuration is
 * untouched while the user works. updateDiagrams, called at finish, replaces its entries with one
 * per target item, numbered by position. Value-change events only refresh the container's buttons.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.DocumentationConfig;
import com.drarara.platform.md.domain.model.DocumentationConfigDiagram;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.wizards.IValidatedWizardPage;
import com.drarara.ui.commons.util.wizards.SourceTargetSorterPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

/**
 * Wizard page to select diagrams to generate documentation for.
 *
 */
public class DefineDocumentationConfigDiagramsPage
        extends SourceTargetSorterPage<ModelDiagram>
        implements IValidatedWizardPage, IValueChangeListener {

    /**
     * Table label provider that shows the icon in column 0 and the element's toString text in
     * column 1; any other column gets neither.
     */
    public static class SimpleLabelProvider extends LabelProvider implements ITableLabelProvider {

        private final Image icon;

        SimpleLabelProvider(Image pIcon) {
            icon = pIcon;
        }

        @Override
        public Image getColumnImage(Object pElement, int pColumnIndex) {
            return (pColumnIndex == 0) ? icon : null;
        }

        @Override
        public String getColumnText(Object pElement, int pColumnIndex) {
            return (pColumnIndex == 1) ? pElement.toString() : null;
        }
    }

    private final DocumentationConfig documentationConfig;

    public DefineDocumentationConfigDiagramsPage(IWorkUnit workUnit,
            DocumentationConfig documentationConfig) {
        super("DefineDocumentationConfigDiagramsPage",
                workUnit.getMetadataProvider().getMetaModel()
                        .getClassPluralLabel(DocumentationConfigDiagram.class, RWT.getLocale()),
                Messages.getString("DefineDocumentationConfigDiagramsPage_Description", RWT.getLocale()),
                Messages.getString("DefineDocumentationConfigDiagramsPage_AvailableDiagrams", RWT.getLocale()),
                Messages.getString("DefineDocumentationConfigDiagramsPage_UsedDiagrams", RWT.getLocale()),
                Comparator.comparing(ModelDiagram::getName),
                new SimpleLabelProvider(MDAUIContext.instance().getImageProvider()
                        .getImageForClass(DocumentationConfigDiagram.class)),
                false);
        this.documentationConfig = documentationConfig;
        // Copy of the model's diagrams, passed as the available items; the used list below is
        // drawn from this same copy.
        List<ModelDiagram> modelDiagrams = new LinkedList<>(
                documentationConfig.getApplication().getModel().getModelDiagrams());
        List<String> usedDiagramNames = documentationConfig.getDocumentationConfigDiagrams().stream()
                .map(DocumentationConfigDiagram::getName)
                .collect(Collectors.toList());
        // Matches by name: an entry named X pre-selects every model diagram named X, and names
        // with no model diagram are dropped. Used diagrams come out in model order, not in stored
        // position order.
        List<ModelDiagram> usedDiagrams = modelDiagrams.stream()
                .filter(it -> usedDiagramNames.contains(it.getName()))
                .collect(Collectors.toList());
        setInput(modelDiagrams, usedDiagrams);
        setImageDescriptor(MDAUIContext.instance().getImageProvider()
                .getLargeImageDescriptorForClass(DocumentationConfig.class));
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public void handleValueChange(ValueChangeEvent pEvent) {
        // Only refreshes button enablement; the configuration is not touched.
        getWizard().getContainer().updateButtons();
    }

    /**
     * Removes every existing entry, then creates one per target item with only name, label,
     * diagram link and position set. Positions start at 0 in target order: targets A, B, C get 0,
     * 1, 2.
     */
    public void updateDiagrams() {
        // Iterates a copy, because removing entries while iterating the configuration's own
        // collection could raise a concurrent modification error.
        List<DocumentationConfigDiagram> usedDiagrams = new LinkedList<>(documentationConfig.getDocumentationConfigDiagrams());
        for (DocumentationConfigDiagram diagram : usedDiagrams) {
            documentationConfig.removeDocumentationConfigDiagram(diagram);
        }
        int position = 0;
        for (ModelDiagram modelDiagram : getTargetList()) {
            DocumentationConfigDiagram diagram = documentationConfig.addDocumentationConfigDiagram();
            diagram.setName(modelDiagram.getName());
            diagram.setLabel(modelDiagram.getLabel());
            diagram.setModelDiagram(modelDiagram);
            diagram.setPosition(position);
            position++;
        }
    }

}
