/*
 * Converts between IPv4 addresses and ints that hold the first octet in the lowest byte.
 */
package cn.soltenex.android.ji;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkUtils {

    static public InetAddress intToInetAddress(int hostAddress)
    {
        // E.g. 0x0100A8C0 gives bytes C0 A8 00 01, that is 192.168.0.1.
        byte[] addressBytes = { (byte)(0xff & hostAddress),
                (byte)(0xff & (hostAddress >> 8)),
                (byte)(0xff & (hostAddress >> 16)),
                (byte)(0xff & (hostAddress >> 24)) };

        try {
            return InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            // getByAddress throws only for an illegal length, which four bytes never are.
            throw new AssertionError();
        }
    }

    static public int inetAddressToInt(InetAddress inetAddress) throws IllegalArgumentException
    {
        final byte[] addressBytes = inetAddress.getAddress();
        // Reverse packing of the first four address bytes, byte 0 into bits 0 to 7.
        int result = (addressBytes[3] & 0xff) << 24 |
                (addressBytes[2] & 0xff) << 16 |
                (addressBytes[1] & 0xff) << 8 |
                addressBytes[0] & 0xff;
        return result;
    }
}
