package javax.storage;

/**
 * Thrown by a RecordStore that is used after it was closed. Unchecked: RecordStore.getRecord does not declare it.
 */
public class RecordStoreNotOpenException extends RuntimeException {
}
