/*
 * Tracks running operations in a signaling map keyed by operation id and hands out ids for
 * operations that arrive without one. A read-write lock guards the map, with registration and
 * completion both taking the write lock. Ids are prepared one ahead on the background executor:
 * the constructor queues the first, and each generateOperationId call takes the ready value and
 * queues the next.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingHashMap;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingMap;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

@Singleton
public class OperationManager
{
    private ReentrantReadWriteLock _lock = new ReentrantReadWriteLock();

    private Lock _readLock = _lock.readLock();
    private Lock _writeLock = _lock.writeLock();

    /**
     * An operation stays here under its id from registerOperation until operationComplete removes
     * it; registering a second operation with the same id replaces the first.
     */
    private SignalingHashMap<String, Operation<?>> _currentOperations;

    BackgroundExecutor _executor;

    /**
     * Holds the pending or finished task for the next id; it is only replaced inside
     * generateOperationId, which runs under the write lock.
     */
    private FutureTask<String> _uuidRequest = null;

    private Callable<String> _uuidCallable = new Callable<String>()
    {
        @Override
        public String call() throws Exception
        {
            // Produces values such as the prefix Native- followed by a 36-character random UUID
            // string.
            return "Native-" + UUID.randomUUID();
        }
    };

    @Inject
    public OperationManager(BackgroundExecutor executor)
    {
        _currentOperations = new SignalingHashMap<String, Operation<?>>();

        _executor = executor;

        _uuidRequest = new FutureTask<String>(_uuidCallable);
        _executor.execute(_uuidRequest);
    }

    public SignalingMap<String, Operation<?>> getCurrentOperations()
    {
        _readLock.lock();
        try
        {
            // The lock covers only fetching the reference; callers use the returned map after the
            // lock has been released.
            return _currentOperations;
        }
        finally
        {
            _readLock.unlock();
        }
    }

    void registerOperation(Operation<?> operation)
    {
        _writeLock.lock();
        try
        {
            // If the id task is interrupted or fails, the error is logged and the id is left unset
            // before the put.
            if(operation.getId() == null)
            {
                try
                {
                    operation.setId(generateOperationId());
                }
                catch (InterruptedException e)
                {
                    DpsLog.e(DpsLogCategory.OPERATIONS, e, "Unexpected InterruptionException when generating Operation ID");
                }
                catch (ExecutionException e)
                {
                    DpsLog.e(DpsLogCategory.OPERATIONS, e, "Unexpected ExecutionException when generating Operation ID");
                }
            }

            _currentOperations.put(operation.getId(), operation);
        }
        finally
        {
            _writeLock.unlock();
        }
    }

    void operationComplete(Operation<?> operation)
    {
        _writeLock.lock();
        try
        {
            _currentOperations.remove(operation.getId());
        }
        finally
        {
            _writeLock.unlock();
        }
    }

    private String generateOperationId() throws InterruptedException, ExecutionException {
        try
        {
            // Blocks until the prefetched UUID is ready; the finally block queues a fresh task
            // even when get throws, so a failed task is never reused.
            return _uuidRequest.get();
        }
        finally
        {
            _uuidRequest = new FutureTask<String>(_uuidCallable);
            _executor.execute(_uuidRequest);
        }
    }

}
