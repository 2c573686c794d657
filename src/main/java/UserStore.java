import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The user store: the records of a RecordStore, added and read in order.
 */
public class UserStore {

    private RecordStore recordStore = null;
    private RecordEnumeration recordEnumeration = null;

    /**
     * Create the record store when it does not exist yet.
     */
    public void create(String name) throws RecordStoreException {
        RecordStore.openRecordStore(name, true).closeRecordStore();
    }

    /**
     * Open the record store for the calls that follow.
     */
    public void open(String name) throws RecordStoreException {
        recordStore = RecordStore.openRecordStore(name, false);
    }

    /**
     * Enumerate the records of the store.
     */
    public void enumerate() throws RecordStoreException {
        recordEnumeration = recordStore.enumerateRecords(null, null, false);
    }

    /**
     * @return the next record, or null when there is none.
     */
    public byte[] nextRecord() throws RecordStoreException {
        return recordEnumeration.hasNextElement() ? recordEnumeration.nextRecord() : null;
    }

    /**
     * @return the record with the given id.
     */
    public byte[] getRecord(int id) throws RecordStoreException {
        return recordStore.getRecord(id);
    }

    /**
     * Add the string as a record.
     */
    public void addRecord(String s) {
        try {
            byte[] bytes = s.getBytes();
            recordStore.addRecord(bytes, 0, bytes.length);
        }
        catch (RecordStoreException ex) {
        }
    }

    /**
     * Close the record store.
     */
    public void close() {
        try {
            recordStore.closeRecordStore();
        }
        catch (RecordStoreException ex) {
        }
    }
}
