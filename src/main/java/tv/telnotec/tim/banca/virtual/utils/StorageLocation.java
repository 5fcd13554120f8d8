/*
 * Describes a storage location the app can use, backed either by a directory or by just a volume
 * id and a size. The directory constructor injects its helpers, makes sure the directory exists
 * and gives it a stable id. The app's default external files directory always gets the id
 * internal. Any other directory keeps a random UUID in a .volumeid file inside it and gets an
 * empty .nomedia marker. Equality and hashing use only the directory and the volume id.
 */
package tv.telnotec.tim.banca.virtual.utils;

import com.google.common.base.Charsets;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;

public class StorageLocation {
	@Inject StorageUtils _storageUtils;
	@Inject FileUtils _fileUtils;
	private String _volumeId = null;
	private Long _totalBytes = null;
	private final boolean _isInternal;

	private final File _file;

	StorageLocation(File file) throws IOException {
		// Injection runs first because the helper fields are used below.
		MainApplication.getApplication().getApplicationGraph().inject(this);

		if (file == null) {
			throw new NullPointerException("file must not be null");
		}

		_file = file;
		_isInternal = _file.equals(MainApplication.getAppContext().getExternalFilesDir(null));

		_fileUtils.ensureDirExists(_file);

		if (_isInternal) {
			_volumeId = "internal";
		} else {
			File volumeIdFile = _fileUtils.createFile(_file, ".volumeid");
			boolean createVolumeId = volumeIdFile.exists() == false;

			// If volumeIdFile exists, read it
			if (createVolumeId == false) {
				String id = "";

				try {
					id = _fileUtils.readFirstLine(volumeIdFile, Charsets.UTF_8);
				} catch (IOException e) {
					DpsLog.e(DpsLogCategory.UTILS, "Can't read volume id file");
					createVolumeId = true;
				}

				// A null first line is handled like an unreadable file, so a fresh id is generated
				// and written; an empty line is kept as the id.
				if (id == null) { 
					createVolumeId = true; 
				} else { 
					this._volumeId = id; 
				}
			}

			// Write .volumeid file only if:
			// 1. It didn't exist
			// 2. There was a problem reading it
			if (createVolumeId) {
				this._volumeId = UUID.randomUUID().toString();
				try {
					// A write failure aborts construction because the id could not be stored;
					// StorageLocationFactory turns this into a null result.
					_fileUtils.write(this._volumeId.getBytes(Charsets.UTF_8), volumeIdFile);
				} catch (IOException e) {
					DpsLog.e(DpsLogCategory.UTILS, "Can't write .volumeid file");
					throw e;
				}
			}

			// Write .nomedia
			File nomediaFile = _fileUtils.createFile(_file, ".nomedia");
			if (nomediaFile.exists() == false) {
				try {
					_fileUtils.touch(nomediaFile);
				} catch (IOException e) {
					DpsLog.e(DpsLogCategory.UTILS, "Can't write .nomedia file");
					throw e;
				}
			}
		} 
	}

	/**
	 * Builds a location with no directory, so getFreeBytes reports 0 and the total comes from the
	 * given size.
	 */
	StorageLocation(String volumeId, long totalSpace) {
		MainApplication.getApplication().getApplicationGraph().inject(this);

		_volumeId = volumeId;
		_totalBytes = totalSpace;
		_isInternal = false;
		_file = null;
	}

	public boolean canWrite() {
		return _fileUtils.canWriteCompat(_file);
	}
	
	public String getVolumeId() {
		return _volumeId;
	}

	public long getTotalBytes() {
		// Only the directory constructor leaves this null. Its total is then read once and cached,
		// while free space is read fresh on each call.
		if (_totalBytes == null) {
			_totalBytes = (_file == null) ? 0 : _file.getTotalSpace();
		}

		return _totalBytes;
	}

	public long getFreeBytes() {
		return (_file == null) ? 0 : _file.getUsableSpace();
	}

	public File getFile() {
		return _file;
	}

	/**
	 * isInternal
	 * @return true if this location is the application's default external files directory
	 */
	public boolean isInternal() {
		return _isInternal;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(_file, _volumeId);
	}

	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		boolean sameClass = obj instanceof StorageLocation;

		if (sameClass) {
			StorageLocation otherLocation = (StorageLocation) obj;
			isEqual = (Objects.equal(this._file, otherLocation._file) &&
					Objects.equal(this._volumeId, otherLocation._volumeId));
		}

		return isEqual;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("file", _file)
				.add("volumedId", _volumeId)
				.toString();
	}
}
