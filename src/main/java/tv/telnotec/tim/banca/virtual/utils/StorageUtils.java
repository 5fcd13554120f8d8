/*
 * Keeps a list of storage locations for app files, plus the user's chosen volume id and capacity,
 * stored in the "StoragePrefs" preferences. The constructor hooks the activity resume and pause
 * signals. Each resume registers a broadcast receiver for media mount and removal intents and
 * rebuilds the list; each pause unregisters it. The list is built lazily and rebuilt in place.
 * Each rebuild, and each preference write of the selected id, dispatches the storage-changed
 * signal, and the methods that touch the list synchronize on the instance.
 */
package tv.telnotec.tim.banca.virtual.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.google.common.base.Objects;
import com.google.common.base.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

@Singleton
public class StorageUtils implements SharedPreferences.OnSharedPreferenceChangeListener
{
    @Inject FileUtils _fileUtils;
    @Inject DeviceUtils _deviceUtils;
    @Inject StorageLocationFactory _storageLocationFactory;

    /**
     * Null until the first read or rebuild; refreshLocations then clears and refills this same
     * list object, so a list returned by getLocations changes in place.
     */
    private List<StorageLocation> _locations = null;
    Context _context = MainApplication.getAppContext();
    /**
     * Cached preference values; null means the value has not yet been read or written through this
     * instance.
     */
    private String _selectedId = null;
    private Long _selectedCapacity = null;
    private SharedPreferences _sharedPreferences = null;
    /**
     * Any matching media intent rebuilds the whole list, and the rebuild also dispatches the
     * storage-changed signal.
     */
    private BroadcastReceiver _storageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            DpsLog.d(DpsLogCategory.UTILS, "Storage intent: %s for %s", intent.getAction(), intent.getData());
            refreshLocations();
        }
    };
    private final Signal.Handler<Activity> _activityResumedHandler = new Signal.Handler<Activity>()
    {
        @Override
        public void onDispatch(Activity activity)
        {
            monitorStorage();
        }
    };
    private final Signal.Handler<Activity> _activityPausedHandler = new Signal.Handler<Activity>()
    {
        @Override
        public void onDispatch(Activity activity)
        {
            stopMonitoringStorage();
        }
    };
    private final SignalFactory.SignalImpl<Void> _storageChangedSignal;


    @Inject
    public StorageUtils(SharedPreferencesFactory sharedPreferencesFactory, BackgroundExecutor executor, SignalFactory signalFactory, ActivityLifecycleService activityLifecycleService)
    {
        // Registered once for the singleton's lifetime, so monitoring follows the foreground
        // activity: on at resume, off at pause.
        activityLifecycleService.getActivityResumedSignal().add(_activityResumedHandler);
        activityLifecycleService.getActivityPausedSignal().add(_activityPausedHandler);
        _sharedPreferences = sharedPreferencesFactory.getSharedPreferences("StoragePrefs", Context.MODE_PRIVATE);
        _sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        _storageChangedSignal = signalFactory.createSignal();
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences preferences, final String key)
    {
        // Only the selected id raises the signal; writing the capacity key does not.
        if (key.equals("selectedStorageId"))
        {
            _storageChangedSignal.dispatch(null);
        }
    }

    public Signal<Void> getStorageChangedSignal()
    {
        return _storageChangedSignal;
    }

    public void setSelectedLocationVolumeId(String value)
    {
        // A write is skipped only when the cached id equals the new one, so passing null always
        // removes the key. With nothing cached yet, the value is written even if it matches what
        // is stored. apply writes asynchronously, and the preference listener turns the change
        // into a signal dispatch.
        if (_selectedId == null || !_selectedId.equals(value))
        {
            _selectedId = value;
            SharedPreferences.Editor editor = _sharedPreferences.edit();
            if (value != null)
            {
                editor.putString("selectedStorageId", value);
            }
            else
            {
                editor.remove("selectedStorageId");
            }
            editor.apply();
        }
    }

    public String getSelectedLocationVolumeId()
    {
        if (_selectedId == null)
        {
            // Falls back to "internal" when no id is stored.
            _selectedId = _sharedPreferences.getString("selectedStorageId", "internal");
        }
        return _selectedId;
    }

    public void setSelectedLocationCapacity(Long value)
    {
        // Same caching rule as the volume id: a write is skipped only when the cached value equals
        // the new one, so null always removes the key.
        if (_selectedCapacity == null || !_selectedCapacity.equals(value))
        {
            _selectedCapacity = value;
            SharedPreferences.Editor editor = _sharedPreferences.edit();
            if (value != null)
            {
                editor.putLong("selectedStorageCapacity", value);
            }
            else
            {
                editor.remove("selectedStorageCapacity");
            }
            editor.apply();
        }
    }

    public long getSelectedLocationCapacity()
    {
        if (_selectedCapacity == null)
        {
            // The stored capacity defaults to 0 when absent.
            _selectedCapacity = _sharedPreferences.getLong("selectedStorageCapacity", 0);
        }
        return _selectedCapacity;
    }

    public synchronized List<StorageLocation> getLocations()
    {
        if (_locations == null)
        {
            refreshLocations();
        }
        return _locations;
    }

    /**
     * Linear scan that returns the first location whose volume id equals the argument, or null;
     * Objects.equal lets either id be null. It may trigger a rebuild through getLocations, which
     * re-enters the same lock.
     */
    public synchronized StorageLocation getLocation(final String volumeId)
    {
        StorageLocation result = null;
        for (StorageLocation current: getLocations())
        {
            if (Objects.equal(current.getVolumeId(), volumeId))
            {
                result = current;
                break;
            }
        }
        return result;
    }

    /**
     * Candidate roots come from the SECONDARY_STORAGE variable, split on the path separator, and
     * then from EXTERNAL_STORAGE2; each root becomes root/Android/data/<application id>/files. For
     * example, "/a:/b" yields two candidates, and the result holds one entry per candidate in that
     * order.
     */
    public List<File> getExternalStorageDirs()
    {
        List<String> possiblePaths = new ArrayList<>();
        List<File> dirs = new ArrayList<>();
        String secondaryStorage = _deviceUtils.getEnv("SECONDARY_STORAGE");
        if (!Strings.isNullOrEmpty(secondaryStorage))
        {
            possiblePaths.addAll(Arrays.asList(secondaryStorage.split(File.pathSeparator)));
        }
        String legacyExternalStorage = _deviceUtils.getEnv("EXTERNAL_STORAGE2");
        if (!Strings.isNullOrEmpty(legacyExternalStorage))
        {
            possiblePaths.add(legacyExternalStorage);
        }
        for (String path: possiblePaths)
        {
            File possiblePath = _fileUtils.createFile(path);
            possiblePath = _fileUtils.buildPath(possiblePath, "Android", "data", _deviceUtils.getApplicationId(), "files");
            possiblePath = _fileUtils.ensureDirExists(possiblePath);
            // A directory is kept only for the primary user and only when it is writable; every
            // other case falls through to a null entry.
            if (_deviceUtils.isPrimaryUser())
            {
                if (_fileUtils.canWriteCompat(possiblePath))
                {
                    dirs.add(possiblePath);
                    continue;
                }
            }
            // The null entry keeps the result aligned with the candidates; refreshLocations skips
            // these entries.
            dirs.add(null);
        }
        return dirs;
    }

    private void monitorStorage()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        // Media intents carry a file: data URI, and a filter with no data scheme does not match
        // intents that have data.
        filter.addDataScheme("file");
        _context.registerReceiver(_storageReceiver, filter);
        refreshLocations();
    }

    private void stopMonitoringStorage()
    {
        try
        {
            // After one pause has removed the receiver, a second pause without a resume in between
            // finds it unregistered.
            _context.unregisterReceiver(_storageReceiver);
        }
        catch (IllegalArgumentException ex)
        {
            // receiver was not registered
        }
    }

    /**
     * Builds the list in this order: the app's primary external files directory, then each usable
     * secondary directory, then, if the selected volume id matches none of them, a placeholder for
     * that id with the stored capacity. It dispatches the signal every time, even when nothing
     * changed.
     */
    private synchronized void refreshLocations()
    {
        if (_locations == null)
        {
            // The list must be non-null before getLocation runs below; otherwise getLocations
            // would call back into this method and recurse without end.
            _locations = new ArrayList<StorageLocation>();
        }
        _locations.clear();

        // getExternalFilesDir returns null when shared storage is unavailable, and in that case no
        // primary entry is added.
        File file = MainApplication.getAppContext().getExternalFilesDir(null);
        if (file != null)
        {
            _locations.add(_storageLocationFactory.createStorageLocation(file));
        }

        for (File externalStorageDir : getExternalStorageDirs())
        {
            if (externalStorageDir != null)
            {
                StorageLocation next = _storageLocationFactory.createStorageLocation(externalStorageDir);
                // Null results from the factory are dropped.
                if (next != null)
                {
                    _locations.add(next);
                }
            }
        }

        String selectedVolumeId = getSelectedLocationVolumeId();
        // If the stored id is the default "internal" and no built location reports that id, a
        // placeholder is added with the stored capacity, which is 0 if none was saved.
        StorageLocation selectedLocation = getLocation(selectedVolumeId);
        if (selectedLocation == null)
        {
            // Unmounted SD, keep the same
            // display capacity as before
            _locations.add(_storageLocationFactory.createStorageLocation(selectedVolumeId, getSelectedLocationCapacity()));
        }
        _storageChangedSignal.dispatch(null);
    }
}
