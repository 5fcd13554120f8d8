package androidx.core.app;

/**
 * A JobIntentService that outlives a job stopped under it. From Android O the work comes from the
 * job's parameters, and dequeuing or completing an item after the system has stopped the job
 * throws (SecurityException, or IllegalArgumentException for an item already taken back). Here
 * that ends the work loop, or drops the completion, instead of crashing the process. It sits in
 * JobIntentService's package because dequeueWork and the work item type are package-private.
 */
public abstract class FixedJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        // A null return tells the work loop there is nothing left, so a job stopped under it ends
        // the loop instead of throwing.
        try {
            GenericWorkItem work = super.dequeueWork();
            // Wrapped so that completing the item after the job has stopped is swallowed as well.
            return work == null ? null : new SafeWorkItem(work);
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Passes the intent through unchanged; only complete() differs from the wrapped item.
     */
    private static final class SafeWorkItem implements GenericWorkItem {
        private final GenericWorkItem work;

        SafeWorkItem(GenericWorkItem work) {
            this.work = work;
        }

        @Override
        public android.content.Intent getIntent() {
            return work.getIntent();
        }

        @Override
        public void complete() {
            try {
                work.complete();
            } catch (SecurityException | IllegalArgumentException e) {
                // The job is gone already: there is nothing left to complete.
            }
        }
    }
}
