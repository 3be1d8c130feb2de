package com.drarara.ui.commons.util.wizards;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Runs the parsing of an uploaded file under a blocking progress monitor of the page's wizard container. A request arriving while a parse runs is queued and run
 * after the current one.
 */
public final class UploadParseRunner
{
  /** The page whose shell the progress monitor is hosted under and which receives the status message. */
  private final WizardPage mPage;
  /** The status message shown on the page while the parse runs. */
  private final String mStatusMessage;
  /** The parse to run and its state. */
  private final ParseOperation mOperation;

  /** True while a parse is running, used to refuse a concurrent parse request. */
  private boolean mParseInFlight;
  /** The file queued by a request that arrived mid-parse, drained once the current parse finishes. */
  private File mPendingFile;

  /**
   * Creates a parse runner bound to the given page.
   *
   * @param pPage          the wizard page to block and message while parsing.
   * @param pStatusMessage the message shown on the page during the parse.
   * @param pOperation     the parse to run.
   */
  public UploadParseRunner(WizardPage pPage, String pStatusMessage, ParseOperation pOperation)
  {
    mPage = pPage;
    mStatusMessage = pStatusMessage;
    mOperation = pOperation;
  }

  /**
   * @return {@code true} while a parse is running.
   */
  public boolean isParseInFlight()
  {
    return mParseInFlight;
  }

  /**
   * Runs the parse under a blocking progress monitor. A request arriving while a parse runs is queued and run once the current one finishes; only the last queued
   * request is kept.
   *
   * @param pUploadedFile the uploaded file to parse.
   */
  public void parseUpload(File pUploadedFile)
  {
    // Only the latest queued file is kept; e.g. uploads A, B, C arriving during one parse leave
    // only C to run next.
    if (mParseInFlight)
    {
      // A parse is already running; queue this file instead of starting a second one.
      mPendingFile = pUploadedFile;
      return;
    }

    mParseInFlight = true;
    try
    {
      File fileToParse = pUploadedFile;
      // Loops until no file was queued during the last parse; a request that arrives during a
      // parse is run before this method returns.
      while (fileToParse != null)
      {
        // Cleared before each parse so only requests arriving during this parse cause another
        // iteration.
        mPendingFile = null;
        parseOnce(fileToParse);
        fileToParse = mPendingFile;
      }
    }
    finally
    {
      mParseInFlight = false;
      // Cleared in finally so an exception does not leave a stale file for the next call.
      mPendingFile = null;
    }
  }

  /**
   * Runs a single parse of the given file under a blocking progress monitor and hands the outcome to the operation.
   *
   * @param pUploadedFile the uploaded file to parse.
   */
  private void parseOnce(File pUploadedFile)
  {
    IWizard wizard = mPage.getWizard();
    IWizardContainer container = wizard == null ? null : wizard.getContainer();
    // With no usable container no parse runs and finished is not called for this file.
    if (container == null || container.getShell() == null || container.getShell().isDisposed())
    {
      // No usable container; skip the parse.
      return;
    }

    // Reset happens only once a parse is sure to run, so skipped requests keep the previous state.
    mOperation.reset();

    Throwable failure = RunnableWithProgressUtil.runBlockingInWizard(container, mPage, mStatusMessage, pMonitor -> {
      try
      {
        mOperation.parse(pUploadedFile);
      }
      catch (IOException e)
      {
        // IOException is wrapped so the context reports it; runBlocking unwraps it before it
        // reaches finished.
        throw new InvocationTargetException(e);
      }
    });

    // Receives null on success or when the wizard could not run, an InterruptedException on
    // cancellation, otherwise the parse exception.
    mOperation.finished(failure);
  }

  /**
   * The work performed by an {@link UploadParseRunner}.
   */
  public interface ParseOperation
  {
    /**
     * Clears any state left by a previous parse, called before each run.
     */
    void reset();

    /**
     * Parses the given uploaded file.
     *
     * @param pUploadedFile the file to parse.
     * @throws IOException if the file cannot be read.
     */
    void parse(File pUploadedFile) throws IOException;

    /**
     * Called once the parse finishes, successfully or not.
     *
     * @param pFailure the parse failure, or {@code null} on success.
     */
    void finished(Throwable pFailure);
  }
}
