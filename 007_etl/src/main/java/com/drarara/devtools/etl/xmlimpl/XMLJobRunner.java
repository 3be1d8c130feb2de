/*
 * Command-line entry point that runs one XML-defined job. It expects the job file and a log
 * directory as arguments. It parses the definition into an XMLJobDefinition, runs it through a
 * JobRunner with a fresh XMLJobLog, then releases the runner's connections. Any failure prints the
 * exception chain as "--> " lines, outermost first, followed by the full stack trace.
 */
package com.drarara.devtools.etl.xmlimpl;

import com.drarara.devtools.etl.job.IJobDefinition;
import com.drarara.devtools.etl.job.JobRunner;
import com.drarara.devtools.etl.log.IJobLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;

public class XMLJobRunner {
		
	public static void main(String[] args)
	{		
		try {
			// Prints usage and exits with status 1 unless exactly two arguments are given.
			if(args.length!=2){
				System.out.println("Usage: XMLJobRunner xmlfile logdir");
				System.exit(1);
			}
			File xmlfile=new File(args[0]);
			File logdir=new File(args[1]);
			FileInputStream fis = new FileInputStream(xmlfile);
			XMLJobRunner.executeXMLETLJob(fis, logdir);		
			// Closed only when the job returns normally.
			fis.close();
		}
		catch(Exception e){ 
			// Example: "run failed" caused by "no driver" prints "--> run failed" then "--> no
			// driver".
			Exception currentEx = e;
			StringWriter friendlyMessage = new StringWriter();
			while (currentEx.getCause()!=null) 
			{
				friendlyMessage.append(new StringBuilder("--> ").append(currentEx.getMessage()).append("\n").toString());
				currentEx = (Exception) currentEx.getCause();
			}
			friendlyMessage.append(new StringBuilder("--> ").append(currentEx.getMessage()).append("\n").toString());
			System.out.println(friendlyMessage.toString());
			e.printStackTrace();
		}
	}
	public static void executeXMLETLJob(InputStream pXmlJobFileDefinition, File pLogDir) {		
		IJobDefinition def=new XMLJobDefinition(pXmlJobFileDefinition);
		XMLJobRunner.runJobDefinition(pLogDir,def);	    
	}

	/**
	 * Each call builds a new runner and a new log file. Connections are released only after
	 * execute returns.
	 */
	public static void runJobDefinition(File pLogDir, IJobDefinition def){
		JobRunner jr=new JobRunner();
		IJobLog jl=new XMLJobLog(pLogDir);
		jr.execute(def,jl);
		jr.releaseAllConnections();
	
	}

}
