/*
 * Checks that a domain collection iterated in a realm keeps its view while another thread adds a
 * doc, and takes in that doc only when the realm runs its queued work. The fake realm is current
 * only on the test thread and keeps asyncExec runnables in a list, so the test chooses when that
 * work runs.
 */
package com.drarara.ui.commons.mda.databinding;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitTest;
import com.drarara.commons.mda.workunit.WorkUnitTest.Doc;
import com.drarara.commons.mda.workunit.WorkUnitTest.Folder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.databinding.observable.Realm;
import org.junit.jupiter.api.Test;

/**
 * The set of a domain collection that a viewer reads in its realm.
 */
class DomainObservableCollectionTest {

	@Test
	void aDocAddedOnAnotherThreadReachesTheSetOnlyInTheRealm() throws Exception {
		final Thread realmThread = Thread.currentThread();
		final List<Runnable> queued = new ArrayList<>();
		Realm realm = new Realm() {
			@Override
			public boolean isCurrent() {
				return Thread.currentThread() == realmThread;
			}

			@Override
			public void asyncExec(Runnable pRunnable) {
				queued.add(pRunnable);
			}
		};
		try (IWorkUnit wu = WorkUnitTest.newDomain(false).getRealm((String) null).createWorkUnit("alice")) {
			Folder f = new Folder(wu.getObjMgr());
			f.addDoc("a");
			f.addDoc("b");
			List<String> seen = new ArrayList<>();
			List<Object> changes = new ArrayList<>();
			Realm.runWithDefault(realm, () -> {
				DomainObservableCollection docs = new DomainObservableCollection(wu, f, "docs", Doc.class);
				docs.addSetChangeListener(changes::add);
				// The iterator is taken before the third doc exists, and it is expected to go on
				// giving only a and b.
				Iterator<?> it = docs.iterator();
				seen.add(((Doc) it.next()).getName());
				Thread other = new Thread(() -> f.addDoc("c"));
				other.start();
				try {
					// Joining makes sure the add has finished before iteration goes on, so the
					// result does not depend on timing.
					other.join();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				seen.add(((Doc) it.next()).getName());
				// Running the queued work brings c into the set and raises the one change event
				// that the test counts.
				queued.forEach(Runnable::run);
				docs.forEach(d -> seen.add(((Doc) d).getName()));
			});
			assertEquals(List.of("a", "b", "a", "b", "c"), seen);
			assertEquals(1, changes.size());
		}
	}
}
