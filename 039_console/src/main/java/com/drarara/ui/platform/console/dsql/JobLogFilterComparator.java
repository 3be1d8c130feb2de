/*
 * Orders job-log filters by name with String.compareTo, which is case-sensitive, so "Zeta" sorts
 * before "alpha"; one shared instance comes from instance().
 */
package com.drarara.ui.platform.console.dsql;

import com.drarara.mdm.ws.admin.JobLogFilterType;

import java.util.Comparator;

public class JobLogFilterComparator implements Comparator<JobLogFilterType> {
  private final static JobLogFilterComparator sInstance = new JobLogFilterComparator();

  public static JobLogFilterComparator instance() {
    return sInstance;
  }

  @Override
  public int compare(JobLogFilterType pO1, JobLogFilterType pO2) {
    return pO1.getName().compareTo(pO2.getName());
  }

}
