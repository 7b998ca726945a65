/*
 * Lazily created singleton that passes each snapshot to one receiver. Marker-typed snapshots go
 * straight to it on the caller's thread; all others go through a pool of 5. Until setReceiver gets
 * a non-null receiver, every snapshot is dropped.
 */
package kr.co.tellalio.filedownloader.message;

public class MessageSnapshotFlow {

    public static MessageSnapshotFlow getImpl() {
        return HolderClass.INSTANCE;
    }

    public interface MessageReceiver {

        void receive(MessageSnapshot snapshot);
    }

    private volatile MessageReceiver receiver;

    private volatile MessageSnapshotThreadPool flowThreadPool;

    public void inflow(MessageSnapshot messageSnapshot) {
        if (messageSnapshot instanceof IFlowDirectly) {
            // Copying the volatile field into a local means a concurrent setReceiver(null) cannot
            // null it between the check and the call.
            final MessageReceiver currentReceiver = receiver;
            if (currentReceiver != null) {
                currentReceiver.receive(messageSnapshot);
            }

            return;
        }

        if (flowThreadPool != null) {
            flowThreadPool.execute(messageSnapshot);
        }
    }

    /**
     * Each non-null receiver gets a fresh pool bound to it. Passing null clears both, so later
     * snapshots are discarded.
     */
    public void setReceiver(MessageReceiver receiver) {
        this.receiver = receiver;
        if (receiver == null) {
            this.flowThreadPool = null;
        } else {
            this.flowThreadPool = new MessageSnapshotThreadPool(5, this.receiver);
        }
    }

    /**
     * The holder class creates the instance on first use, and class loading makes that
     * thread-safe.
     */
    public static final class HolderClass {
        private static final MessageSnapshotFlow INSTANCE = new MessageSnapshotFlow();
    }
}
