package javax.storage;

/**
 * Thrown for a record id outside the store. Unchecked: RecordStore.getRecord does not declare it.
 */
public class InvalidRecordIDException extends RuntimeException {
}
