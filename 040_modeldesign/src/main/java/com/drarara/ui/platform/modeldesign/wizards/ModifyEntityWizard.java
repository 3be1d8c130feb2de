/*
 * Edits an existing entity rather than creating one. init sets a localized modify title and takes
 * the owner subject itself as the entity. It then switches on auto-calc for the entity and for its
 * declared primary-key attribute when one exists.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class ModifyEntityWizard extends AbstractEntityWizard {


  @Override
  public void init( IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject ){
    super.init( pWorkUnit, pOwnerSubject );
    MetaModel lMetaModel = pWorkUnit.getMetadataProvider( ).getMetaModel( );
    this.setWindowTitle( Messages.getString( "Wizards_ModifyTitle", RWT.getLocale( ), lMetaModel.getClassLabel( Entity.class, RWT.getLocale( ) ) ) );
    // entity is a field inherited from AbstractEntityWizard; an owner that is not an Entity makes
    // the cast throw.
    entity = ( Entity )getOwnerSubject( );
    entity.setAutoCalc(true);
    // Entities without a declared primary-key attribute skip this step.
    if( entity.getDeclaredPKAttribute( ) != null ){
      entity.getDeclaredPKAttribute( ).setAutoCalc( true );
    }
  }

}
