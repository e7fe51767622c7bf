/*
 * Robolectric tests drive BlueToothService against a simulated pump controller that records the
 * blobs, blob ids and state commands it receives and counts its connections. Each test creates the
 * service, either through homeWithHole or directly, and starts a send with the home Set button or
 * a static service call. It then moves the main looper past the scan time and polls with until,
 * because the send finishes on another thread. The After method destroys the service controller
 * without a check, so every test must assign it first.
 */
package com.syvavel.android.driverapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import devices.PumpController;

/** Loading a hole through the pump controller over Bluetooth LE. */
public class BluetoothLoadTest extends AppTestBase {
    private BluetoothAdapter adapter;
    /**
     * The controller reached in every test, at signal strength -48; tests set its connectStatus
     * and offersService to make connections or service discovery fail.
     */
    private PumpController pump;
    /**
     * Assigned by every test, in homeWithHole or directly, because stopBluetooth destroys it
     * unconditionally.
     */
    private ServiceController<BlueToothService> bluetooth;

    @Before
    public void controllerInRange() throws Exception {
        grantHost();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        pump = new PumpController(adapter, "24:0A:C4:12:34:56", -48);
    }

    @After
    public void stopBluetooth() throws Exception {
        bluetooth.destroy();
    }

    private HomeActivity homeWithHole(boolean quarry) {
        // The preferences are written before the home screen starts. A density check interval of 2
        // is why the first test sees the density dialog only on the second load.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("quarymode", quarry).putInt("densityCheckInterval", 2).commit();
        HomeActivity activity = startHome();
        // The service is created after the home screen, so the Set button in each caller reaches a
        // live service.
        bluetooth = Robolectric.buildService(BlueToothService.class).create();
        TextView pattern = activity.findViewById(R.id.textViewHomePatternNo);
        TextView hole = activity.findViewById(R.id.textViewHomeHoleNo);
        // Each field takes focus before its text is set, so the pattern field loses focus to the
        // hole field as it would while typing.
        pattern.requestFocus();
        pattern.setText("P1");
        hole.requestFocus();
        hole.setText("1");
        return activity;
    }

    private void scanEnds() {
        // Moving the main looper clock by the service's scan time lets the scan's timed end run;
        // without it the status stays at scanning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BlueToothService.ESP32_SCAN_TIME));
    }

    /** Runs the main looper until done: the queue thread connects in its own time. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart (about 5 s), calling idle each pass; the final assert
        // fails the test if the condition never became true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void setSendsTheHoleThenOkResetsItAndTheDensityCheckSavesTheStartDensity() throws Exception {
        HomeActivity activity = homeWithHole(false);
        activity.findViewById(R.id.buttonHomeSet).performClick();
        idle();
        // Until the scan time passes the status shows only that a scan is under way.
        assertEquals("BT:Scanning…", text(activity, R.id.textViewHomeStatus));
        scanEnds();
        until(() -> text(activity, R.id.textViewHomeStatus).equals("Saved"));

        byte[] sent = HomeActivity.holeInfo.serialise();
        byte[] blob = pump.blobs.get(0);
        // bytes 16..19 are the send time in seconds
        assertArrayEquals(Arrays.copyOfRange(sent, 20, sent.length), Arrays.copyOfRange(blob, 20, blob.length));
        // Exactly one blob was sent, and its id was 3.
        assertEquals(List.of((byte) 3), pump.blobIds);

        Dialog pumping = ShadowDialog.getLatestDialog();
        Button ok = pumping.findViewById(R.id.btn_dialog);
        // Outside quarry mode the pumping dialog's button reads OK; in quarry mode it reads Done.
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        idle();
        assertFalse(pumping.isShowing());
        assertSame(pumping, ShadowDialog.getLatestDialog()); // no density check after one load
        // OK clears the hole number, keeps the pattern and writes P1 and hole 1 into the first
        // history row.
        assertEquals("", text(activity, R.id.textViewHomeHoleNo));
        assertEquals("P1", text(activity, R.id.textViewHomePatternNo));
        assertEquals("P1", text(activity, R.id.textViewHomeHistoryP1));
        assertEquals("1", text(activity, R.id.textViewHomeHistoryH1));

        // the second load asks for the density
        ((TextView) activity.findViewById(R.id.textViewHomeHoleNo)).setText("2");
        activity.findViewById(R.id.buttonHomeSet).performClick();
        // Waits for the second blob and a new pumping dialog; clicking its OK then opens the
        // density dialog, since two loads reach the interval of 2.
        until(() -> pump.blobs.size() == 2 && ShadowDialog.getLatestDialog() != pumping);
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog)).performClick();
        Dialog density = ShadowDialog.getLatestDialog();
        ((EditText) density.findViewById(R.id.editTextDialogMeasuredDensity)).setText("1.18");
        density.findViewById(R.id.dialogDensityCheck).performClick();
        assertFalse(density.isShowing());
        // The measured density 1.18 is stored in hundredths, as 118.
        assertEquals(118, (int) SettingsActivity.densityStart);
    }

    @Test
    public void quarryStartThenDoneSendsTheFollowUpToTheSameController() throws Exception {
        // In quarry mode the first blob's last byte is 1; Done then sends a follow-up whose last
        // byte is 2. The dialog closes only once that follow-up has been delivered.
        HomeActivity activity = homeWithHole(true);
        activity.findViewById(R.id.buttonHomeSet).performClick();
        scanEnds();
        until(() -> text(activity, R.id.textViewHomeStatus).equals("Saved"));
        byte[] first = pump.blobs.get(0);
        assertEquals(1, first[first.length - 1]);

        Dialog pumping = ShadowDialog.getLatestDialog();
        Button done = pumping.findViewById(R.id.btn_dialog);
        assertEquals("Done", done.getText().toString());
        done.performClick();
        // The button is disabled at once, while the follow-up is still on its way.
        assertFalse(done.isEnabled());
        until(() -> !pumping.isShowing());
        byte[] second = pump.blobs.get(1);
        assertEquals(2, second[second.length - 1]);
        // Two connections, one per blob: the link is not kept between the start and the follow-up.
        assertEquals(2, pump.connections);
        assertEquals("", text(activity, R.id.textViewHomeHoleNo));
        assertEquals("Saved", text(activity, R.id.textViewHomeStatus));
        // The quarry follow-up writes nothing into the second history row.
        assertEquals("", text(activity, R.id.textViewHomeHistoryP2));
    }

    /** The statuses of the command results the service broadcasts from now on. */
    private List<Integer> commandResults() {
        // The list fills as broadcasts arrive and stays registered for the rest of the test, so
        // callers clear it between phases; broadcasts with any id other than 7 are ignored.
        List<Integer> results = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("id", -1) == 7) {
                    results.add(intent.getIntExtra("status", -1));
                }
            }
        }, new IntentFilter(BlueToothService.BROADCAST_ACTION));
        return results;
    }

    @Test
    public void aRefusedConnectionIsRetriedOnceThenHomeShowsTheError() throws Exception {
        // Status 133 makes every connection attempt fail, so the service gives one retry and then
        // reports an error.
        pump.connectStatus = 133;
        HomeActivity activity = homeWithHole(false);
        List<Integer> results = commandResults();
        activity.findViewById(R.id.buttonHomeSet).performClick();
        scanEnds();
        until(() -> text(activity, R.id.textViewHomeStatus).equals("Send failed"));
        assertEquals(List.of(BlueToothService.COMMAND_RETRY, BlueToothService.COMMAND_ERROR), results);
        assertEquals("Could not send the hole to the device", ShadowToast.getTextOfLatestToast());
        assertEquals(2, pump.connections);
        assertTrue(pump.blobs.isEmpty());
        // The stored current address is an empty string; the default "-" would show only if the
        // key were absent.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString(BlueToothService.KEY_CURRENT_MAC, "-"));

        // a device without the controller service is reconnected once, then the send fails
        pump.connectStatus = 0;
        pump.offersService = false;
        results.clear();
        activity.findViewById(R.id.buttonHomeSet).performClick();
        scanEnds();
        until(() -> results.size() == 1);
        assertEquals(List.of(BlueToothService.COMMAND_ERROR), results);
        // Four connections in all: two from the refused attempts above and two here, the first
        // link plus one reconnect.
        assertEquals(4, pump.connections);
    }

    @Test
    public void blobsArePagedSeventeenBytesAtATime() throws Exception {
        // Pages are checked on the controller's own writes; txBlob is called without any home
        // screen.
        bluetooth = Robolectric.buildService(BlueToothService.class).create();
        byte[] blob = new byte[40];
        for (int i = 0; i < blob.length; i++) {
            // Byte values run 1 to 40, so each written byte shows its position in the blob plus
            // one.
            blob[i] = (byte) (i + 1);
        }
        BlueToothService.txBlob(blob, (byte) 9);
        scanEnds();
        until(() -> pump.blobs.size() == 1);
        List<BluetoothGatt> links = shadowOf(pump.device).getBluetoothGatts();
        // A 40-byte blob makes pages of 17, 17 and 6 bytes. The last write is the header (id 9, 3
        // pages, page 3) followed by blob bytes 35 to 40.
        assertArrayEquals(new byte[]{9, 3, 3, 35, 36, 37, 38, 39, 40}, shadowOf(links.get(0)).getLatestWrittenBytes());

        // an exact multiple of 17 ends with a page of header only; a short blob fits one page
        BlueToothService.txBlob(Arrays.copyOf(blob, 34), (byte) 9);
        until(() -> pump.blobs.size() == 2);
        // 34 bytes is two full pages, so the page count is 34 / 17 + 1 = 3, and page 3 carries the
        // header alone.
        assertArrayEquals(new byte[]{9, 3, 3}, shadowOf(links.get(1)).getLatestWrittenBytes());
        BlueToothService.txBlob(Arrays.copyOf(blob, 5), (byte) 9);
        until(() -> pump.blobs.size() == 3);
        // 5 bytes fit one page: id 9, 1 page, page 1, then the five bytes.
        assertArrayEquals(new byte[]{9, 1, 1, 1, 2, 3, 4, 5}, shadowOf(links.get(2)).getLatestWrittenBytes());
        assertArrayEquals(blob, pump.blobs.get(0));
        assertArrayEquals(Arrays.copyOf(blob, 34), pump.blobs.get(1));
        // After a blob the service is back in state 0, unlike the state commands below, which
        // leave it at 2.
        assertEquals(0, BlueToothService.getState());
    }

    @Test
    public void stateCommandsConnectTheStrongestControllerAndKeepTheLink() throws Exception {
        // A second controller at -80 is weaker than the one at -48 and is never connected.
        PumpController farther = new PumpController(adapter, "24:0A:C4:65:43:21", -80);
        // a result without an advertisement record doesn't stop the scan
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice("24:0A:C4:00:00:01"), null, -60, 0));
        bluetooth = Robolectric.buildService(BlueToothService.class).create();
        BlueToothService.connectBestRssiEspDevice(true);
        scanEnds();
        until(() -> pump.stateCommands.size() == 1);
        // State 2 after a state command: the link stays up until disconnectDevice.
        assertEquals(2, BlueToothService.getState());
        BlueToothService.disconnectDevice();
        assertEquals(0, BlueToothService.getState());

        // the last scan is reused
        BlueToothService.requestEsp32State(false);
        until(() -> pump.stateCommands.size() == 2);
        // Both state requests reach the controller as command byte 8.
        assertEquals(List.of((byte) 8, (byte) 8), pump.stateCommands);
        assertEquals(2, BlueToothService.getState());
        BlueToothService.disconnectDevice();
        assertEquals(0, farther.connections);

        // the controller names no hole-state characteristic: the command fails and the link drops
        List<Integer> results = commandResults();
        // The failed hole-state command is broadcast as COMMAND_ERROR and leaves state 0.
        BlueToothService.setHoleState((byte) 3);
        until(() -> results.size() == 1);
        assertEquals(List.of(BlueToothService.COMMAND_ERROR), results);
        assertEquals(0, BlueToothService.getState());
    }
}
