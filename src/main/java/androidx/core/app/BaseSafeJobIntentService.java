package androidx.core.app;

/**
 * A JobIntentService whose work queue survives the SecurityException that the job scheduler can
 * throw when work is dequeued after the job was already given up: the service then ends its work
 * as if the queue were empty instead of crashing. It lives in androidx.core.app because
 * dequeueWork is package-private there.
 */
public abstract class BaseSafeJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            return null;
        }
    }
}
