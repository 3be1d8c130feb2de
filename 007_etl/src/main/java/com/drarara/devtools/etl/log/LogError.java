/*
 * Packs a return code and an exception into one error record, flattening the exception's cause
 * chain into a single short message.
 */
package com.drarara.devtools.etl.log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogError
{
	private String mReturnCode="0";
	private String mSimpleMessage="Success";
	private Exception mException=null;
	/**
	 * Messages are concatenated from outermost to innermost with no separator, so "load failed"
	 * caused by "timeout" becomes "load failedtimeout". With a null exception the message stays
	 * "Success", but the return code is still replaced by pReturnCode.
	 */
	public LogError(String pReturnCode, Exception pException)
	{
		mReturnCode=pReturnCode;
		mException=pException;
		if(mException!=null)
		{
			StringBuilder simpleMessage=new StringBuilder();
			Exception currentEx = mException;
			while (currentEx.getCause()!=null) 
			{
				simpleMessage.append(currentEx.getMessage());
				currentEx = (Exception) currentEx.getCause();
			}
			simpleMessage.append(currentEx.getMessage()); // Most inner exception 
			mSimpleMessage=simpleMessage.toString();			
		}
	}
	public String getReturnCode()
	{
		return mReturnCode;
	}
	public String getSimpleMessage()
	{
		return mSimpleMessage;
	}
	/**
	 * Both stack trace methods need an error record built with a non-null exception.
	 */
	public String getStackTrace()
	{
		StringWriter sw = new StringWriter();
		mException.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
	public void printStacktrace(PrintWriter p)
	{
		mException.printStackTrace(p);
	}
}
