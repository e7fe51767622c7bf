package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stands in for the pump controller "MyESP32", a BLE peripheral on the truck. It advertises its
 * name and service 67e4f9d3-2d6b-483c-823d-5e8eeef92797 to the app's LE scans, accepts GATT
 * connections (or refuses them with a GATT status), answers service discovery with the TX blob
 * characteristic (37d23fbf-...) and the state characteristic (44c48b5f-...), acknowledges each
 * write, and puts the blob back together from its pages: a 3-byte header (blob id, page number
 * from 1, page count) and up to 17 data bytes. Robolectric's Bluetooth shadows are the radio;
 * the controller's answers arrive later on the main looper, as a real link's would.
 */
public class PumpController {
    static final UUID SERVICE = UUID.fromString("67e4f9d3-2d6b-483c-823d-5e8eeef92797");
    static final UUID TX_BLOB = UUID.fromString("37d23fbf-a5f6-41a3-b556-325b02c58129");
    static final UUID STATE = UUID.fromString("44c48b5f-6850-4fb8-b871-881e4be97dcd");
    static final UUID BATTERY = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    /** Whole blobs received, in order, and the id each came with. */
    public final List<byte[]> blobs = new ArrayList<>();
    public final List<Byte> blobIds = new ArrayList<>();
    /** One-byte commands written to the state characteristic. */
    public final List<Byte> stateCommands = new ArrayList<>();
    /** GATT status of the answer to a connection attempt; anything but 0 refuses it. */
    public int connectStatus = BluetoothGatt.GATT_SUCCESS;
    public int connections = 0;
    /** False makes discovery find only a battery service, as on another device with the name. */
    public boolean offersService = true;

    private final Handler air = new Handler(Looper.getMainLooper());
    private ByteArrayOutputStream pages;
    private int lastPage;

    /** Switches the controller on in range of the adapter: it advertises from now on. */
    public PumpController(BluetoothAdapter adapter, String address, int rssi) {
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName("MyESP32");
        shadowOf(device).setGattConnectionInterceptor(this::connect);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), rssi, SystemClock.elapsedRealtimeNanos()));
    }

    /** Flags, complete local name and the 128-bit service UUID, as AD structures. */
    private static byte[] advertisement() {
        byte[] name = "MyESP32".getBytes(StandardCharsets.US_ASCII);
        ByteBuffer ad = ByteBuffer.allocate(3 + 2 + name.length + 18).order(ByteOrder.LITTLE_ENDIAN);
        ad.put((byte) 2).put((byte) 0x01).put((byte) 0x06);
        ad.put((byte) (name.length + 1)).put((byte) 0x09).put(name);
        ad.put((byte) 17).put((byte) 0x07).putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
        return ad.array();
    }

    private void connect(BluetoothGatt gatt) {
        connections++;
        ShadowBluetoothGatt link = shadowOf(gatt);
        BluetoothGattCallback app = link.getGattCallback();
        if (connectStatus != BluetoothGatt.GATT_SUCCESS) {
            air.post(() -> app.onConnectionStateChange(gatt, connectStatus, BluetoothProfile.STATE_DISCONNECTED));
            return;
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(TX_BLOB, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(STATE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ));
        link.addDiscoverableService(offersService ? service
                : new BluetoothGattService(BATTERY, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        link.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                air.post(() -> app.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                air.post(() -> app.onServicesDiscovered(g, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                received(c.getUuid(), c.getValue().clone());
                air.post(() -> app.onCharacteristicWrite(g, c, status));
            }
        });
        air.post(() -> link.notifyConnection(device.getAddress()));
    }

    private void received(UUID uuid, byte[] value) {
        if (STATE.equals(uuid)) {
            stateCommands.add(value[0]);
        } else if (TX_BLOB.equals(uuid)) {
            int page = value[1];
            if (page == 1) {
                pages = new ByteArrayOutputStream();
            } else if (pages == null || page != lastPage + 1) {
                pages = null;
                return;
            }
            lastPage = page;
            pages.write(value, 3, value.length - 3);
            if (page == value[2]) {
                blobs.add(pages.toByteArray());
                blobIds.add(value[0]);
                pages = null;
            }
        }
    }
}
