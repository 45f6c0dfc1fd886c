package javax.storage;

/**
 * Thrown by RecordStore.getRecord for a record slot that holds nothing.
 */
public class RecordNotFoundException extends Exception {
}
