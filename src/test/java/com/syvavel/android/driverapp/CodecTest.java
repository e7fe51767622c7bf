/*
 * Checks the wire formats byte by byte: ESP32Msg round trips, Msg copies its payload as is, and
 * HoleInfo writes little-endian fields in a fixed order ending in length-prefixed UTF-8 strings. A
 * last test feeds the shadow Wi-Fi manager two scan results and reads the broadcasts WiFiService
 * sends back for a known and an unknown SSID.
 */
package com.syvavel.android.driverapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowScanResult;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Message codecs and the Wi-Fi BSSID lookup. */
public class CodecTest extends AppTestBase {

    @Test
    public void esp32MessageAndMsgReadBackWhatTheyWrite() {
        ESP32Msg message = new ESP32Msg();
        message.msgId = 4;
        message.eventDateTime = 0x01020304;
        message.gpsDateTime = 1673253015;
        message.latitude = -31.85f;
        message.longitude = 115.85f;
        message.altitude = 252;
        message.speed = 7;
        message.duration = 70000;
        message.counter = 65537;
        byte[] bytes = message.serialise();
        // A message serialises to 27 bytes: the id byte, then eventDateTime little-endian, so
        // 0x01020304 appears as 4, 3, 2, 1.
        assertEquals(27, bytes.length);
        assertArrayEquals(new byte[]{4, 4, 3, 2, 1}, Arrays.copyOf(bytes, 5));

        ESP32Msg read = ESP32Msg.deserialise(bytes, 0);
        assertEquals(4, read.msgId);
        assertEquals(0x01020304, read.eventDateTime);
        assertEquals(1673253015, read.gpsDateTime);
        assertEquals(-31.85f, read.latitude, 0);
        assertEquals(115.85f, read.longitude, 0);
        // Altitude 252 comes back as 250, so altitude is not kept to the metre.
        assertEquals(250, read.altitude);
        assertEquals(7, read.speed);
        assertEquals(70000, read.duration);
        // Duration 70000 and counter 65537 both exceed 16 bits, so both fields survive with more
        // than two bytes.
        assertEquals(65537, read.counter);
        // altitude and speed bytes read back unsigned
        message.altitude = 1000;
        message.speed = 200;
        read = ESP32Msg.deserialise(message.serialise(), 0);
        assertEquals(1000, read.altitude);
        // 1000 and 200 would turn negative if the bytes were read back signed.
        assertEquals(200, read.speed);

        Msg msg = new Msg();
        msg.data[0] = 'a';
        msg.data[1] = (byte) 0xff;
        msg.data[2] = 'c';
        msg.dataLength = 3;
        byte[] payload = msg.serialise();
        // Only dataLength bytes are written, and 0xff passes through unchanged.
        assertArrayEquals(new byte[]{'a', (byte) 0xff, 'c'}, payload);
        Msg back = Msg.deserialise(payload, 3);
        assertEquals(3, back.dataLength);
        assertArrayEquals(payload, Arrays.copyOf(back.data, 3));
    }

    @Test
    public void holeInfoIsSerialisedLittleEndianInItsLayout() {
        HoleInfo hole = new HoleInfo();
        hole.latitude = -31.8512345;
        hole.longitude = 115.8498765;
        hole.depthCm = 1234;
        hole.stemmingCm = 300;
        hole.driverId = 11;
        hole.blasterId = 21;
        hole.densityStart = 118;
        hole.productType = 7;
        hole.diameterCm = 200;
        hole.state = 0x1080;
        hole.designWeightKg = 150;
        hole.deckNo = 2;
        hole.patternNo = "P1";
        hole.holeNo = "12";
        hole.notes = "wét";
        hole.options = 1;
        // Taken before serialise, so the stamped send time must equal it or be at most one second
        // later.
        long before = System.currentTimeMillis() / 1000;
        ByteBuffer in = ByteBuffer.wrap(hole.serialise()).order(ByteOrder.LITTLE_ENDIAN);

        assertEquals(-31.8512345, in.getDouble(), 0);
        assertEquals(115.8498765, in.getDouble(), 0);
        int utc = in.getInt();
        assertTrue(utc >= before && utc <= before + 1);
        assertEquals(1234, in.getShort());
        assertEquals(300, in.getShort());
        assertEquals(11, in.getInt());
        assertEquals(21, in.getInt());
        assertEquals(118, in.getShort());
        assertEquals(7, in.get());
        // Diameter 200 does not fit a signed byte, so it is masked back to unsigned.
        assertEquals(200, in.get() & 0xff);
        assertEquals(0x1080, in.getInt());
        assertEquals(150, in.getInt());
        assertEquals(2, in.get());
        // A second short follows the deck number, also equal to the depth of 1234.
        assertEquals(1234, in.getShort());
        for (String text : new String[]{"P1", "12", "wét"}) {
            // Each string is a length byte followed by UTF-8; "wét" takes 4 bytes, because é
            // encodes as two.
            byte[] chars = new byte[in.get()];
            in.get(chars);
            assertEquals(text, new String(chars, StandardCharsets.UTF_8));
        }
        assertEquals(1, in.get());
        // The options byte is last; nothing follows it.
        assertFalse(in.hasRemaining());
    }

    @Test
    public void wifiLookupBroadcastsTheBssidOfTheSsidOrFailure() {
        List<Intent> results = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter(WiFiService.BROADCAST_ACTION));
        // Two networks with different BSSIDs; the lookup must pick the one whose SSID matches.
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(List.of(
                ShadowScanResult.newInstance("Office", "aa:bb:cc:00:00:01", "[WPA2]", -60, 2412),
                ShadowScanResult.newInstance("Truck-AP", "aa:bb:cc:00:00:02", "[WPA2]", -40, 2437)));

        // The request returns true and broadcasts its result only after idle.
        assertTrue(WiFiService.requestSsidMac("Truck-AP"));
        idle();
        assertEquals(1, results.size());
        assertEquals(9, results.get(0).getIntExtra("id", -1));
        assertTrue(results.get(0).getBooleanExtra("success", false));
        assertEquals("Truck-AP", results.get(0).getStringExtra("ssid"));
        assertEquals("aa:bb:cc:00:00:02", results.get(0).getStringExtra("mac"));

        // An SSID with no scan result is still accepted; the broadcast then reports failure and
        // carries no mac extra.
        assertTrue(WiFiService.requestSsidMac("Depot"));
        idle();
        assertEquals(2, results.size());
        assertFalse(results.get(1).getBooleanExtra("success", true));
        assertFalse(results.get(1).hasExtra("mac"));
    }
}
