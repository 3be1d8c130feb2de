/*
 * Signals a corrupted import source; each constructor hands its message and cause straight to
 * ImportSourceException.
 */
package com.drarara.platform.runtime.activity.dataentry;

public class CorruptedImportSourceException extends ImportSourceException
{

  public CorruptedImportSourceException()
  {
  }

  public CorruptedImportSourceException(String pMessage, Throwable pCause)
  {
    super(pMessage, pCause);
  }

  public CorruptedImportSourceException(String pMessage)
  {
    super(pMessage);
  }

  public CorruptedImportSourceException(Throwable pCause)
  {
    super(pCause);
  }

}
