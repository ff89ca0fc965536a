/*
 * Queries one time server over UDP port 123 and stores an estimate of the current Unix time, in
 * milliseconds, in clockOffset. syncWithServer builds a 48-byte request and reuses the same buffer
 * for the reply. It decodes the reply's timestamps through readTimeMillis and readUnsignedInt. Any
 * exception, including the 10-second receive timeout, returns false and leaves clockOffset
 * unchanged.
 */
package com.allerel.ptt.model.handler;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class NtpClient {
  public long clockOffset;
  private long lastReceivedTime;
  private long roundTripDelay;

  public boolean syncWithServer(String host) {
    DatagramSocket socket = null;
    try {
      socket = new DatagramSocket();
      socket.setSoTimeout(10000);
      InetAddress address = InetAddress.getByName(host);

      /** NTP client request payload in the following UDP packet:
       *
       * 0               1               2               3
       * 0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7
       * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
       * |                            Header                             |
       * |                              ...                              |
       * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
       * |                      transmit timestamp (t1)                  |
       * |                            64 bits                            |
       * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
       */
      // Create request, sets MODE to 3.
      byte[] buffer = new byte[48];
      DatagramPacket request = new DatagramPacket(buffer, buffer.length, address,
          123);
      buffer[0] = 0x1B; // NTP v3
      // LocalClockTransmitTime (t1) in NTP time
      long localClockTransmitTime = System.currentTimeMillis();
      // The monotonic clock times the exchange, so wall-clock changes during it cannot skew the
      // elapsed time.
      long localClockElapsedRealtime = SystemClock.elapsedRealtime();
      long secondsSince1900 = localClockTransmitTime / 1000;
      long millisecondsSince1970 = localClockTransmitTime - (secondsSince1900 * 1000);
      // Adds the 2208988800-second gap between the 1900 NTP epoch and the 1970 Unix epoch;
      // readTimeMillis subtracts it again.
      long localClockTransmitTimeInNtpTime =
          secondsSince1900 + 2208988800L;
      buffer[40] = (byte) (localClockTransmitTimeInNtpTime >> 24);
      buffer[41] = (byte) (localClockTransmitTimeInNtpTime >> 16);
      buffer[42] = (byte) (localClockTransmitTimeInNtpTime >> 8);
      buffer[43] = (byte) (localClockTransmitTimeInNtpTime >> 0);
      // Fraction part of the transmit timestamp (t1)
      long ntpFraction = ((millisecondsSince1970 * 4294967296L) / 1000);
      // The leftover milliseconds become a 32-bit fraction of a second. 500 ms gives 500 * 2^32 /
      // 1000 = 0x80000000, so bytes 44 to 46 are 0x80, 0, 0, and byte 47 gets a random value.
      buffer[44] = (byte) (ntpFraction >> 24);
      buffer[45] = (byte) (ntpFraction >> 16);
      buffer[46] = (byte) (ntpFraction >> 8);
      buffer[47] = (byte) ((Math.random()) * 255);

      // Send NTP request
      socket.send(request);

      // Get response
      DatagramPacket response = new DatagramPacket(buffer, buffer.length);
      // The reply overwrites buffer, so the offsets read below are the server's.
      socket.receive(response);

      long localClockResponseTime = SystemClock.elapsedRealtime();
      long clockElapsedTime = localClockResponseTime - localClockElapsedRealtime;
      long clockResponseTime = localClockTransmitTime + clockElapsedTime;

      long serverRequestTime = readTimeMillis(buffer, 24);
      long serverResponseTime = readTimeMillis(buffer, 32);
      long serverTransmitTime= readTimeMillis(buffer, 40);
      // Example: clockResponseTime 10000, with timestamps 9900, 10050 and 10060 at offsets 24, 32
      // and 40, gives 10000 + (150 + 60) / 2 = 10105. The result is an absolute time rather than a
      // difference.
      clockOffset = clockResponseTime
          + ((serverResponseTime - serverRequestTime) + (serverTransmitTime - clockResponseTime)) / 2;
      lastReceivedTime = localClockResponseTime;
      roundTripDelay = clockElapsedTime - (serverTransmitTime - serverResponseTime);

      return true;
    } catch (Exception e) {
      // Do nothing.
    } finally {
      if (socket != null) {
        socket.close();
      }
    }

    return false;
  }

  private static long readUnsignedInt(byte[] buffer, int offset) {
    // Each long holds a sign-extended byte. Keeping the low seven bits and adding 0x80 restores
    // 128 to 255, so 0xF0, read as -16, becomes 240.
    long b0 = buffer[offset];
    long b1 = buffer[offset + 1];
    long b2 = buffer[offset + 2];
    long b3 = buffer[offset + 3];

    // Convert signed bytes to unsigned values
    if ((b0 & 0x80) == 0x80) {
      b0 = (b0 & 0x7F) + 0x80;
    }
    if ((b1 & 0x80) == 0x80) {
      b1 = (b1 & 0x7F) + 0x80;
    }
    if ((b2 & 0x80) == 0x80) {
      b2 = (b2 & 0x7F) + 0x80;
    }
    if ((b3 & 0x80) == 0x80) {
      b3 = (b3 & 0x7F) + 0x80;
    }

    return (b0 << 24) + (b1 << 16) + (b2 << 8) + b3;
  }

  private static long readTimeMillis(byte[] buffer, int offset) {
    long seconds = readUnsignedInt(buffer, offset);
    long fraction = readUnsignedInt(buffer, offset + 4);
    // A fraction of 0x80000000 adds 500 ms.
    return ((seconds - 2208988800L) * 1000)
        + ((fraction * 1000L) / 4294967296L);
  }
}
