/*
 * Stand-in for the T1 Bluetooth LE continuous thermometer, which is not here. Robolectric's shadows
 * play the phone's Bluetooth; this plays the device on the other end, answering the app's own
 * protocol from what it holds:
 *   - a scan: its scan record holds the T1 service id ba11f08c-5f14-0b0d-10d0-ff434d4d4544;
 *   - a connection: it offers that service with notify characteristics CD01..CD04 (each with its
 *     2902 descriptor) and the write characteristic CD20, then reports the link up;
 *   - commands written to CD20, answered on CD01: AA5503B1 -> 55AA03B1; AA5509C2 (it keeps the time
 *     it is set to) -> 55AA03C2; AA5502CE -> 55AA03B9 with the count of readings it holds;
 *     AA550290 -> one 55AA1190 frame per five stored readings, then 55AA0290;
 *   - live temperatures on CD04, with the value x100 in bytes 4 and 5.
 * Answers come on the main looper, as the phone's Bluetooth stack delivers them.
 */
package stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.codec.HexCodec;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Thermometer {

    private static final UUID SERVICE = UUID.fromString("ba11f08c-5f14-0b0d-10d0-ff434d4d4544");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Calendar> readingTimes = new ArrayList<>();
    private final List<Double> readings = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();
    private boolean inRange = true;
    private boolean descriptorWritesFail;
    private Calendar clock;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic response;
    private BluetoothGattCharacteristic live;

    public Thermometer(Context context, String address) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName("T1");
        shadowOf(device).setGattConnectionInterceptor(this::onGattConnection);
    }

    public String getAddress() {
        return device.getAddress();
    }

    /** Out of range it neither answers scans nor connections. */
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    /** Answers the LE scans running now with its scan record. */
    public void advertise() {
        if (!inRange) {
            return;
        }
        byte[] uuid = HexCodec.hexToBytes(SERVICE.toString().replace("-", ""));
        byte[] record = new byte[uuid.length + 2];
        record[0] = (byte) (uuid.length + 1);
        record[1] = 0x07; // complete list of 128-bit service ids, least significant byte first
        for (int i = 0; i < uuid.length; i++) {
            record[2 + i] = uuid[uuid.length - 1 - i];
        }
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -50, record);
        }
    }

    /** Readings it stored while the phone was away, one a minute from the given time, in fives. */
    public void store(Calendar start, double... temperatures) {
        if (temperatures.length % 5 != 0) {
            throw new IllegalArgumentException("the T1 sends its readings in fives");
        }
        for (int i = 0; i < temperatures.length; i++) {
            Calendar time = (Calendar) start.clone();
            time.add(Calendar.MINUTE, i);
            readingTimes.add(time);
            readings.add(temperatures[i]);
        }
    }

    /** Sends a live temperature. */
    public void push(double celsius) {
        live.setValue(HexCodec.hexToBytes(String.format("55AA0401%04X", Math.round(celsius * 100))));
        app.onCharacteristicChanged(gatt, live);
    }

    /** From now on it answers the app's descriptor writes with a failure. */
    public void failDescriptorWrites() {
        descriptorWritesFail = true;
    }

    /** Drops the link. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    /** The commands written to it, in hex without their checksum. */
    public List<String> commands() {
        return commands;
    }

    /** The time the app set it to, or null. */
    public Calendar clock() {
        return clock;
    }

    private void onGattConnection(BluetoothGatt newGatt) {
        if (!inRange) {
            return;
        }
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String id : new String[] {"cd01", "cd02", "cd03", "cd04"}) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(characteristic(id),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(c);
            shadow.allowCharacteristicNotification(c);
        }
        service.addCharacteristic(new BluetoothGattCharacteristic(characteristic("cd20"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        response = service.getCharacteristic(characteristic("cd01"));
        live = service.getCharacteristic(characteristic("cd04"));
        shadow.addDiscoverableService(service);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, descriptorWritesFail ? BluetoothGatt.GATT_FAILURE : status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                answer(HexCodec.bytesToHex(c.getValue()).toUpperCase(Locale.ROOT));
            }
        });
        main.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    private static UUID characteristic(String id) {
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }

    private void answer(String packet) {
        String command = packet.substring(0, packet.length() - 2);
        commands.add(command);
        if (command.startsWith("AA5503B1")) {
            reply("55AA03B100");
        } else if (command.startsWith("AA5509C2")) {
            int[] f = new int[7];
            for (int i = 0; i < 7; i++) {
                f[i] = Integer.parseInt(command.substring(8 + 2 * i, 10 + 2 * i), 16);
            }
            clock = Calendar.getInstance();
            clock.set(2000 + f[0], f[1] - 1, f[2], f[4], f[5], f[6]);
            reply("55AA03C200");
        } else if (command.startsWith("AA5502CE")) {
            reply(String.format("55AA03B9%02X", Math.min(255, readings.size())));
        } else if (command.startsWith("AA550290")) {
            for (int i = 0; i < readings.size(); i += 5) {
                Calendar t = readingTimes.get(i);
                StringBuilder frame = new StringBuilder(String.format("55AA1190%02X%02X%02X%02X%02X",
                        t.get(Calendar.YEAR) - 2000, t.get(Calendar.MONTH) + 1, t.get(Calendar.DAY_OF_MONTH),
                        t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE)));
                for (int j = i; j < i + 5; j++) {
                    frame.append(String.format("%04X", Math.round(readings.get(j) * 100)));
                }
                reply(frame.toString());
            }
            reply("55AA029000");
        }
    }

    /** Sends a response frame on CD01, as it answers a command. */
    public void reply(String hex) {
        main.post(() -> {
            response.setValue(HexCodec.hexToBytesWithChecksum(hex, true));
            app.onCharacteristicChanged(gatt, response);
        });
    }
}
