/*
 * Wraps a completed snapshot under the same id but reports its own status, 4. transmitToCompleted
 * later hands back the wrapped snapshot unchanged.
 */
package kr.co.tellalio.filedownloader.message;

import junit.framework.Assert;

import kr.co.tellalio.filedownloader.util.FileDownloadUtils;

public interface BlockCompleteMessage {

    MessageSnapshot transmitToCompleted();

    class BlockCompleteMessageImpl extends MessageSnapshot implements BlockCompleteMessage {

        private final MessageSnapshot mCompletedSnapshot;

        /**
         * The assertion throws when the status is not -3, so the object is never built around any
         * other snapshot.
         */
        public BlockCompleteMessageImpl(MessageSnapshot completedSnapshot) {
            super(completedSnapshot.getId());

            // only a completed snapshot (status -3) can be wrapped
            Assert.assertTrue(FileDownloadUtils
                    .formatString("can't create the block complete message for id[%d], status[%d]",
                            completedSnapshot.getId(), completedSnapshot.getStatus()), completedSnapshot.getStatus() == -3);
            mCompletedSnapshot = completedSnapshot;
        }

        @Override
        public MessageSnapshot transmitToCompleted() {
            return mCompletedSnapshot;
        }

        /**
         * Returns 4 in place of the wrapped snapshot's status.
         */
        @Override
        public byte getStatus() {
            return 4;
        }
    }
}
