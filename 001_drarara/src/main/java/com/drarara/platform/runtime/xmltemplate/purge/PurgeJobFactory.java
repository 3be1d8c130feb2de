/*
 * Builds a purge job from an XML template that JAXB unmarshals, running template strings through a
 * script interpreter against one shared binding map. getPurgeJob walks the policy's entity
 * retentions. Each entity that is not FOREVER gets a data purge phase, and its delete tasks are
 * interpreted while the bindings hold that entity's values. Afterwards, if no entity is FOREVER,
 * the bindings are reset to policy-wide values and the repository and end tasks are added. The
 * template is parsed once per instance, and the bindings persist across calls.
 */
package com.drarara.platform.runtime.xmltemplate.purge;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IPurgeJob;
import com.drarara.mdm.runtime.model.integration.impl.DBQueryTaskDefinition;
import com.drarara.mdm.runtime.model.integration.impl.DBUpdateTaskDefinition;
import com.drarara.mdm.runtime.model.integration.impl.PurgeDataPhaseImpl;
import com.drarara.mdm.runtime.model.integration.impl.PurgeJobImpl;
import com.drarara.mdm.runtime.model.integration.impl.PurgeRepositoryTask;
import com.drarara.mdm.runtime.model.logical.IRuntimeEntityRetention;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;
import com.drarara.mdm.runtime.model.logical.RetentionTimeUnit;
import com.drarara.mdm.runtime.model.logical.RetentionType;
import com.drarara.platform.runtime.xmltemplate.purge.jaxb.DBTask;
import com.drarara.platform.runtime.xmltemplate.purge.jaxb.DataLocPhase;
import com.drarara.platform.runtime.xmltemplate.purge.jaxb.ObjectFactory;
import com.drarara.platform.runtime.xmltemplate.purge.jaxb.PurgeTaskTemplate;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * Factory to build the purge job based on the template and the retention
 * configuration.
 */
public class PurgeJobFactory {
	/**
	 * Names of binding variables that template scripts read; the entity itself is also bound,
	 * under the literal key "entityRetention".
	 */
	private static final String VAR_TIME_DURATION = "timeDuration";
	private static final String VAR_TIME_UNIT = "timeUnit";
	private static final String VAR_PURGE_ALL = "purgeAll";
	
	private byte[] mBytes = null;
	/**
	 * Entries are overwritten, never cleared, so values set for one entity stay visible to the
	 * next entity and to later getPurgeJob calls.
	 */
	private Map<String,Object> mBindings = new HashMap<>(); 
	private PurgeTaskTemplate mPurgeTaskTemplate = null;
	private ThreadSafeInterpreter mInterpreter;
    
	public PurgeJobFactory(byte[] pXMLBytes,ThreadSafeInterpreter pInterpreter){
		mBytes = pXMLBytes;
		mInterpreter = pInterpreter;
	}

	/**
	 * Created on first use and then shared by every instance.
	 */
	private static JAXBContext sJaxbContext = null;
	
	private JAXBContext getJaxbContext() throws JAXBException {
		if(sJaxbContext == null){
			sJaxbContext = JAXBContext.newInstance(ObjectFactory.class);
		}
		return sJaxbContext;
	}

	private PurgeTaskTemplate getTemplate() {
		// Unmarshals only on the first call and caches the result; a JAXBException is rethrown
		// unchecked.
		if (mPurgeTaskTemplate == null) {
			ByteArrayInputStream stream = new ByteArrayInputStream(mBytes);
			try {
				JAXBContext jaxbContext = getJaxbContext();
				Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
				mPurgeTaskTemplate = (PurgeTaskTemplate) unmarshaller
						.unmarshal(stream);
			} catch (JAXBException e) {
				throw new RuntimeException(e);
			} finally {
				IOUtil.closeQuietly(stream);
			}
		}
		return mPurgeTaskTemplate;
	}

	private IDBTaskDefinition getDeleteTaskDefinition(DBTask dbTask) {
		DBUpdateTaskDefinition deleteDefinition = new DBUpdateTaskDefinition(
				interpretProp(dbTask.getName()));
		// Delete tasks commit after running, count deleted rows and do not tolerate errors.
		deleteDefinition.setCommitPostExecute(true);
		deleteDefinition.setDeleteCounter(true);
		deleteDefinition.setErrorOK(false);
		// The SQL is kept untrimmed, while the condition and the action below have their
		// whitespace collapsed by trimExpr.
		deleteDefinition.setSQL(interpretCode(dbTask.getSql(),false));
		deleteDefinition.setExecuteWhenCondition(interpretCode(dbTask.getExecuteWhenCondition()));
		deleteDefinition.setPostExecuteAction(interpretCode(dbTask.getPostExecuteAction()));
		
		// We don't use counters except delete counter
		deleteDefinition.setInsertCounter(false);
		deleteDefinition.setUpdateCounter(false);
		deleteDefinition.setMergeCounter(false);
		deleteDefinition.setErrorCounter(false);
		
		return deleteDefinition;
	}

	private IDBTaskDefinition getSelectTaskDefinition(DBTask dbTask) {
		DBQueryTaskDefinition selectDefinition = new DBQueryTaskDefinition(
				interpretProp(dbTask.getName()));
		selectDefinition.setErrorOK(false);
		selectDefinition.setSQL(interpretCode(dbTask.getSql(),false));
		selectDefinition.setExecuteWhenCondition(interpretCode(dbTask.getExecuteWhenCondition()));
		selectDefinition.setPostExecuteAction(interpretCode(dbTask.getPostExecuteAction()));
		selectDefinition.setSelectCounter(true);
		
		return selectDefinition;
	}

	/**
	 * Uses fixed lengths of 30 days per month and 365 days per year; for example, 2 WEEK gives 14
	 * days, which is 336 hours. A null unit gives 0, so that entity never becomes the longest
	 * retention.
	 */
	private long getDurationInHour(Integer pDuration,RetentionTimeUnit pUnit){
		if(pUnit == null){
			return 0;
		}
		switch (pUnit) {
		case DAY:
			return TimeUnit.DAYS.toHours(pDuration);
		case HOUR:
			return pDuration;
		case MONTH:
			return TimeUnit.DAYS.toHours(pDuration*30);
		case WEEK:
			return TimeUnit.DAYS.toHours(pDuration*7);
		case YEAR:
			return TimeUnit.DAYS.toHours(pDuration*365);
		default:
			throw new IllegalStateException("Not supported"+pUnit);
		}
	}
	
	
	public IPurgeJob getPurgeJob(IRuntimeRetentionPolicy pRetentionPolicy) {
		PurgeJobImpl purgeJob = new PurgeJobImpl();
		PurgeTaskTemplate pt = getTemplate();
		DataLocPhase dlp = pt.getData();
		// Tracks the longest timed retention, compared in hours so that units can mix: 2 WEEK
		// (336) beats 10 DAY (240).
		int biggestRetentionDay = 0;
		RetentionTimeUnit biggestRetentionUnit = null;
		long biggestRetentionDayInHour = 0;
		boolean  foreverInEntity = false;
		boolean neverInAllEntities = true;
		boolean allEntitiesAreForever= true;
		
		for (IRuntimeEntityRetention entityRetention : pRetentionPolicy
				.getEntityRetentions()) {
			// A FOREVER entity gets no phase, but it stops the repository and end tasks from being
			// added.
			if (RetentionType.FOREVER.equals(entityRetention.getType())) {
				foreverInEntity = true;
				continue;
			}
			allEntitiesAreForever = false;
			// Bindings must be set before the phase name and the tasks below are interpreted,
			// because interpretation reads them.
			mBindings.put("entityRetention", entityRetention);
			
			PurgeDataPhaseImpl purgeDataPhase = new PurgeDataPhaseImpl(
					interpretProp(dlp.getTablePurge().getName()));
			purgeJob.addDataPurgePhase(purgeDataPhase);
			
			if (RetentionType.NEVER.equals(entityRetention.getType())) {
				// A NEVER entity purges all its data; the time unit and duration keep whatever an
				// earlier entity left.
				mBindings.put(VAR_PURGE_ALL, true);
				
			} else {
				neverInAllEntities = false;
				long duration = getDurationInHour(entityRetention.getDuration(),entityRetention.getUnit());
				// The strict comparison keeps the first of several equally long retentions.
				if(duration > biggestRetentionDayInHour){
					biggestRetentionDay = entityRetention.getDuration();
					biggestRetentionUnit = entityRetention.getUnit();
					biggestRetentionDayInHour = duration;
				}
				mBindings.put(VAR_PURGE_ALL, false);
				mBindings.put(VAR_TIME_UNIT, entityRetention.getUnit().toString());
				mBindings.put(VAR_TIME_DURATION,entityRetention.getDuration());
			}
			// Every task of the table purge phase becomes a delete task, rebuilt for each entity.
			for (DBTask dbTask : dlp.getTablePurge().getTasks()) {
				IDBTaskDefinition withTargetSelectDef = getDeleteTaskDefinition(dbTask);
				purgeDataPhase.addPurgeTask(withTargetSelectDef);
			}
			
		}
		
		// No purge needed
		if(allEntitiesAreForever){
			// Also reached when the policy has no entity retentions, because the flag starts true.
			return null; // Only FOREVER
		}
		
		// The bindings switch to policy-wide values: purge all if every non-FOREVER entity is
		// NEVER, otherwise the longest retention found.
		if (!foreverInEntity  ) {
			// No entity is kept forever: the repository is purged as well
			if(neverInAllEntities){
				mBindings.put(VAR_PURGE_ALL, true);
			}else{
				mBindings.put(VAR_PURGE_ALL, false);
				mBindings.put(VAR_TIME_UNIT, biggestRetentionUnit.toString());
				mBindings.put(VAR_TIME_DURATION,biggestRetentionDay);
			}

			// The init task is built as a counting select task, and the customTask string is
			// passed on uninterpreted.
			PurgeRepositoryTask prt = new PurgeRepositoryTask(
					getSelectTaskDefinition(pt.getRepo().getInit()), pt
							.getRepo().getCustomTask());
			purgeJob.setPurgeRepositoryTask(prt);
			
			// Last phase
			IDBTaskDefinition deleteEventsTaskDef = getDeleteTaskDefinition(pt
					.getEnd());
			purgeJob.setFinishPurgeTask(deleteEventsTaskDef);
		}
		return purgeJob;
	}
	
	private String interpretProp(String prop){
		if(prop == null){
			return null;
		}
		// Braces mark embedded code, so "T_{a}" becomes "T_<%=a%>". Without braces the length is
		// unchanged and the text is returned as is.
		String newPropToInterpret = prop.replace("{", "<%=").replace("}", "%>");
		if(newPropToInterpret.length() == prop.length()){ // No code detected
			return prop;
		}
		String results = mInterpreter.interpret(newPropToInterpret, mBindings);
		// A script that yields the text "null" produces a real null.
		if("null".equals(results)){ // In script
			return null;
		}
		return results;
	}
	
	private String interpretCode(String code){		
		return interpretCode(code, true);
	}
	
	private String interpretCode(String code,boolean pTrimResult){
		if(code == null){
			return null;
		}
		// Code is interpreted whole, with no brace translation.
		String results = mInterpreter.interpret(code, mBindings);
		return pTrimResult ? trimExpr(results): results;
	}
	
	private String trimExpr(String expr){
		if(expr == null){
			return null;
		}
		// Collapses each run of whitespace to one space and trims the ends, so "a\n  b " becomes
		// "a b".
		return expr.replaceAll("\\s+"," ").trim();
	}
	
}
