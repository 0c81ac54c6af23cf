/*
 * Opens and monitors a GATT link to a continuous body-temperature device. After a successful
 * connection it starts service discovery, finds the service built from SERVICE_FORMAT, and enables
 * notifications on CD01, CD02, CD03 and CD04 strictly one after another. Each next step starts
 * only from onDescriptorWrite for the previous characteristic, because Android GATT runs one
 * operation at a time. notifyConnected fires only once CD04 is confirmed. Commands go out through
 * sendCommand on CD20. Notifications from CD04 are forwarded as measurement data, and
 * notifications from any other characteristic are forwarded as command responses.
 */
package app.ble.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import app.bluetooth.link.BleEventCallback;
import app.bluetooth.link.DeviceType;
import app.bluetooth.link.NotifyingGattCallback;
import app.codec.HexCodec;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class ContinuousTempGattCallback extends NotifyingGattCallback {

    /**
     * The service UUID template; the %s fills the final 12-hex-digit group with the fixed suffix
     * used in sendCommand and onServicesDiscovered.
     */
    private static final String SERVICE_FORMAT = "ba11f08c-5f14-0b0d-10d0-%s";
    /**
     * CD01 to CD04 are enabled for notifications in numeric order, and CD04 is the data channel;
     * CD20 is only written to.
     */
    private static final String CH_CD01_UUID = "0000cd01-0000-1000-8000-00805f9b34fb";
    private static final String CH_CD02_UUID = "0000cd02-0000-1000-8000-00805f9b34fb";
    private static final String CH_CD03_UUID = "0000cd03-0000-1000-8000-00805f9b34fb";
    private static final String CH_CD04_UUID = "0000cd04-0000-1000-8000-00805f9b34fb";
    private static final String CH_CD20_UUID = "0000cd20-0000-1000-8000-00805f9b34fb";


    /**
     * 连续体温测量接口
     */
    public ContinuousTempGattCallback(BleEventCallback listener){
        super(listener);
    }

    /**
     * 发送指令
     * @return true-指令发送成功，false-失败
     */
    @SuppressLint("MissingPermission")
    public static boolean sendCommand(BluetoothGatt gatt, String cmd) {
        // Static, so callers need a BluetoothGatt whose services have already been discovered;
        // otherwise getService finds nothing.
        Log.d("BLELog", "发送命令开始：" + cmd);
        // The true flag appends a one-byte sum of bytes from index 2 onward; see
        // HexCodec.hexToBytesWithChecksum.
        byte[] packet = HexCodec.hexToBytesWithChecksum(cmd, true);
        String serviceUUID = String.format(SERVICE_FORMAT, "ff434d4d4544");

        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUUID));
        BluetoothGattCharacteristic cd20 = service.getCharacteristic(UUID.fromString(CH_CD20_UUID));
        cd20.setValue(packet);

        // A true result only means the write was queued; the device's outcome arrives later in
        // onCharacteristicWrite.
        boolean result = gatt.writeCharacteristic(cd20);
        Log.d("BLELog", "发送命令完毕：" + cmd);

        return result;
    }

    @Override
    protected DeviceType getDeviceType() {
        return DeviceType.T1;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Any non-success status counts as a disconnect, whatever newState says.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.d("BLELog", "异常：改变蓝牙状态失败，status=" + status);
            notifyDisconnected();
            return;
        }
        if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            Log.d("BLELog", "蓝牙已断开");
            notifyDisconnected();
        } else if (newState == BluetoothGatt.STATE_CONNECTED) {
            Log.d("BLELog", "蓝牙已连接");
            // Discovery is asynchronous; the notification setup continues in onServicesDiscovered.
            boolean bServiceDiscover = gatt.discoverServices();
            if (bServiceDiscover) {
                Log.d("BLELog", "发现服务启动");
            } else {
                Log.d("BLELog", "异常：开始发现服务失败");
                notifyError("异常：开始发现服务失败");
            }
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.d("BLELog", "异常：发现服务失败，status=" + status);
            notifyError("异常：发现服务失败，status=" + status);
            return;
        }
        Log.d("BLELog", "发现服务完毕");

        List<BluetoothGattService> serviceList = gatt.getServices();

        boolean discoveredTargetService = false;
        // Both sides are lowercased so the comparison ignores hex case; since the template gives a
        // full UUID string, startsWith only matches that exact service.
        String serviceUUID = String.format(SERVICE_FORMAT, "ff434d4d4544").toLowerCase(Locale.getDefault());
        for (BluetoothGattService service : serviceList) {
            String checkServiceUUID = service.getUuid().toString()
                    .toLowerCase(Locale.getDefault());
            if (checkServiceUUID.startsWith(serviceUUID)) {
                discoveredTargetService = true;
                // 连续体温服务
                BluetoothGattCharacteristic cd01 = service.getCharacteristic(UUID.fromString(CH_CD01_UUID));
                // Only CD01 is enabled here; the remaining characteristics are chained from
                // onDescriptorWrite, which this call's descriptor write is expected to trigger.
                boolean result = enableNotification(gatt, cd01, true);
                // 开启通知(CCCD)
                if (result) {
                    Log.d("BLELog", "开始监听CD01成功");
                } else {
                    Log.d("BLELog", "异常：开始监听CD01失败");
                    notifyError("异常：开始监听CD01失败");
                }
            }
        }

        // An error is reported when no discovered service matched, so the connected state is never
        // reached.
        if (!discoveredTargetService) {
            Log.d("BLELog", "异常：发现的服务中不包含连续体温服务");
            notifyError("异常：发现的服务中不包含连续体温服务");
        }

    }

    @Override
    @SuppressLint("MissingPermission")
    public void onDescriptorWrite(BluetoothGatt gatt,
                                  BluetoothGattDescriptor descriptor,
                                  int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.d("BLELog", "异常:写描述符失败，status=" + status);
            notifyError("异常:写描述符失败，status=" + status);
            return;
        }
        Log.d("BLELog", "写描述符成功");

        // The characteristic that owns the written descriptor tells which link of the
        // CD01→CD02→CD03→CD04 chain just finished, and so which one to enable next.
        BluetoothGattService service = descriptor.getCharacteristic().getService();
        BluetoothGattCharacteristic cccd;
        if (descriptor.getCharacteristic().getUuid().equals(UUID.fromString(CH_CD01_UUID))) {
            Log.d("BLELog", "监听CD01成功");
            cccd = service.getCharacteristic(UUID.fromString(CH_CD02_UUID));
            boolean ret = enableNotification(gatt, cccd, true);
            if (ret) {
                Log.d("BLELog", "开始监听CD02");
            } else {
                Log.d("BLELog", "异常：开始监听CD02失败");
                notifyError("异常：开始监听CD02失败");
            }
        } else if (descriptor.getCharacteristic().getUuid().equals(UUID.fromString(CH_CD02_UUID))) {
            Log.d("BLELog", "监听CD02成功");
            cccd = service.getCharacteristic(UUID.fromString(CH_CD03_UUID));
            boolean ret = enableNotification(gatt, cccd, true);
            if (ret) {
                Log.d("BLELog", "开始监听CD03成功");
            } else {
                Log.d("BLELog", "异常：开始监听CD03失败");
                notifyError("异常：开始监听CD03失败");
            }
        } else if (descriptor.getCharacteristic().getUuid().equals(UUID.fromString(CH_CD03_UUID))) {
            Log.d("BLELog", "监听CD03成功");
            cccd = service.getCharacteristic(UUID.fromString(CH_CD04_UUID));
            boolean ret = enableNotification(gatt, cccd, true);
            ret = enableNotification(gatt, cccd, true);
            if (ret) {
                Log.d("BLELog", "开始监听CD04成功");
            } else {
                Log.d("BLELog", "异常：开始监听CD04失败");
                notifyError("异常：开始监听CD04失败");
            }
        } else if (descriptor.getCharacteristic().getUuid().equals(UUID.fromString(CH_CD04_UUID))) {
            Log.d("BLELog", "监听CD04成功");
            // The link counts as usable only after all four notifications are on, so callers
            // should not send commands before this event.
            notifyConnected();
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic,
                                      int status) {
        // A failed command write is reported as an error; a successful one produces no event here,
        // because the reply comes as a notification.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.d("BLELog", "异常：写特征状态失败，status=" + status);
            notifyError("异常：写特征状态失败，status=" + status);
            return;
        }

        Log.d("BLELog", "写特征成功");
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {

        byte[] data = characteristic.getValue();
        // Null or empty notification payloads are dropped without an event.
        if (data == null || data.length <= 0) {
            return;
        }

        Log.d("BLELog", "接收数据：" + HexCodec.bytesToHex(data));

        if (characteristic.getUuid().equals(UUID.fromString(CH_CD04_UUID))) {
            // 数据
            notifyData(data);
        } else {
            notifyWriteResponse(data);
        }
    }

}
