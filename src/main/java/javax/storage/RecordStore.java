/*
 * Keeps numbered byte-array records in memory and rewrites the whole backing file after each add
 * or set. The Emulator supplies that file for the store name. openStore hands out one shared
 * instance per name from a static map. It loads the store from its file when the store is not in
 * the map, or creates an empty one when asked. closeStore removes the store from the map, so the
 * next open reads the file again. Record ids start at 1 and map to list index id minus one. A null
 * entry is a free slot.
 */
package javax.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.ses.j2em.Emulator;

/**
 * javax.storage.RecordStore
 * Explanation
 * 
 * RecordStore allows your midlet to write file that it can use later in the persistent
 * (hard disk) storage. It does not bind record-by-record to the file; it loads and saves
 * the whole file instead.
 * 
 */
public final class RecordStore {

    /**
     * Maps a store name to its RecordStore and holds only open stores, because closeStore removes
     * them.
     */
    private static Map openStores = new HashMap();

    private String name;

    private ArrayList records;

    /**
     * Cleared by closeStore. Each public instance method calls checkOpen before using the records.
     */
    private boolean open;

    private long lastModified;

    /**
     * Incremented on each persist and written as the first int of the file. loadStore restores it.
     */
    private int version;

    private RecordStore(String name) {
        this.name = name;
        records = new ArrayList();
        open = true;
        lastModified = System.currentTimeMillis();
        version = 0;
    }

    private void checkOpen() throws RecordStoreNotOpenException {
        if (!open) {
            throw new RecordStoreNotOpenException();
        }
    }

    /**
     * The time and version are updated before writing, so the file carries the new values. Write
     * errors are only printed, and the in-memory records keep the change.
     */
    private void persist() {
        lastModified = System.currentTimeMillis();
        version++;

        int i, len;

        File file = Emulator.getInstance().getStoreFile(name);
        try {
            // Creates the missing directories, so the first save of a new store can open its file.
            file.getParentFile().mkdirs();
            byte[] record = null;

            // record file structure
            // | version | last updated | number of records | record size | data |
            // | 4 | 8 | 4 | 4 | ...
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));

            dos.writeInt(version);
            dos.writeLong(lastModified);
            len = records.size();
            dos.writeInt(len);
            for (i = 0; i < len; i++) {
                record = (byte[]) records.get(i);
                // A null slot is written as length 0. On load, a length of 0 becomes a null slot
                // again, and so does a record that was empty.
                if (record != null) {
                    dos.writeInt(record.length);
                    dos.write(record);
                } else {
                    dos.writeInt(0);
                }
            }
            dos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
			e.printStackTrace();
		}
    }

    public final int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreNotOpenException {
        int pos;

        // The stored record is a private copy of data from offset for numBytes bytes.
        byte[] copyData = new byte[numBytes];
        System.arraycopy(data, offset, copyData, 0, numBytes);

        checkOpen();

        // first free slot
        for (pos = 0; pos < records.size() && records.get(pos) != null; pos++)
            ;

        // After the scan, pos is the index of the first null slot, or the list size. Adding one
        // makes it a 1-based id. Example: with [a, null, b] the scan stops at 1, so id 2 reuses
        // slot 1. With [a, b] it stops at 2, so id 3 is greater than the size and the record is
        // appended.
        pos++;

        if (pos <= records.size()) {
            records.set(pos - 1, copyData);
        } else {
            records.add(copyData);
        }

        persist();
        return pos;
    }

    public final void closeStore() throws RecordStoreNotOpenException {
        checkOpen();
        open = false;
        // a closed store is reloaded from its file on the next open
        openStores.remove(name);
    }

    public final int getNumRecords() throws RecordStoreNotOpenException {
        checkOpen();
        return records.size();
    }

    public final byte[] getRecord(int recordId) throws RecordNotFoundException {
        byte[] result = null;

        checkOpen();
        // Ids outside 1..size throw InvalidRecordIDException. A freed slot throws
        // RecordNotFoundException. The stored array itself is returned.
        if (recordId <= 0 || recordId > records.size()) {
            throw new InvalidRecordIDException();
        }
        recordId--;

        result = (byte[]) records.get(recordId);
        if (result == null) {
            throw new RecordNotFoundException();
        }

        return result;
    }

    public static RecordStore openStore(String name, boolean create) {
        // A store found in the map is open and is returned as is. Otherwise the file is tried,
        // then creation if allowed. The result is null when the store does not exist and create is
        // false.
        RecordStore store = (RecordStore) openStores.get(name);
        if (store == null) {
            store = loadStore(name);
            if (store != null) {
                openStores.put(name, store);
            }
        }
        if (store == null && create) {
            store = new RecordStore(name);
            openStores.put(name, store);
        }
        return store;
    }

    public final void setRecord(int recordId, byte[] data, int offset, int numBytes)
            throws InvalidRecordIDException, RecordStoreNotOpenException {

        checkOpen();
        // Only existing ids 1..size are accepted, so setRecord can fill a freed slot but cannot
        // lengthen the list.
        if (recordId <= 0 || recordId > records.size()) {
            throw new InvalidRecordIDException();
        }
        byte[] copyData = new byte[numBytes];
        System.arraycopy(data, offset, copyData, 0, numBytes);
        records.set(recordId - 1, copyData);
        persist();

    }

    private static RecordStore loadStore(String name) {
        File file;
        RecordStore store = null;
        FileInputStream fis;
        int length;
        file = Emulator.getInstance().getStoreFile(name);
        // A missing file returns null, which leaves openStore to decide whether to create the
        // store.
        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
                store = new RecordStore(name);

                DataInputStream dis = new DataInputStream(fis);
                store.version = dis.readInt();
                store.lastModified = dis.readLong();
                int numRecords = dis.readInt();
                store.records.ensureCapacity(numRecords);
                for (int i = 0; i < numRecords; i++) {
                    byte[] rec = null;
                    // Each record is a length followed by that many bytes. readFully blocks until
                    // the whole record is read or throws at the end of the file.
                    if ((length = dis.readInt()) != 0) {
                        rec = new byte[length];
                        dis.readFully(rec);
                    }
                    store.records.add(rec);
                }
                dis.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return store;
    }
}
