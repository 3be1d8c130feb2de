/*
 * Builds the editing page for a SemQL enricher out of four sections and supplies the list of
 * attribute expressions an enricher may output. doCreateContent creates the description form, the
 * condition form, the expression table and the version form, in that order. It must run first
 * because it is what assigns the four section fields. doSetInput then hands the same input object
 * to every section, and dispose releases each of them after the superclass. The static
 * getPossibleEnricherOutputs stands apart: it builds a design-time SemQL context for an entity and
 * returns the SemQL text of every enricher output expression.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.model.semql.SemQLAttrMapping;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.ColumnCustomizer;
import com.drarara.ui.commons.mda.widgets.DefaultTableSectionCustomizer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;

import java.io.Serializable;
import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.widgets.Composite;

/**
 * {@link AbstractUIPageViewer} for {@link SemQLEnricher}.
 */
public class SemQLEnricherPageViewer extends AbstractUIPageViewer {

  private UIFormSectionViewer mDescriptionViewer;
  private UIFormSectionViewer mConditionViewer;
  private UITableSectionViewer mTableSection;

  private UIFormSectionViewer builtInSection;

  public SemQLEnricherPageViewer(MDAUIComponentContext pContext, UIPageDef pComponentDef) {
    super(pContext, pComponentDef);
  }

  @Override
  protected void doSetInput(IDomainSubject pInput) {
    // The cast requires the page input to be a SemQLEnricher; any other subject fails here with a
    // ClassCastException before any section receives it.
    SemQLEnricher enricher = (SemQLEnricher) pInput;
    mDescriptionViewer.setInput(enricher);
    mConditionViewer.setInput(enricher);

    // The table and version sections receive the uncast input, which is the same object given to
    // the two form sections.
    mTableSection.setInput(pInput);
    builtInSection.setInput(pInput);
  }

  @Override
  protected void doCreateContent(Composite pPageComposite) {

    mDescriptionViewer = createFormSectionViewer("FormSection_AbstractEnricher_Name");
    mDescriptionViewer.createContent(pPageComposite);
    mConditionViewer = createFormSectionViewer("FormSection_AbstractEnricher_Condition");
    mConditionViewer.createContent(pPageComposite);

    final UINavNodeDef uiNavaNode = getNavNodeDef("Node_SemQLEnricher_EnricherExpressions");
    mTableSection = createTableSectionViewer("TableSection_SemQLEnricherExpression_Table",
        uiNavaNode, 190);
    // Double-clicking a row in the expression table does not open an editor for that row.
    mTableSection.setOpenEditorOnDoubleClickedSubject(false);
    mTableSection.setTableSectionCustomizer(new DefaultTableSectionCustomizer() {
      @Override
      public com.drarara.ui.commons.mda.widgets.ColumnCustomizer customizeColumn(
          MDAUIComponentContext pCompContext, UIComponentDef pCompDef,
          ColumnViewer pTableViewer, ViewerColumn pColumn) {
        // Only the expression column is customized. It gets cell editing support and a resizable
        // layout weight of 200 with a 200-pixel minimum. Every other column returns
        // ColumnCustomizer.EMPTY.
        if (pCompDef.getComponentID().equals("SemQLEnricherExpression.Expression")) {
          MDAUIComponentUtils.createEditingSupport(pCompContext, pCompDef, pTableViewer, pColumn);
          return new ColumnCustomizer(
              new ColumnWeightData(200, 200, true));

        }
        return ColumnCustomizer.EMPTY;
      }
    });
    mTableSection.createContent(pPageComposite);


    builtInSection = createFormSectionViewer("FormSection_AbstractEnricher_Version", false);
    builtInSection.createContent(pPageComposite);
  }

  /**
   * Get the list of possible enricher outputs
   *
   * @param pEntity an {@link Entity}, the one that holds the enricher
   * @return a {@link List} of {@link String}. Each string is part of a {@link SemQLAttributeExpression}.
   */
  public static List<String> getPossibleEnricherOutputs(final Entity pEntity) {
    // Builds a design-time SemQL context for the entity's own model using a fresh progress
    // monitor, then takes the provider of enricher output attributes from its attribute mapping.
    final SemQLAttributeExpressionProvider attrProvider = ModelDesignContext
        .generateDesignTimeSemQLContext(pEntity.getModel(), pEntity, new LazySemProgressMonitor())
        .getSemQLAttrMapping()
        .get()
        .getEnricherOutputAttrProvider();
    // The provider is flattened into a single list of expressions so that each one maps to exactly
    // one output string.
    final List<SemQLAttributeExpression> semQLAttr = SemQLAttrExpressionUtil.flatten(attrProvider);

    // The lambda is cast to the intersection type Function & Serializable, so the function object
    // handed to ListUtil.transform is serializable; it maps each expression to its SemQL text.
    return ListUtil.transform(semQLAttr,
        (Function & Serializable) pExpression -> ((SemQLAttributeExpression) pExpression).getSemQLText());
  }


  @Override
  public void dispose() {
    // The four section fields are assigned only in doCreateContent, so this method must not be
    // called before content has been created.
    super.dispose();
    this.mDescriptionViewer.dispose();
    this.mConditionViewer.dispose();
    this.mTableSection.dispose();
    this.builtInSection.dispose();
  }

}
