package com.wk.util.encoding;

/**
 * Mutable holder for a conversion outcome: an output length, a continue flag and a byte. Until
 * set, these are 0, false and 0.
 */
public class ConvertResult {
    private boolean need_continue;
    private byte last_byte;
    private int dst_length;
    /**
     * @return the dst_length
     */
    public int getDst_length() {
        return dst_length;
    }

    /**
     * @param dst_length the dst_length to set
     */
    public void setDst_length(int dst_length) {
        this.dst_length = dst_length;
    }
    /**
     * @return the last_byte
     */
    public byte getLast_byte() {
        return last_byte;
    }
    /**
     * @param last_byte the last_byte to set
     */
    public void setLast_byte(byte last_byte) {
        this.last_byte = last_byte;
    }
    /**
     * @return the need_continue
     */
    public boolean isNeed_continue() {
        return need_continue;
    }
    /**
     * @param need_continue the need_continue to set
     */
    public void setNeed_continue(boolean need_continue) {
        this.need_continue = need_continue;
    }

}
