package com.drarara.ui.platform.data.application;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * This workbench advisor creates the window advisor, and specifies the perspective id for the
 * initial window.
 */
public class DataApplicationAdvisor extends WorkbenchAdvisor {

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.application.WorkbenchAdvisor#getInitialWindowPerspectiveId()
   */
  public String getInitialWindowPerspectiveId() {

    // This perspective id must match a perspective registered in the plug-in; otherwise the first
    // window has no initial layout.
    return "com.drarara.ui.platform.data.databenchPerspective";
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.ui.application.WorkbenchAdvisor#createWorkbenchWindowAdvisor(org.eclipse.ui.application
   * .IWorkbenchWindowConfigurer)
   */
  public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
    // Each workbench window gets its own DataWindowAdvisor built from that window's configurer.
    return new DataWindowAdvisor(configurer);
  }
}
