/*
 * Converts content collections, maps of collections and single objects to and from Base64 strings
 * of Java object-stream data. Content is stored by local storage id only and restored by looking
 * each id up through a Queryable, so entries missing at read time are logged and dropped. The
 * writers return a string while the readers take an already open ObjectInputStream, so callers
 * must Base64-decode the string and wrap it before reading. Write failures are logged and yield
 * null rather than an exception.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.model.Content;

@Singleton
public class PersistenceUtils {

    @Inject
    public PersistenceUtils() {

    }

    /**
     * Reads one group in the layout of writeObjectCollectionsForPersistence: an int count, then
     * that many UTF ids, each resolved through queryable and appended to collection. The writer
     * stores no group count, so callers call this once per group in the same order.
     */
    public <T> void readPersistedObjectCollection
            (ObjectInputStream stream, Collection<T> collection, Queryable<T> queryable) throws IOException, SQLException
    {
        int collectionSize = stream.readInt();
        for (int i = 0; i < collectionSize; i++)
        {
            String objectKey = stream.readUTF();
            T object = queryable.queryForId(objectKey);
            if (object != null){
                collection.add(object);
            }
            else{
                DpsLog.e(DpsLogCategory.DATABASE, "Unable to find FolioPart: " + objectKey);
            }
        }
    }

    /**
     * Per group the stream holds the size followed by each item's local storage id; for groups of
     * sizes 2 and 1 it holds 2, id, id, 1, id before Base64 encoding.
     */
    public String writeObjectCollectionsForPersistence(Iterable<? extends Collection<? extends Content<?>>> objectGroupes)
            throws IOException
    {
        ByteArrayOutputStream bos = null;
        String persistedObjectGroupes = null;

        try{
            bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);

            for(Collection<? extends Content<?>> objects : objectGroupes)
            {
                // Holding the collection's monitor keeps the written size and ids consistent with
                // other code that synchronizes on the same collection while changing it.
                synchronized(objects)
                {
                    oos.writeInt(objects.size());

                    for(Content<?> object : objects)
                    {
                        oos.writeUTF(object.getLocalStorageId());
                    }
                }
            }

            // Closing flushes the object stream's buffered data into bos; encoding before this
            // would miss it.
            oos.close();
            persistedObjectGroupes = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        }
        catch(IOException e)
        {
            DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem serializing the collections of content");
        }
        finally
        {
            if(bos != null)
            {
                try
                {
                    bos.close();
                }
                catch(IOException e)
                {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem serializing the collections of content");
                }
            }
        }

        // Null when serialization failed with an IOException.
        return persistedObjectGroupes;
    }

    /**
     * Reads the layout of writeObjectMapForPersistence: entry count, then per entry the list size
     * before its key, then the ids. Null lookups are skipped, so a list can come back shorter than
     * its stored size, and an existing key in map is overwritten.
     */
    public <T> void readPersistedObjectMap
            (ObjectInputStream stream, Map<String, ArrayList<T>> map, Queryable<T> queryable) throws IOException, SQLException {

        int mapSize = stream.readInt();
        for (int i = 0; i < mapSize; i++) {
            int collectionSize = stream.readInt();
            String objectKey = stream.readUTF();
            ArrayList<T> objectCollection = new ArrayList<>();
            for (int j = 0; j < collectionSize; j++) {
                String key = stream.readUTF();
                T object = queryable.queryForId(key);
                if (object != null) {
                    objectCollection.add(object);
                }
                else {
                    DpsLog.e(DpsLogCategory.DATABASE, "Unable to find FolioPart: " + key);
                }
            }
            map.put(objectKey, objectCollection);
        }
    }

    public String writeObjectMapForPersistence
            (Map<String, ? extends Collection<? extends Content<?>>> objects)
            throws IOException
    {
        ByteArrayOutputStream bos = null;
        String persistedObjectGroupes = null;

        try{
            bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeInt(objects.size());

            for(Map.Entry<String, ? extends Collection<? extends Content<?>>> entry : objects.entrySet())
            {
                Collection<? extends Content<?>> item = entry.getValue();
                synchronized(item)
                {
                    // Size is written before the key, and readPersistedObjectMap reads them in
                    // that order; for {"a": [x, y]} the stream holds 1, 2, "a", the id of x, the
                    // id of y.
                    oos.writeInt(item.size());
                    oos.writeUTF(entry.getKey());

                    for(Content object : item)
                    {
                        oos.writeUTF(object.getLocalStorageId());
                    }
                }
            }

            oos.close();
            persistedObjectGroupes = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        }
        catch(IOException e)
        {
            DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem serializing the collections of content");
        }
        finally
        {
            if(bos != null)
            {
                try
                {
                    bos.close();
                }
                catch(IOException e)
                {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem serializing the collections of content");
                }
            }
        }

        return persistedObjectGroupes;
    }

    /**
     * Returns null both when the stream holds a null and when the class cannot be found;
     * IOException still propagates to the caller.
     */
    public Object readPersistedObject(ObjectInputStream stream) throws IOException {
        Object object = null;
        try {
            object = stream.readObject();
            if(object == null){
                DpsLog.e(DpsLogCategory.DATABASE, "Read object return null");
            }
        } catch (ClassNotFoundException e) {
            DpsLog.e(DpsLogCategory.DATABASE, "ClassNotFoundException: There was a problem de-serializing the content ");
        }
        return object;
    }

    /**
     * Uses Java serialization, so a non-serializable object raises NotSerializableException, an
     * IOException that is caught here and makes the result null.
     */
    public <T> String writeObjectForPersistence(T object) throws IOException
    {
        ByteArrayOutputStream bos;
        String persistedObject = null;

        try{
            bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            persistedObject = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            bos.close();
        }
        catch(IOException e)
        {
            DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem serializing the content");
        }

        return persistedObject;
    }
}
