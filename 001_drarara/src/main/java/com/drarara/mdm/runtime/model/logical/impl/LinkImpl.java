/*
 * Mutable description of how a link is drawn: its bend points as int arrays, a width, and whether
 * those bend points are absolute. The copy constructor reads the other link's values through its
 * getters and keeps the same list reference that getBendPoints returns.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.ILink;

import java.util.List;

public class LinkImpl implements ILink {

  private List<int[]> mBendPoints;

  private int mWidth;

  private boolean mAbsoluteBendpoint;

  /**
   * This package-private constructor leaves the bend points null, the width zero and the absolute
   * flag false until the setters run.
   */
  LinkImpl() {
    super();
  }

  public LinkImpl(final List<int[]> pBendPoints, final int pWidth,
      final boolean pAbsoluteBendpoint) {
    super();
    mBendPoints = pBendPoints;
    mWidth = pWidth;
    mAbsoluteBendpoint = pAbsoluteBendpoint;
  }

  public LinkImpl(final ILink pLink) {
    this(pLink.getBendPoints(), pLink.getWidth(), pLink.isAbsoluteBendPoints());
  }

  @Override
  public boolean isAbsoluteBendPoints() {
    return mAbsoluteBendpoint;
  }

  @Override
  public List<int[]> getBendPoints() {
    return mBendPoints;
  }

  public void setBendPoints(final List<int[]> pBendPoints) {
    mBendPoints = pBendPoints;
  }

  public void setAbsoluteBendpoint(final boolean pAbsoluteBendpoint) {
    mAbsoluteBendpoint = pAbsoluteBendpoint;
  }

  @Override
  public int getWidth() {
    return mWidth;
  }

  public void setWidth(final int pWidth) {
    mWidth = pWidth;
  }

}
