package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.platform.language.semql.attributes.AttributeType;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.InvalidSemQLQualifiedNameException;
import com.drarara.platform.language.semql.attributes.SemQLAttrUtil;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;
import com.drarara.ui.platform.commons.wizard.AttrProviderChooserPage;
import com.drarara.ui.platform.commons.wizard.SemQLAttrElementPickerConverter;
import com.drarara.ui.platform.data.semql.SemQLModelAttributeLabelProvider;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.custompages.TableAttributeTargetElementsViewer;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.rap.rwt.RWT;

/**
 * This wizard enables to select SemQLAttributes to create or delete the associated TableAttribute.
 */
public class TableAttributeListWizard extends AbstractDomainWizard<TableView> {

  /*
   * The table view whose table attributes are edited.
   */
  private TableView                            mNewly;
  /*
   * The Wizard page
   */
  private AttrProviderChooserPage              mPage;
  /*
   * The SemQL attributes that were found.
   */
  private List<ISemQLAttr>                     mInitialAttributes;
  /*
   * Map between the TableAttribute and the SemQL attributes.
   */
  private Map<String, TableAttribute>          mMap               = new HashMap<>();
  /*
   * The target viewer.
   */
  private TableAttributeTargetElementsViewer   mTargetViewer;

  /*
   * A list of position that were created without attributes.
   */
  private List<Integer>                        mNonAttributePositions = new ArrayList<>();

  @Override
  public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
    super.init(pWorkUnit, pOwnerSubject);
    // The owner subject must be a TableView, or the cast throws ClassCastException.
    this.mNewly = (TableView) this.getOwnerSubject();
    MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
    this.setWindowTitle(Messages.getString(
        "Wizards_CreateNewTitle",
        RWT.getLocale(),
        metaModel.getClassLabel(TableAttribute.class,
            RWT.getLocale())));

    Entity entity = this.mNewly.getEntity();

    // Generation of the mapping.
    final RuntimeGenerationService.SemQLAttrMappingGenResult genResult = ModelDesignContext
        .buildSemQLEntityMapping(entity,
            new LazySemProgressMonitor());

    this.mTargetViewer = new TableAttributeTargetElementsViewer(pWorkUnit.getMetadataProvider().getUIMetaModel());
    ISemQLAttrProvider provider = genResult.getSemQLAttrMapping().getCrossViewsSupersetAttrProvider();
    this.mInitialAttributes = new ArrayList<>();
    // Attributes are visited in sorted order. Those resolving to a SemQL attribute become the
    // initial selection, keyed by their qualified name. Those that do not resolve keep their position
    // in mNonAttributePositions. An expression that fails to parse is skipped and lands in neither
    // list.
    for (TableAttribute attribute : this.mNewly.getSortedAttributes()) {
      try {
        ISemQLAttr semql = SemQLAttrUtil.findNearestSemQLAttr(provider,
            SemQLAttrUtil.splitQualifiedName(attribute.getSemQLExpression()),
            AttributeType.EXPRESSION);
        if (semql != null) {
          this.mInitialAttributes.add(semql);
          // The key is the qualified name of the resolved SemQL attribute, which is how
          // performFinish looks entries up.
          this.mMap.put(semql.getQualifiedName(), attribute);
          this.mTargetViewer.updateView(semql, attribute);
        } else {
          this.mNonAttributePositions.add(attribute.getPosInParent());
        }
      } catch (InvalidSemQLQualifiedNameException e) {
        // do nothing.
      }
    }
    ISemQLAttributeLabelProvider semQLAttrLabelProvider = new SemQLModelAttributeLabelProvider(genResult
        .getSemQLAttrMapping().getEntity().getModel().getLabelProvider(), genResult.getBuiltInRegistry()
            .getLabelProvider(), genResult.getDataAccessModel().getLabelProvider());
    this.mPage = new AttrProviderChooserPage(provider, new ArrayList<>(this.mInitialAttributes), semQLAttrLabelProvider,
        this.mTargetViewer);
    this.mPage.setElementPickerConverter(new SemQLAttrElementPickerConverter());
  }

  /*
   * (non-Javadoc)
   * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#addPages()
   */
  @Override
  public void addPages() {
    super.addPages();
    this.addPage(this.mPage);
  }

  /*
   * (non-Javadoc)
   * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#performFinish()
   */
  @Override
  public boolean performFinish() {
    int increment = 0;
    // The position is managed by this value to have cumulative difference is case of empty position (non-SemQL
    // positions)
    int current = 0;
    // The sorted list is needed to retrieve the right position.
    Collections.sort(this.mNonAttributePositions);
    // The picker holds the provider's own attributes, which are ISemQLAttrs.
    @SuppressWarnings({ "unchecked", "rawtypes" })
    List<ISemQLAttr> selected = (List) this.mPage.getSelectedAttributes();
    List<ISemQLAttr> newAttr = new ArrayList<>(selected);
    for (ISemQLAttr semqlAttr : this.mInitialAttributes) {
      // remove is true when an initial attribute is still selected. It also takes it out of
      // newAttr, so only newly picked attributes remain for the second loop.
      if (!newAttr.remove(semqlAttr)) {
        this.mNewly.removeTableAttribute(this.mMap.remove(semqlAttr
            .getQualifiedName()));
      } else {
        TableAttribute attrb = this.mMap.get(semqlAttr.getQualifiedName());
        int pos = selected.indexOf(semqlAttr) + increment;
        // Let's ensure that the positions are not caused by non-SemQL Attribute position
        while (current < this.mNonAttributePositions.size()
            && pos > this.mNonAttributePositions.get(current)) {
          current++;
        }
        attrb.setPosInParent(pos + current);
        this.mTargetViewer.updateModel(semqlAttr, attrb);
      }
    }

    // The new attributes must have their references updated for the current table view.
    for (ISemQLAttr iSemQLAttr : newAttr) {
      TableAttribute attr = this.mNewly.addTableAttribute();
      int pos = selected.indexOf(iSemQLAttr);
      // Let's ensure that the positions are not caused by non-SemQL Attribute position
      while (increment < this.mNonAttributePositions.size()
          && pos > this.mNonAttributePositions.get(increment)) {
        increment++;
      }
      attr.setPosInParent(pos + increment);
      this.mTargetViewer.updateModel(iSemQLAttr, attr);
      attr.setName(iSemQLAttr.getName());
    }

    return super.performFinish();
  }

  @Override
  public TableView getObject() {
    return this.mNewly;
  }
}
