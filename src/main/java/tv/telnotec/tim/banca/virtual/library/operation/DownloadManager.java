/*
 * Lets downloads be monitored, the queue be trimmed to its top entry, and archiving be reported.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import tv.telnotec.tim.banca.virtual.model.Folio;

public interface DownloadManager {
    public void monitor(final BaseFolioDownload<?> download);

    public void clearDownloadQueueExceptTop();

    public void informOfArchive(final Folio folio);
}
