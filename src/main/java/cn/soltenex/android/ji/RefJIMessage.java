package cn.soltenex.android.ji;

/**
 * Simple data reference which can be either assigned or accessed
 */
class  RefJIMessage {
    /**
     * This defaults to eJMEnd, so a holder that is never assigned reads as the end message.
     */
    public JiIPClient.JIMessage msg = JiIPClient.JIMessage.eJMEnd;
}
