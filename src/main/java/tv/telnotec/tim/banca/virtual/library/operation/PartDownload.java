/*
 * Downloads one folio part as a zip into a temp file, checks its MD5 and unpacks it under the
 * part's root directory, then marks the part installed. doWork records the target version and
 * calls doProgressiveDownload, which runs download, validate and extract in that order. download
 * resumes from the temp file's length when the server's response code allows ranges, and between
 * buffer writes it can pause, suspend or cancel. establishConnection and download share
 * _bytesDownloaded, _contentLength and _serverSupportsRange, while one lazily created Progress
 * object collects the downloaded, validated and extracted counts. Progress updates are throttled
 * to one per 250 ms, except a final one.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.Formatter;
import java.util.concurrent.CancellationException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.distribution.DistributionService;
import tv.telnotec.tim.banca.virtual.folioview.controller.NavigationController;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.DistributionException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.PartDownloadException;
import tv.telnotec.tim.banca.virtual.logging.LoggingService;
import tv.telnotec.tim.banca.virtual.model.Content;
import tv.telnotec.tim.banca.virtual.model.FolioPart;
import tv.telnotec.tim.banca.virtual.persistence.PostConstruct;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.HttpUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.factories.StreamFactory;

/**
 * Operation implementation that handles the actual downloading and extracting of a {@link FolioPart} instance.
 *
 */
public class PartDownload extends Operation<PartDownload.Progress> implements PostConstruct {

	@Inject DistributionService _distributionService;
	@Inject BackgroundExecutor _executor;
	@Inject FileUtils _fileUtils;
	@Inject LoggingService _loggingService;
	@Inject NavigationController _navigationController;
	@Inject StreamFactory _streamFactory;
	/**
	 * Part being downloaded; it is also set as the operation's owner in postConstruct.
	 */
	protected FolioPart<?> _part = null;
	/**
	 * Starts true so the first request asks to resume from any bytes already on disk; each
	 * response code then resets it.
	 */
	private boolean _serverSupportsRange = true;
	/**
	 * Zero until a connection has reported a Content-Length, so the first pass never skips the
	 * download on this test alone.
	 */
	private long _contentLength = 0;
	/**
	 * Bytes already in the temp file; used both as the resume offset and as the downloaded count
	 * in progress.
	 */
	private long _bytesDownloaded = 0;
	/**
	 * Starting at -1 lets the first update through, since any current time minus -1 exceeds 250.
	 */
	private long _lastProgressTime = -1L;

	/**
	 * Initializes a new cancelable, pausable {@code PartDownload} instance for the given part.
	 * @param part The part to download.
	 */
	public PartDownload(final FolioPart<?> part)
	{
		super(true);
		_part = part;
		_isCancelable = true;
		_isPausable = true;
		_isDeterminate = true;
		_isFailureTerminal = true;
	}

	@Override
	public void postConstruct()
	{
		super.postConstruct();

		// The part becomes the owner only after base initialization has run.
		setOwner(_part);
	}

	@Override
	protected void updateProgress(final Progress p)
	{
		// Throttle how fast progress updates can be.
		final long time = System.currentTimeMillis();

		// Example: last update sent at 1000 ms; one at 1200 ms is dropped, one at 1251 ms is sent.
		// A final progress always passes, so the finished state is never lost to throttling.
		if(p.isFinal() || (time - _lastProgressTime) > 250)
		{
			_lastProgressTime = time;
			super.updateProgress(p);
		}
	}

	public FolioPart<?> getPart()
	{
		return _part;
	}

	@Override
	public void doWork() throws Throwable
	{
		if(_part == null)
		{
			throw new IllegalStateException("setPart was never called for PartDownload");
		}

		DpsLog.v(DpsLogCategory.DOWNLOAD, "%s Size: %s bytes", _part.getId(), _part.getDownloadSize());
		// The installed version is recorded before downloading; cleanUp resets it to -1 on a
		// non-failed end. A persist failure is only logged, so the download still proceeds.
		_part.setInstalledVersion(_key, _part.getCurrentServerVersion());
		try
		{
			_part.persist();
		}

		catch (final SQLException e)
		{
			DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to persist part.");
		}

		doProgressiveDownload();
	}

	private void doProgressiveDownload() throws Throwable
	{
		long start = System.currentTimeMillis();

		// A temp file left by an earlier attempt sets the resume offset to its current length.
		if(_part.getTempFile(_key).exists())
		{
			_bytesDownloaded = (int)_part.getTempFile(_key).length();
		}
		_part.persist();

		// Skips the network step when enough bytes are already on disk. Example: download size
		// 5000 and a 5000-byte temp file go straight to validation. A download size of -1 disables
		// that half of the test, and a content length of 0 (not yet known) disables the other.
		if((_contentLength == 0 || _bytesDownloaded < _contentLength) &&
			(_part.getDownloadSize() == -1 || _bytesDownloaded < _part.getDownloadSize()))
		{
			try
			{
				download();
			}

			catch (DistributionException e)
			{
				// A 416 response means the requested offset is not satisfiable, which happens when
				// the temp file already holds everything. It is swallowed so the existing file is
				// validated; every other distribution error is logged and rethrown.
				if(e.getResponseCode() != 416)
				{
					LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
					payload.message = e.getMessage();

					_loggingService.createLogBuilder()
							.setIssueId(_part.getFolio().getId())
							.setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
							.setClientEventErrorType(LoggingService.ClientEventErrorType.INCOMPLETE_DOWNLOAD)
							.setArticleId(_part.getId())
							.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.REQUEST_FAILED)
							.setPayload(payload)
							.send();												
					throw e;
				}
			}
		}
		DpsLog.v(DpsLogCategory.DOWNLOAD, "%s Down: %sms", _part.getId(), System.currentTimeMillis() - start);

		start = System.currentTimeMillis();
		try
		{
			validate();
		}
		catch(final NoSuchAlgorithmException e)
		{
			// No MD5 digest was available, but this doesn't necessarily affect successful download
			// of the part. Continue on to extraction.
			DpsLog.w(DpsLogCategory.DOWNLOAD, e);
		}
		DpsLog.v(DpsLogCategory.DOWNLOAD, "%s Val: %sms", _part.getId(), System.currentTimeMillis() - start);

		start = System.currentTimeMillis();
		extract();
		DpsLog.v(DpsLogCategory.DOWNLOAD, "%s Extr: %sms", _part.getId(), System.currentTimeMillis() - start);

		start = System.currentTimeMillis();
		// All three counters are set to the download size, which equals _totalBytes for this part,
		// so isFinal is true and the throttle lets this update through.
		final long length = _part.getDownloadSize();
		Progress p = new Progress(_part);
		p._bytesDownloaded = length;
		p._bytesValidated = p._bytesDownloaded;
		p._bytesExtracted = p._bytesValidated;
		updateProgress(p);

		// Set part installed
		_part.setInstalled(_key, true);

		// Delete temporary download files
		deleteTempFiles();
	}

	@Override
	public Progress getProgress()
	{
		// Created lazily under the shared lock, so concurrent callers get the same Progress,
		// seeded from the temp file's length.
		synchronized(_progressLock)
		{
			if(super.getProgress() == null)
			{
				resetProgress();
				(super.getProgress())._content = _part;
			}
			return super.getProgress();
		}
	}

	@Override
	protected void cleanUp()
	{
		// On any end state except FAILED, the recorded version is cleared and the temp file
		// removed. A failed run keeps its temp file, and a later doProgressiveDownload resumes
		// from that file's length.
		if(!getState().equals(OperationState.FAILED))
		{
			_part.setInstalledVersion(_key, -1);
			deleteTempFiles();
		}
	}

	/**
	 * Helper function for establishing an HTTP connection for downloading the part, resuming at the bytes already downloaded.
	 * @return The HTTP connection established for the part download.
	 * @throws IOException Thrown if the connection could not be established for some reason.
	 * @throws DistributionException Thrown if the server response was not successful or did not have a part content type.
	 */
	private HttpURLConnection establishConnection() throws DistributionException, IOException
	{
		// If the previous response did not allow ranges, request from the start instead of an
		// offset the server would ignore.
		if(_serverSupportsRange == false)
		{
			_bytesDownloaded = 0;
		}

		// The current byte count is passed as the start offset for the request.
		final HttpURLConnection connection = _distributionService.getConnectionForPartDownload(_part, _bytesDownloaded);

		// Establish a connection
		connection.connect();

		// Need to make sure we got a successful response before downloading
		final int responseCode = connection.getResponseCode();
		// Non-success codes are logged with the URL and status and then thrown with the code, so
		// doProgressiveDownload can single out 416.
		if(!HttpUtils.isHttpSuccessful(responseCode))
		{			
			LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
			payload.requestUrl = connection.getURL().toExternalForm();
			payload.httpStatusCode = Integer.toString(responseCode);
			
			_loggingService.createLogBuilder()
					.setIssueId(_part.getFolio().getId())
					.setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
					.setExternalErrorCode(payload.httpStatusCode)
					.setClientEventErrorType(LoggingService.ClientEventErrorType.INCOMPLETE_DOWNLOAD)
					.setArticleId(_part.getId())
					.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.REQUEST_FAILED)
					.setPayload(payload)
					.send();			
			final DistributionException ex = new DistributionException(ViewerExceptionCode.BAD_RESPONSE, "Failed to download " + _part, null, connection.getURL(), responseCode);
			throw ex;
		}

		// Only want to download success content types
		final String contentType = connection.getContentType();
		// Only the two zip content types are accepted, so a success response carrying any other
		// body, such as an error page, is rejected before anything is written.
		if(!contentType.contains("application/vnd.adobe.article+zip") && 
				!contentType.contains("application/vnd.adobe.folio+zip"))
		{
			throw new DistributionException(ViewerExceptionCode.UNEXPECTED_CONTENT_TYPE, "Failed to download " + _part + " because contentType was: " + connection.getContentType(), null, connection.getURL(), responseCode);
		}

		_contentLength = connection.getContentLength();
		// Range support is derived from the status code of this response, and the result is kept
		// for the next connection.
		_serverSupportsRange = HttpUtils.canSupportRange(responseCode);

		// Example: 1000 bytes are on disk but the server answers without range support; the offset
		// drops to 0, so download opens the temp file for overwriting instead of appending.
		if(!_serverSupportsRange && _bytesDownloaded != 0)
		{
			_bytesDownloaded = 0;
		}
		return connection;
	}

	/**
	 * Helper function for downloading which handles resuming and pausing of downloads, as well as the actual downloading part.
	 * @throws DistributionException 
	 * @throws PartDownloadException 
	 */
	private void download() throws DistributionException, PartDownloadException
	{
		InputStream is = null;
		OutputStream os = null;
		HttpURLConnection connection = null;
		try
		{
			try
			{
				connection = establishConnection();
				is = connection.getInputStream();
			}
			catch(final IOException e)
			{
				throw new PartDownloadException(ViewerExceptionCode.NETWORK_UNAVAILABLE, "There was a problem establishing a connection to the server for download of " + _part, e);
			}

			try
			{
				// Append when resuming so the new bytes follow the ones on disk; truncate when
				// starting from zero.
				if(_bytesDownloaded > 0)
				{
					os = _streamFactory.createFileOutputStream(_part.getTempFile(_key), true);
				}
				else
				{
					os = _streamFactory.createFileOutputStream(_part.getTempFile(_key), false);
				}
			}
			catch(final IOException e)
			{
				LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
				payload.message = e.getMessage();

				_loggingService.createLogBuilder()
						.setIssueId(_part.getFolio().getId())
						.setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
						.setClientEventErrorType(LoggingService.ClientEventErrorType.INCOMPLETE_DOWNLOAD)
						.setArticleId(_part.getId())
						.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.FILE_SYSTEM_ERROR)
						.setPayload(payload)
						.send();			

				throw new PartDownloadException(ViewerExceptionCode.INTERNAL_FILESYSTEM_EXCEPTION, "There was a problem opening the temp file for download of " + _part, e);
			}

			// Perform the download
			final byte[] data = new byte[10240];
			int count = 0;
			while(true)
			{
				try
				{
					count = is.read(data);
				}
				catch(final IOException e)
				{
					LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
					payload.message = e.getMessage();

					_loggingService.createLogBuilder()
							.setIssueId(_part.getFolio().getId())
							.setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
							.setClientEventErrorType(LoggingService.ClientEventErrorType.INCOMPLETE_DOWNLOAD)
							.setArticleId(_part.getId())
							.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.FILE_SYSTEM_ERROR)
							.setPayload(payload)
							.send();			

					throw new PartDownloadException(ViewerExceptionCode.NETWORK_UNAVAILABLE, "Failed during download of " + _part, e);
				}
				if(count == -1)
				{
					break;
				}

				try
				{
					os.write(data, 0, count);
				}
				catch(final IOException e)
				{
					LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
					payload.message = e.getMessage();

					_loggingService.createLogBuilder()
							.setIssueId(_part.getFolio().getId())
							.setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
							.setClientEventErrorType(LoggingService.ClientEventErrorType.INCOMPLETE_DOWNLOAD)
							.setArticleId(_part.getId())
							.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.FILE_SYSTEM_ERROR)
							.setPayload(payload)
							.send();			

					throw new PartDownloadException(ViewerExceptionCode.INTERNAL_FILESYSTEM_EXCEPTION, "Failed during writing of downloaded content from " + _part, e);
				}

				_bytesDownloaded += count;

				// Update progress
				updateProgress(
						(getProgress() != null ? getProgress() : new Progress(_part)).update(_bytesDownloaded, null, null));

				// The pause, cancel and suspend checks run under this object's monitor, after the
				// chunk has been written and counted.
				synchronized(this)
				{
					if(wasInterrupted())
					{
						try
						{
							is.close();

							// Drop the current connection before pausing or stopping
							connection.disconnect();

							// Restart the temp file if we're not supporting resume
							if(!_serverSupportsRange)
							{
								os.close();
								os = _streamFactory.createFileOutputStream(_part.getTempFile(_key), false);
							}
						}
						catch(final IOException e)
						{
							// Dismiss IO exception
						}

						// Not paused and cancelled: clean up and throw CancellationException. Not
						// paused and not cancelled: throw SuspensionException. Paused: block in
						// waitForResume, then reconnect from _bytesDownloaded and keep looping.
						if(!isPaused())
						{
							if(isCancelled())
							{
								cleanUp();
								throw new CancellationException();
							}
							else
							{
								throw new SuspensionException();
							}
						}
						else
						{
							try
							{
								waitForResume();
							}
							catch(final InterruptedException e)
							{
								if(isCancelled())
								{
									cleanUp();
									throw new CancellationException();
								}
								else
								{
									throw new SuspensionException();
								}
							}

							try
							{
								// Reassigning connection and is here lets the finally block close
								// the new pair rather than the already closed one.
								connection = establishConnection();
								is = connection.getInputStream();
							}
							catch(final IOException e)
							{
								throw new PartDownloadException(ViewerExceptionCode.NETWORK_UNAVAILABLE, "There was a problem establishing a connection to the server for download of " + _part, e);
							}
						}
					}
				}
			}
			// Write a final update to the progress
			if(getProgress() != null && getProgress()._bytesDownloaded < getProgress()._totalBytes && !isCancelled() && !isSuspended())
			{
				updateProgress(
						getProgress().update(getProgress()._totalBytes, null, null));
			}
		}
		finally
		{
			// Close the streams and the connection whether or not the download succeeded
			if(os != null)
			{
				try
				{
					os.close();
				}
				catch(final IOException e)
				{
					// If we couldn't close the stream we just continue on
				}
			}
			if(is != null)
			{
				try
				{
					is.close();
				}
				catch(final IOException e)
				{
					// If we couldn't close the stream we just continue on
				}
			}

			if(connection != null)
			{
				connection.disconnect();
			}
		}
	}

	private void validate() throws NoSuchAlgorithmException, PartDownloadException, InterruptedException
	{
		// Computes the MD5 of the whole temp file in 10 KB reads, then compares it as lowercase
		// hex with the part's expected MD5.
		final MessageDigest md = _streamFactory.getMD5Digest();
		InputStream is = null;

		try
		{
			final File tempFile = _part.getTempFile(_key);
			is = _streamFactory.createFileInputStream(tempFile);

			byte[] buffer = new byte[10240];

			int read;
			do
			{
				read = is.read(buffer);
				if(read > 0)
				{
					md.update(buffer, 0, read);
					checkForInterruption();
				}
			}
			while(read != -1);
		}
		catch(final IOException e)
		{
			LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
			payload.message = e.getMessage();

			_loggingService.createLogBuilder()
					.setIssueId(_part.getFolio().getId())
					.setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
					.setClientEventErrorType(LoggingService.ClientEventErrorType.VALIDATE)
					.setArticleId(_part.getId())
					.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.FILE_SYSTEM_ERROR)
					.setPayload(payload)
					.send();							

			throw new PartDownloadException(ViewerExceptionCode.INTERNAL_FILESYSTEM_EXCEPTION, "There was a problem accessing the local temp file for " + _part, e);
		}
		finally
		{
			// Write a final update to the progress
			if(getProgress()._bytesValidated < getProgress()._totalBytes)
			{
				updateProgress(
						getProgress().update(null, getProgress()._totalBytes, null));
			}

			if(is != null)
			{
				try
				{
					is.close();
				}
				catch(final IOException e)
				{
					// If we got to this point and we couldn't close
					// the stream we just continue on
				}
			}
		}

		final byte[] digest = md.digest();
		md.reset();
		// Each digest byte becomes two lowercase hex digits, for example -1 gives "ff" and 10
		// gives "0a", so a 16-byte digest yields 32 characters.
		final StringBuilder sb = new StringBuilder(digest.length * 2);
		final Formatter formatter = new Formatter(sb);
		for(byte b : digest)
		{
			formatter.format("%02x", b);
		}

		final String value = sb.toString();
		formatter.close();

		// Stage folios skip the comparison. On a mismatch the event is logged and the temp file
		// deleted, so the next attempt downloads from zero instead of resuming corrupt bytes.
		if(!_part.getFolio().isStage() && !value.equals(_part.getMd5()))
		{
			_loggingService.createLogBuilder()
					.setIssueId(_part.getFolio().getId())
					.setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
					.setClientEventErrorType(LoggingService.ClientEventErrorType.VALIDATE)
					.setArticleId(_part.getId())
					.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.MD5_MISMATCH)
					.send();			

			try
			{
				_part.getTempFile(_key).delete();
			}
			catch (IOException e)
			{
				// Ignore failure to resolve the temp file
			}
			throw new PartDownloadException(ViewerExceptionCode.INVALID_MD5, "MD5 check failed for " + _part.getId());
		}
	}

	private void extract() throws PartDownloadException, InterruptedException
	{
		StreamFactory.MonitoredInputStream fis = null;
		ZipInputStream zis = null;
		OutputStream os = null;
		try
		{
			// The zip is read from the temp file through a monitored stream with a 10 KB buffer.
			fis = _streamFactory.createMonitoredFileInputStream(_part.getTempFile(_key), 10240);
			zis = _streamFactory.createZipInputStream(fis);

			File file;
			ZipEntry zipEntry;
			String zipEntryName;
			byte[] readBuffer = new byte[10240];
			int readCount = 0;

			// Iterate over the entries in the zip file
			while((zipEntry = zis.getNextEntry()) != null)
			{
				zipEntryName = zipEntry.getName();
				// Only an entry named Folio.xml, in any letter case, is flagged; that flag changes
				// only how its output stream is closed.
				final boolean isOpaqueZip = zipEntryName.equalsIgnoreCase("Folio.xml");

				checkForInterruption();

				// Each entry's path is resolved under the part root and checked by canonical path.
				// Example: with root /data/p, entry "../x" resolves to /data/x and is rejected
				// with a ZipException. The appended separator stops /data/p2 from matching root
				// /data/p.
				file = _fileUtils.createFile(_part.getRoot().getAbsolutePath() + File.separator + zipEntryName);

				// Reject entries that would end up outside of the part root
				final String rootPath = _part.getRoot().getCanonicalPath();
				final String filePath = file.getCanonicalPath();
				if(!filePath.equals(rootPath) && !filePath.startsWith(rootPath + File.separator))
				{
					throw new ZipException("Zip entry outside of the part root: " + zipEntryName);
				}

				// Make sure file in zip entry is a file?
				// Yes... there are some cases an entry does not have a file in it. For example,
				// one case is creating a directory inside the zip resource and putting files
				// in it, the directory will always be an entry in the zip file. Make sure file
				// extraction only happens on entries that contain a file.
				if(!zipEntry.isDirectory())
				{
					final File parentFile = file.getParentFile();

					// Make sure the parent directory exists and replace any existing file
					if(!parentFile.exists())
					{
						parentFile.mkdirs();
					}
					// Any existing file is deleted first so stale content from an earlier install
					// is replaced, not mixed in.
					file.delete();

					try
					{
						os = _streamFactory.createFileOutputStream(file, false, 10240);
					}
					catch(final IOException e)
					{
						_loggingService.createLogBuilder()
								.setIssueId(_part.getFolio().getId())
								.setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
								.setClientEventErrorType(LoggingService.ClientEventErrorType.EXTRACTION)
								.setArticleId(_part.getId())
								.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.FILE_SYSTEM_ERROR)
								.send();

						throw new PartDownloadException(ViewerExceptionCode.SD_FILESYSTEM_ERROR, "Problem writing " + _part + " to SD storage location.", e);
					}

					checkForInterruption();

					while((readCount = zis.read(readBuffer)) != -1)
					{
						try
						{
							os.write(readBuffer, 0, readCount);
						}
						catch(final IOException e)
						{
							_loggingService.createLogBuilder()
									.setIssueId(_part.getFolio().getId())
									.setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
									.setClientEventErrorType(LoggingService.ClientEventErrorType.EXTRACTION)
									.setArticleId(_part.getId())
									.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.FILE_SYSTEM_ERROR)
									.send();

							throw new PartDownloadException(ViewerExceptionCode.SD_FILESYSTEM_ERROR, "There was a problem writing " + _part + " to SD storage.", e);
						}

						checkForInterruption();
					}
					// For Folio.xml a failed close is ignored and the stream is set to null; for
					// other entries the close at the next step can throw, and that IOException
					// ends extraction through the catch below.
					if(isOpaqueZip == true)
					{
						try
						{
							os.close();
							os = null;
						}
						catch(final IOException e)
						{
							// Go on if the opaque entry stream cannot be closed.
						}
					}

					if(os != null)
					{
						os.close();
					}
				}										
				else if(!file.exists())
				{
					file.mkdirs();
				}
				// Close this ZipEntry
				zis.closeEntry();
			}

			// Streams are closed and set to null on success, so the finally block does not close
			// them again.
			zis.close();
			zis = null;
			fis.close();
			fis = null;
		}
		catch(final ZipException ze)
		{
			_loggingService.createLogBuilder()
					.setIssueId(_part.getFolio().getId())
					.setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
					.setClientEventErrorType(LoggingService.ClientEventErrorType.EXTRACTION)
					.setArticleId(_part.getId())
					.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.ARCHIVE_UNPACKING_FAILED)
					.send();

			throw new PartDownloadException(ViewerExceptionCode.EXTRACTION_EXCEPTION, "There was a problem extracting " + _part, ze);
		}
		catch(final IOException e)
		{
			LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
			payload.message = e.getMessage();

			_loggingService.createLogBuilder()
					.setIssueId(_part.getFolio().getId())
					.setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
					.setClientEventErrorType(LoggingService.ClientEventErrorType.EXTRACTION)
					.setArticleId(_part.getId())
					.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.ARCHIVE_UNPACKING_FAILED)
					.send();

			throw new PartDownloadException(ViewerExceptionCode.SD_FILESYSTEM_ERROR, "There was a problem extracting " + _part, e);
		}
		finally
		{
			if(zis != null)
			{
				try
				{
					zis.close();
				}
				catch(final IOException e)
				{
					// If we got to this point and we couldn't close
					// the stream we just continue on
				}
			}
			if(os != null)
			{
				try
				{
					os.close();
				}
				catch(final IOException e)
				{
					// If we got to this point and we couldn't close
					// the stream we just continue on
				}
			}
			if(fis != null)
			{
				try
				{
					fis.close();
				}
				catch(final IOException e)
				{
					// If we got to this point and we couldn't close
					// the stream we just continue on
				}
			}

			// Write a final update to the progress
			if(getProgress()._bytesExtracted < getProgress()._totalBytes)
			{
				updateProgress(
						getProgress().update(null, null, getProgress()._totalBytes));
			}
		}
	}

	private void deleteTempFiles()
	{
		try
		{
			// A failure to resolve the temp file is logged and not rethrown, so cleanup and
			// successful completion still finish.
			_part.getTempFile(_key).delete();
		}
		catch(IOException e)
		{
			DpsLog.e(DpsLogCategory.DOWNLOAD, e);
		}
	}

	private void resetProgress()
	{
		File tempFile = null;
		try
		{
			// If the temp file path cannot be resolved, no progress is set and the caller's
			// progress stays null.
			tempFile = _part.getTempFile(_key);
		}
		catch(final IOException e)
		{
			DpsLog.e(DpsLogCategory.DOWNLOAD, "There was a problem reading the temp progress file for this foliodownload: [%s]", this, e);
		}

		if(tempFile != null)
		{
			Progress progress = new Progress(_part);
			// The downloaded count is seeded from the temp file's length, so a resumed operation
			// starts with its earlier byte count.
			progress._bytesDownloaded = tempFile.length();
			progress._bytesValidated = 0;
			progress._bytesExtracted = 0;
			setProgress(progress);
		}
	}

	/**
	 * Holds three byte counters measured against one total. The public constructor takes the total
	 * from the content's download size.
	 */
	public static class Progress
	{
		protected long _bytesDownloaded = 0L;
		protected long _bytesValidated = 0L;
		protected long _bytesExtracted = 0L;
		protected long _totalBytes;
		protected Content<?> _content;

		public Progress(final Content<?> content)
		{
			_totalBytes = content.getDownloadSize();
			_content = content;
		}

		protected Progress(final long total, final Content<?> content)
		{
			_totalBytes = total;
			_content = content;
		}

		public Content<?> getContent()
		{
			return _content;
		}

		public long getTotalBytes()
		{
			return _totalBytes;
		}

		public long getBytesDownloaded()
		{
			return _bytesDownloaded;
		}

		public long getBytesValidated()
		{
			return _bytesValidated;
		}

		public long getBytesExtracted()
		{
			return _bytesExtracted;
		}

		/**
		 * True only when the extracted count equals the total. Example: total 5000 and extracted
		 * 5000 gives true; the downloaded and validated counts play no part.
		 */
		public boolean isFinal()
		{
			return _totalBytes == _bytesExtracted;
		}

		/**
		 * Each null argument leaves its counter unchanged. The object is changed in place and
		 * returned, so calls can be chained inside updateProgress.
		 */
		public Progress update(final Long bytesDownloaded, final Long bytesValidated, final Long bytesExtracted)
		{
			_bytesDownloaded = bytesDownloaded != null ? bytesDownloaded : _bytesDownloaded;
			_bytesValidated = bytesValidated != null ? bytesValidated : _bytesValidated;
			_bytesExtracted = bytesExtracted != null ? bytesExtracted : _bytesExtracted;
			return this;
		}

		/**
		 * Returns a copy of this progress.
		 * @return A new progress with the same content and byte counts.
		 */
		@Override
		public Progress clone()
		{
			// The copy goes through the content constructor, so its total is read again from the
			// content's download size rather than copied from _totalBytes.
			final Progress prog = new Progress(this._content);
			prog._bytesDownloaded = this._bytesDownloaded;
			prog._bytesValidated = this._bytesValidated;
			prog._bytesExtracted = this._bytesExtracted;
			return prog;
		}
	}
}
