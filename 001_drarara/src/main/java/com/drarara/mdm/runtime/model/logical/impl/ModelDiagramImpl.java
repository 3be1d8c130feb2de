/*
 * Holds one diagram of the model: the entity shapes placed on it, the reference and extension
 * links drawn between shapes, and flags for which labels and attributes to show. Shapes and links
 * are created only through the add methods, which build the implementation object, store it and
 * return it. The returned shapes are then passed as end points when links are added. The getters
 * hand out read-only views, so callers see later additions but cannot change the lists.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityShape;
import com.drarara.mdm.runtime.model.logical.IExtensionLink;
import com.drarara.mdm.runtime.model.logical.IModelDiagram;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.IReferenceLink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ModelDiagramImpl implements IModelDiagram {

  /**
   * The single name serves as unique name, display name and toString result.
   */
  private String mName;

  private List<IReferenceLink> mReferenceLinks = new ArrayList<>();
  private List<IEntityShape> mEntityShapes = new ArrayList<>();
  private List<IExtensionLink> mExtensionLinks = new ArrayList<>();

  /**
   * All display flags start false and change only through their setters.
   */
  private boolean mShowReferenceRoles, mShowReferenceName, mShowReferenceCardinality,
      mShowInheritLinkName, mShowInheritedAttr, mShowForeignAttr, mShowDataType;

  public ModelDiagramImpl(String pName) {
    mName = pName;
  }

  @Override
  public String getUniqueName() {
    return this.mName;
  }

  @Override
  public String getPrefixedUniqueName() {
    // Prefixes the name, e.g. a diagram named Main gives "ModelDiagram.Main".
    return new StringBuilder("ModelDiagram.").append(this.getUniqueName())
        .toString();
  }

  @Override
  public String getName() {
    return this.mName;
  }

  /**
   * unmodifiableCollection wraps the live list, so a view obtained earlier reflects shapes added
   * afterwards, and add or remove on it throws UnsupportedOperationException.
   */
  @Override
  public Collection<IEntityShape> getEntityShapes() {
    return Collections.unmodifiableCollection(mEntityShapes);
  }

  @Override
  public Collection<IReferenceLink> getReferenceLinks() {
    return Collections.unmodifiableCollection(mReferenceLinks);
  }

  @Override
  public Collection<IExtensionLink> getExtensionLinks() {
    return Collections.unmodifiableCollection(mExtensionLinks);
  }

  @Override
  public boolean isShowDataType() {
    return mShowDataType;
  }

  @Override
  public boolean isShowForeignAttr() {
    return mShowForeignAttr;
  }

  public void setShowDataType(boolean pShowDataType) {
    this.mShowDataType = pShowDataType;
  }

  public void setShowReferenceRoles(boolean pShowReferenceRoles) {
    this.mShowReferenceRoles = pShowReferenceRoles;
  }

  public void setShowReferenceName(boolean pShowReferenceName) {
    this.mShowReferenceName = pShowReferenceName;
  }

  public void setShowReferenceCardinality(boolean pShowReferenceCardinality) {
    this.mShowReferenceCardinality = pShowReferenceCardinality;
  }

  public void setShowInheritLinkName(boolean pShowInheritLinkName) {
    this.mShowInheritLinkName = pShowInheritLinkName;
  }

  public void setShowInheritedAttr(boolean pShowInheritedAttr) {
    this.mShowInheritedAttr = pShowInheritedAttr;
  }

  public void setShowForeignAttr(boolean pShowForeignAttr) {
    this.mShowForeignAttr = pShowForeignAttr;
  }

  @Override
  public boolean isShowInheritedAttr() {
    return mShowInheritedAttr;
  }

  @Override
  public boolean isShowInheritLinkName() {
    return mShowInheritLinkName;
  }

  @Override
  public boolean isShowReferenceCardinality() {
    return mShowReferenceCardinality;
  }

  @Override
  public boolean isShowReferenceName() {
    return mShowReferenceName;
  }

  @Override
  public boolean isShowReferenceRoles() {
    return mShowReferenceRoles;
  }

  /**
   * The returned shape is what later addReferenceLink or addExtensionLink calls take as their end
   * points.
   */
  public EntityShapeImpl addEntityShape(IEntity pEntity) {
    EntityShapeImpl shape = new EntityShapeImpl(pEntity);
    mEntityShapes.add(shape);
    return shape;
  }

  /**
   * Any IEntityShape is accepted here, while addExtensionLink requires EntityShapeImpl on both
   * ends; bend points, width and the absolute flag are passed unchanged to the link.
   */
  public ReferenceLinkImpl addReferenceLink(IReference pReference, IEntityShape pFromShape,
      IEntityShape pToShape, List<int[]> pBendPoints, Integer pWidth, boolean pAbsoluteBendPoints) {
    ReferenceLinkImpl refLinkImpl =
        new ReferenceLinkImpl(pReference, pFromShape, pToShape, pBendPoints, pWidth,
            pAbsoluteBendPoints);
    mReferenceLinks.add(refLinkImpl);
    return refLinkImpl;
  }

  public ExtensionLinkImpl addExtensionLink(EntityShapeImpl pFromShape, EntityShapeImpl pToShape,
      List<int[]> pBendPoints, Integer pWidth, boolean pAbsoluteBendPoints) {
    ExtensionLinkImpl linkImpl =
        new ExtensionLinkImpl(pFromShape, pToShape, pBendPoints, pWidth, pAbsoluteBendPoints);
    mExtensionLinks.add(linkImpl);
    return linkImpl;
  }

  @Override
  public String toString() {
    return mName;
  }
}
