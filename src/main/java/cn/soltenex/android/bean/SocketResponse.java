package cn.soltenex.android.bean;

/**
 * One socket frame: a 2-byte response id, a 2-byte data length and the data.
 */
public class SocketResponse {
    private short responseId;
    private short dataLength;
    private byte[] data;

    public short getResponseId() {
        return responseId;
    }

    public void setResponseId(short responseId) {
        this.responseId = responseId;
    }

    public short getDataLength() {
        return dataLength;
    }

    public void setDataLength(short dataLength) {
        this.dataLength = dataLength;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
