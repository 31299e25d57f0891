package cn.soltenex.android.ji;

/**
 * Simple data reference which can be either assigned or accessed
 */
class  RefBytes{
    /**
     * This is a mutable holder, so a callee can hand back a byte array through a parameter.
     */
    public byte[] buf = null;
}
