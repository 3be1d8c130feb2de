/*
 * Holds the saved job-log filters, kept sorted by name, plus one optional quick filter. The list
 * is bound to XML under the root element filters, while @XmlTransient keeps the quick filter and
 * comparator out of the binding. Query code reads getAllFilters, which builds a new list with the
 * quick filter appended last.
 */
package com.drarara.ui.platform.console.dsql;

import com.drarara.mdm.ws.admin.JobLogFilterType;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@XmlRootElement(name = "filters")
public class JobLogFilters implements IFilters<JobLogFilterType> {
  private List<JobLogFilterType> mFilters = new ArrayList<JobLogFilterType>();
  @XmlTransient
  private JobLogFilterType mQuickFilter = null;
  @XmlTransient
  private Comparator<JobLogFilterType> mComparator = JobLogFilterComparator.instance();

  public JobLogFilters() {
  }

  @Override
  public List<JobLogFilterType> getFilters() {
    return mFilters;
  }

  public void add(JobLogFilterType pFilter) {
    mFilters.add(pFilter);
    Collections.sort(mFilters, mComparator);
  }

  public void setFilters(List<JobLogFilterType> pFilters) {
    this.mFilters = pFilters;
    // The caller's list is stored by reference, so this sorts that same list in place.
    Collections.sort(mFilters, mComparator);
  }

  @Override
  @XmlTransient
  public JobLogFilterType getQuickFilter() {
    return this.mQuickFilter;
  }

  public void setQuickFilter(JobLogFilterType pQuickFilter) {
    this.mQuickFilter = pQuickFilter;
  }

  /**
   * Return the list of filter containing the quick filter if set.
   * 
   * @return the list of filter
   */
  public List<JobLogFilterType> getAllFilters() {
    // Returns null, not an empty list, when there is neither a quick filter nor a saved filter.
    if (mQuickFilter == null && (mFilters == null || mFilters.isEmpty())) {
      return null;
    }
    List<JobLogFilterType> filter = new ArrayList<JobLogFilterType>(mFilters);
    if (mQuickFilter != null) {
      filter.add(mQuickFilter);
    }
    return filter;
  }

}
