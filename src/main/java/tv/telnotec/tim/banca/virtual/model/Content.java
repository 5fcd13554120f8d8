/*
 * A persistable item that operations can act on, exposing its download size and local storage id.
 */
package tv.telnotec.tim.banca.virtual.model;

import tv.telnotec.tim.banca.virtual.library.operation.OperationOwner;
import tv.telnotec.tim.banca.virtual.persistence.Persistable;

public interface Content<T> extends OperationOwner, Persistable {
    public long getDownloadSize();

    public String getLocalStorageId();
}
