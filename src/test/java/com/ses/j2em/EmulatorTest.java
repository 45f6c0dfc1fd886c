/*
 * Checks the descriptor and the record storage with store files in a JUnit temporary folder,
 * chosen through j2em.store before any test runs. The tests read attributes of the test
 * descriptor, write and read records through GameThread's save and load helpers, check the errors
 * RecordStore gives for bad ids and use after close, and check that two handles on one store both
 * keep their writes.
 */
package com.ses.j2em;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.storage.InvalidRecordIDException;
import javax.storage.RecordStore;
import javax.storage.RecordStoreNotOpenException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.GameThread;

class EmulatorTest {

    @TempDir
    static Path store;

    @BeforeAll
    static void storeFolder() {
        // getStoreFile reads this property on every call, so setting it before the tests sends
        // each store file here.
        System.setProperty("j2em.store", store.toString());
    }

    @Test
    void descriptorAnswersItsAttributes() {
        assertEquals("Example Games", Emulator.getInstance().getAppProperty("MIDlet-Vendor"));
        assertNull(Emulator.getInstance().getAppProperty("othergames"));
    }

    @Test
    void recordsAreKeptInTheStoreFile() {
        GameThread.saveRecords("TEST", new byte[][] { { 1, 2, 3 } });
        assertArrayEquals(new byte[] { 1, 2, 3 }, GameThread.loadRecords("TEST")[0]);
        assertTrue(Emulator.getInstance().getStoreFile("TEST").isFile());

        // Saving again replaces the stored records rather than appending: only {4, 5} remains.
        GameThread.saveRecords("TEST", new byte[][] { { 4, 5 } });
        byte[][] records = GameThread.loadRecords("TEST");
        assertEquals(1, records.length);
        assertArrayEquals(new byte[] { 4, 5 }, records[0]);
        // A store never saved loads as null, not as an empty array.
        assertNull(GameThread.loadRecords("NONE"));
    }

    @Test
    void storeRefusesBadIdsAndUseAfterClose() throws Exception {
        RecordStore store = RecordStore.openStore("IDS", true);
        store.addRecord(new byte[] { 7 }, 0, 1);
        // Ids start at 1: with one record, both 0 and 2 are out of range.
        assertThrows(InvalidRecordIDException.class, () -> store.getRecord(2));
        assertThrows(InvalidRecordIDException.class, () -> store.getRecord(0));
        store.closeStore();
        assertThrows(RecordStoreNotOpenException.class, () -> store.getRecord(1));
        assertThrows(RecordStoreNotOpenException.class, () -> store.addRecord(new byte[1], 0, 1));
    }

    @Test
    void storeOpenedTwiceKeepsBothChanges() throws Exception {
        GameThread.saveRecords("TWICE", new byte[][] { { 1 } });
        RecordStore first = RecordStore.openStore("TWICE", false);
        RecordStore second = RecordStore.openStore("TWICE", false);
        // first changes record 1 and second appends record 2; after only second is closed, the
        // file holds both {2} and {3}.
        first.setRecord(1, new byte[] { 2 }, 0, 1);
        second.addRecord(new byte[] { 3 }, 0, 1);
        second.closeStore();
        byte[][] records = GameThread.loadRecords("TWICE");
        assertArrayEquals(new byte[] { 2 }, records[0]);
        assertArrayEquals(new byte[] { 3 }, records[1]);
    }
}
