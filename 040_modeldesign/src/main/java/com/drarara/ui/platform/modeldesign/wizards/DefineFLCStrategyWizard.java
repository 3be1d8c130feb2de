/*
 * Edits the strategy of a ConsolidatorAttribute in a three-page wizard: a type page, then a custom
 * ranking page or a publisher ranking page chosen from the selected type. init must run before
 * addPages, because it builds the pages and the shared binding context that addPages and the
 * navigation methods use. Both ranking pages share one WizardPageViewer and DataBindingContext,
 * and dispose releases that context. When the edit is copied back, the type, custom ranking
 * expression and skip-nulls flag are copied directly, and publisher rankings are merged by
 * publisher code instead of being rebuilt.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.FLCPublisherRanking;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.widgets.WizardPageViewer;
import com.drarara.ui.commons.mda.wizards.AbstractDefineForSelectionWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.rap.rwt.RWT;

/**
 * Advanced property sheet for defining Attribute Priority Strategies
 */
public class DefineFLCStrategyWizard
    extends AbstractDefineForSelectionWizard<ConsolidatorAttribute>
{
  /**
   * These are created in init, and addPages adds them in this order; getNextPage and
   * getPreviousPage compare against these same instances to route navigation.
   */
  private DefineFLCStrategyTypePage mTypePage;
  private DefineFLCCustomRankingPage mCustomRankingPage;
  private DefineFLCPublisherRankingPage mPublisherRankingPage;

  /**
   * Created in init and shared by both ranking pages through one viewer; it stays null if init
   * never ran, which is why dispose checks it.
   */
  private DataBindingContext mDataBindingContext = null;

  @Override
  public void init(ActionSelection pSelection, AbstractDomainEditor pEditor)
  {
    super.init(pSelection, pEditor);

    // Window title
    IMDADomainMetadata domainMeta =
        MDAContext.instance().getDomainManager()
            .getMetadata(ConsolidatorAttribute.class);
    MetaModel metaModel = domainMeta.getMetaModel();
    setWindowTitle(Messages.getString("Wizards_DefineTitle",
                                      RWT.getLocale(),
                                      metaModel.getClassLabel(ConsolidatorAttribute.class,
                                                              RWT.getLocale())));

    // Pages
    UIMetaModel uiMeta = domainMeta.getUIMetaModel();
    Locale locale = RWT.getLocale();
    IWorkUnit wu = getWorkUnit();

    // Only the two ranking pages use this viewer and binding context; the type page gets the work
    // unit and current object directly.
    mDataBindingContext = new DataBindingContext();
    WizardPageViewer wizardPageViewer =
        new WizardPageViewer(wu, null, mDataBindingContext, locale, mEditor.getSite(),
                             getCurrentObject());

    // Type page
    mTypePage =
        new DefineFLCStrategyTypePage(uiMeta, locale,
                                      getCurrentObject(), wu);
    mTypePage.setTitle(metaModel.getClassLabel(ConsolidatorAttribute.class, RWT.getLocale()));
    mTypePage.setDescription(metaModel.getClassDescription(ConsolidatorAttribute.class,
                                                           RWT.getLocale()));
    mTypePage.setImageDescriptor(MDAUIContext.instance().getImageProvider()
                                     .getLargeImageDescriptorForClass(ConsolidatorAttribute.class));

    // Custom Ranking page
    mCustomRankingPage = new DefineFLCCustomRankingPage(uiMeta, wizardPageViewer);
    mCustomRankingPage.setTitle(metaModel.getClassLabel(ConsolidatorAttribute.class,
                                                        RWT.getLocale()));
    mCustomRankingPage.setDescription(metaModel.getClassDescription(ConsolidatorAttribute.class,
                                                                    RWT.getLocale()));
    mCustomRankingPage.setImageDescriptor(MDAUIContext.instance().getImageProvider()
                                              .getLargeImageDescriptorForClass(ConsolidatorAttribute.class));

    // Publisher Ranking page
    mPublisherRankingPage = new DefineFLCPublisherRankingPage(uiMeta, wizardPageViewer);
    mPublisherRankingPage.setTitle(metaModel.getClassLabel(ConsolidatorAttribute.class,
                                                           RWT.getLocale()));
    mPublisherRankingPage.setDescription(metaModel.getClassDescription(ConsolidatorAttribute.class,
                                                                       RWT.getLocale()));
    mPublisherRankingPage.setImageDescriptor(MDAUIContext.instance().getImageProvider()
                                                 .getLargeImageDescriptorForClass(ConsolidatorAttribute.class));
  }

  @Override
  public void addPages()
  {
    addPage(mTypePage);
    addPage(mCustomRankingPage);
    addPage(mPublisherRankingPage);
  }

  @Override
  public IWizardPage getNextPage(IWizardPage pPage)
  {
    // Only the type page has a successor, chosen from the FLC type currently on the edited object,
    // so changing the type on that page changes where Next leads.
    if (pPage.equals(mTypePage))
    {
      switch (getCurrentObject().getFLCType())
      {
        case CUSTOM_RANKING :
          return mCustomRankingPage;
        case PREFERRED_SOURCE :
          return mPublisherRankingPage;
        // Any other type has no follow-up page; returning null tells JFace there is no next page.
        default :
          return null;
      }
    }
    // Both ranking pages are final pages.
    return null;
  }

  @Override
  public IWizardPage getPreviousPage(IWizardPage pPage)
  {
    // The type page is first; either ranking page can only be reached from it, so every other page
    // goes back to it.
    if (pPage.equals(mTypePage))
    {
      return null;
    }
    return mTypePage;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void copyCurrentObjectInSelectionInstance(ConsolidatorAttribute pSourceObject,
                                                      Object pTargetObjectInSelection)
  {
    ConsolidatorAttribute targetConsolidator = (ConsolidatorAttribute)pTargetObjectInSelection;
    targetConsolidator.setFLCType(pSourceObject.getFLCType());
    targetConsolidator.setCustomRankingExpression(pSourceObject.getCustomRankingExpression());
    targetConsolidator.setSkipNulls(pSourceObject.isSkipNulls());

    // Publishers ranking
    Map<String, FLCPublisherRanking> oldTargetPublisherRankings =
        new HashMap<String, FLCPublisherRanking>();
    // Index existing target rankings by publisher code so they can be reused rather than
    // recreated; a ranking without a publisher goes under the null key, which HashMap accepts. If
    // two target rankings share a code, only the later one stays in the map.
    for (FLCPublisherRanking ranking : targetConsolidator.getPublishersRanking())
    {
      Publisher pub = ranking.getPublisher();
      if (pub != null)
      {
        oldTargetPublisherRankings.put(pub.getCode(), ranking);
      }
      else
      {
        oldTargetPublisherRankings.put(null, ranking);
      }
    }

    // Example: target holds A and B, source holds B and C; B is reused and gets the source rank, C
    // is created with a publisher looked up by code, and A is left in the map for removal.
    for (FLCPublisherRanking ranking : pSourceObject.getPublishersRanking())
    {
      Publisher pub = ranking.getPublisher();
      String code = pub == null ? null : pub.getCode();
      // Removing the match marks it as used; a code repeated in the source finds nothing the
      // second time and gets a new ranking.
      FLCPublisherRanking targetRanking = oldTargetPublisherRankings.remove(code);
      if (targetRanking == null)
      {
        targetRanking = targetConsolidator.addFLCPublisherRanking();
        targetRanking.setPublisher(findPublisher(code, targetRanking));
      }
      targetRanking.setRank(ranking.getRank());
    }

    // What remains had no counterpart in the source and is deleted from the target.
    for (FLCPublisherRanking rankingToRemove : oldTargetPublisherRankings.values())
    {
      targetConsolidator.removeFLCPublisherRanking(rankingToRemove);
    }

    // Add a temporary ranking and remove it right away
    FLCPublisherRanking targetRanking = targetConsolidator.addFLCPublisherRanking();
    targetConsolidator.removeFLCPublisherRanking(targetRanking);
  }

  /**
   * Resolves the code against the candidates offered by the new ranking itself; a null code, or a
   * code with no matching candidate, yields null, so the ranking is left without a publisher.
   */
  private Publisher findPublisher(String pCode, FLCPublisherRanking pRanking)
  {
    if (pCode == null)
    {
      return null;
    }
    for (Object obj : pRanking.getPublisherCandidates())
    {
      Publisher pub = (Publisher)obj;
      if (pCode.equals(pub.getCode()))
      {
        return pub;
      }
    }
    return null;
  }

  @Override
  public void dispose()
  {
    // The binding context is created here rather than by the superclass, so it is released
    // separately after the superclass cleanup.
    super.dispose();
    if (mDataBindingContext != null)
    {
      mDataBindingContext.dispose();
    }
  }

}
