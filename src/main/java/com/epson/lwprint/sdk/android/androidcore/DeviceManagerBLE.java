/*
 * Keeps one Bluetooth LE GATT link to a printer and turns it into a blocking byte stream for the
 * rest of the program. connect() tries doConnect up to four times, first plainly and then after
 * refreshing the GATT cache, and blocks on _connectLock until onConnectionStateChange reports back
 * or the timeout ends. After services are found, the callback looks up the TX, RX and flow-control
 * characteristics, queues an MTU request and the descriptor writes that turn on notifications, and
 * then queues 0x01 to the flow-control characteristic. Confirmation of that write sets _canWrite
 * and wakes write(). All GATT requests pass through a one-at-a-time queue (_gattQueue plus
 * _gattOperationPending), which callbacks and write()'s polling loop advance. TX notifications are
 * buffered for readAll, and disconnect() waits for the drop and then resets everything with
 * cleanup().
 */
package com.epson.lwprint.sdk.android.androidcore;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.epson.lwprint.sdk.LWPrint;
import com.epson.lwprint.sdk.LWPrintLogger;
import com.epson.lwprint.sdk.LWPrintPairingStatus;
import com.epson.lwprint.sdk.LWPrintUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;
import java.util.UUID;

public class DeviceManagerBLE {

    /**
     * UUIDs of the serial service, its three characteristics and the descriptor written to switch
     * notifications on; onServicesDiscovered and enableNotifications look up objects by these
     * values.
     */
    public static class Uuid {
        public static final UUID DSPS_SERVICE = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");
        public static final UUID TX_CHARACTERISTIC = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");    // センサー(プリンタ)からのデータを通知
        public static final UUID RX_CHARACTERISTIC = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");    // センサー(プリンタ)へデータを転送
        /**
         * A notification of 0x01 or 0x02 on this characteristic switches _flowControlOn, and
         * writing 0x01 to it is the last setup step before write() may send data.
         */
        public static final UUID FLOW_CONTROL_CHARACTERISTIC = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb9");

        public static final UUID CLIENT_CHARACTERISTIC_CONFIGURATION_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    }

    /**
     * Milliseconds passed to Object.wait in doConnect and reconnect; reconnect also adds it into
     * its time-window check.
     */
    private static final int CONNECT_TIMEOUT = 10000;           // 「接続タイムアウト」
    private static final int DISCONNECT_TIMEOUT = 5000;         // 「切断タイムアウト」
    /**
     * Attempts per strategy in connect(), so a failing connect makes up to four doConnect calls,
     * each followed by a 500 ms pause.
     */
    private static final int RETRY_COUNT = 2;                   // 「リトライ回数」

    /**
     * onServicesDiscovered queues a request for this size only when _mtu differs from it;
     * cleanup() resets _mtu to 23, so each new connection asks again.
     */
    private static final int REQUEST_MTU_SIZE = 0xf7;           // 要求MTUサイズ
    private final String TAG = getClass().getSimpleName();

    /**
     * Disconnect status codes that isPairingCanceled compares against _connectionStatus.
     */
    public static final class GattConnectionStatus {
        private static final int GATT_CONN_TERMINATE_PEER_USER = 14;
        private static final int GATT_ERR_UNLIKELY = 19;

        private GattConnectionStatus() {}
    }

    /**
     * Local view of the link, set by the connect and disconnect paths and overwritten by
     * onConnectionStateChange; only CONNECTED makes isConnected true.
     */
    public enum ConnectionState {
        DISCONNECTED,     // 切断状態
        CONNECTING,       // 接続処理中
        CONNECTED,        // 接続済み
        DISCONNECTING     // 切断処理中
    }

    /**
     * One queued GATT request, holding the target object and its value so that
     * executeGattOperation can issue it later, after the caller's buffer may have changed.
     */
    public static class GattOperation {
        public enum Type {
            WriteCharacteristic,
            WriteDescriptor,
            MtuRequest
        }
        private Type type;
        private Object gattObject;
        private byte[] value;
        public GattOperation(Object gattObject, byte[] value) {
            this.gattObject = gattObject;
            // The kind comes from the object's class: anything that is not a characteristic is
            // treated as a descriptor.
            this.type = (gattObject instanceof BluetoothGattCharacteristic) ? Type.WriteCharacteristic : Type.WriteDescriptor;
            // Cloning fixes the bytes at enqueue time, so later changes to the caller's array do
            // not reach the queued write.
            this.value = value.clone();             // 値をコピー
        }
        public GattOperation(int mtu) {
            this.type = GattOperation.Type.MtuRequest;
            // The MTU is packed into the same value field as two little-endian bytes, and
            // gattObject stays null; for example 247 becomes F7 00 and executeGattOperation reads
            // it back as 247.
            this.value = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short)mtu).array();
        }
        public BluetoothGattCharacteristic getCharacteristic() {
            return (BluetoothGattCharacteristic)gattObject;
        }
        public BluetoothGattDescriptor getDescriptor() {
            return (BluetoothGattDescriptor)gattObject;
        }
        public Type getType() {
            return type;
        }
        public byte[] getValue() {
            return value;
        }
    }

    private LWPrint _lwPrint;
    private BluetoothAdapter    _bluetoothAdapter;  // BluetoothAdapter

    private ConnectionState     _connectionState = ConnectionState.DISCONNECTED;
    /**
     * Last status passed to onConnectionStateChange, written on the callback thread and read by
     * isPairingCanceled.
     */
    private volatile int        _connectionStatus = BluetoothGatt.GATT_SUCCESS;
    /**
     * Set only by a successful connect(); reconnect() goes ahead only while this is nonzero and
     * recent.
     */
    private volatile long       _lastConnectedTime = 0;

    /**
     * _connectLock pairs the waits in doConnect, reconnect and disconnect with the notify in
     * onConnectionStateChange; _readLock pairs readAll with TX notifications; _writeLock pairs
     * write() with the flow-control write confirmation.
     */
    private final Object        _connectLock = new Object();
    private final Object        _readLock = new Object();
    private final Object        _writeLock = new Object();

    private Context             _context;
    private BluetoothDevice     _connectDevice;                         // 接続を試みているデバイス
    private BluetoothGatt       _bluetoothGatt;
    private BluetoothGattService _dspsService;
    private BluetoothGattCharacteristic _txCharacteristic;              // センサー(プリンタ)からのデータを通知
    private BluetoothGattCharacteristic _rxCharacteristic;              // センサー(プリンタ)へデータを転送
    /**
     * Notification payloads from TX in arrival order, guarded by _readLock; readAll removes one
     * entry per call.
     */
    private LinkedList<byte[]>  _readValues = new LinkedList<>();

    /**
     * Becomes true only when the write of 0x01 to the flow-control characteristic is confirmed;
     * write() waits on _writeLock until then, and once it is true a failed disconnect no longer
     * triggers a reconnect.
     */
    private boolean             _canWrite = false;
    /**
     * Set by reconnect() after its cleanup(), so that a second error drop of the re-opened link is
     * not retried again.
     */
    private boolean             _isReconnected = false;
    /**
     * write() advances the queue only while this is true; 0x01 and 0x02 flow-control notifications
     * switch it.
     */
    private boolean             _flowControlOn = true;

    /**
     * Both fields are always changed together, in cleanup() and onMtuChanged, so the chunk size
     * always matches the current MTU minus three.
     */
    private int                 _mtu = 23;
    private int                 _chunkSize = 23 - 3;

    private BluetoothGattCharacteristic _fcCharacteristic;              // フロー制御キャラクタリスティック
    /**
     * Characteristics whose notification descriptor write is still outstanding; when the list
     * empties, onDescriptorWrite sets it to null and calls onDeviceReady once.
     */
    private ArrayList<BluetoothGattCharacteristic> _pendingEnableNotifications;
    /**
     * _gattOperationPending is the request currently issued to the stack; while it is non-null,
     * enqueueGattOperation stores new requests in _gattQueue instead of running them.
     */
    private LinkedList<GattOperation>   _gattQueue;
    private GattOperation               _gattOperationPending;

    /**
     * Byte counters used only in log output: one counts bytes handed to the stack, the other bytes
     * queued, and both are reset by cleanup().
     */
    private int                 _totalWriteLength = 0;
    private int                 _totalPendingLength = 0;
    /**
     * Supplies printerInfo for the pairing-status check in isPairingCanceled.
     */
    DeviceConnection            _deviceConnection;

    /**
     * Takes the context for connectGatt from _lwPrint and takes the default adapter, which
     * isBluetoothDisabled treats as unusable when it is null.
     */
    public DeviceManagerBLE(DeviceConnection deviceConnection) {
        _lwPrint = new LWPrint(_context);
        _deviceConnection = deviceConnection;
        _gattQueue = new LinkedList<>();
        _context = _lwPrint.getContext();
        _bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Resets every per-connection field and closes the GATT client so that the next connectGatt
     * starts fresh; both callers hold _connectLock, and _connectionState is left unchanged.
     */
    private void cleanup() {
        _connectDevice = null;

        _dspsService = null;                // 利用可能なサービス初期化
        _txCharacteristic = null;             // 利用可能なキャラクタリスティック初期化
        _rxCharacteristic = null;
        _fcCharacteristic = null;

        if (_readValues != null) {
            _readValues.clear();
        }

        _canWrite = false;
        _isReconnected = false;				 // 再接続フラグ初期化
        _flowControlOn = true;
        _mtu = 23;
        _chunkSize = _mtu - 3;
        _totalWriteLength = 0;
        _totalPendingLength = 0;
        _connectionStatus = BluetoothGatt.GATT_SUCCESS;
        _lastConnectedTime = 0;
        _gattOperationPending = null;
        if (_gattQueue != null) {
            _gattQueue.clear();
        }
        if (_pendingEnableNotifications != null) {
            _pendingEnableNotifications.clear();
        }

        // The field is nulled after close, so the enqueue methods drop any request made before a
        // new client exists.
        if (_bluetoothGatt != null) {
            _bluetoothGatt.close();
        }
        _bluetoothGatt = null;
    }

    // 保留中の処理をクリアし、キューの次の処理を実行する。
    private synchronized void dequeueGattOperation() {
        // The pending slot is cleared even when the queue is empty, so the next
        // enqueueGattOperation runs at once; callers include write completions, descriptor and MTU
        // callbacks and write()'s polling loop.
        _gattOperationPending = null;
        if (_gattQueue.isEmpty()) {
            return;
        }
        GattOperation gattOperation = _gattQueue.poll();
        // The next request runs on the calling thread while this object's monitor is held, so
        // enqueue and dequeue cannot interleave.
        executeGattOperation(Objects.requireNonNull(gattOperation));
    }

    // Gatt接続を開始し、接続完了を待つ。
    private boolean doConnect(BluetoothDevice device) {
        try {
            // A check that throws is treated as a failed connect, the same as a disabled adapter.
            if (isBluetoothDisabled()) {
                LWPrintLogger.e(TAG, "Bluetooth is not available");
                return false;
            }
        } catch (Exception e) {
            LWPrintLogger.e(TAG, "doConnect exception" + e);
            return false;
        }

        boolean connected;
        // The lock is taken before connectGatt, so the callback's notify cannot arrive before wait
        // starts; the callback needs the same lock, so it blocks until wait releases it.
        synchronized (_connectLock) {
            _connectDevice = device;
            if (_bluetoothGatt != null) {
                _bluetoothGatt.close();
                _bluetoothGatt = null;
            }
            // TRANSPORT_LE is the same transport reconnect() uses. The previous
            // gatt is closed first so only one client exists.
            _bluetoothGatt = device.connectGatt(_context, false, _bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
            try {
                // wait returns on the first notify from onConnectionStateChange, whatever state
                // was reported, or after CONNECT_TIMEOUT; success is only a state of CONNECTED at
                // that moment.
                _connectLock.wait(CONNECT_TIMEOUT);
            } catch (InterruptedException e) {
                LWPrintLogger.e(TAG, "Thread interrupted while waiting for connection", e);
                return false;
            }

            connected = isConnected();
            if (connected) {
                LWPrintLogger.d(TAG, "Connected successfully");
            } else {
                LWPrintLogger.e(TAG, "Failed to connect");
            }
        }
        return connected;
    }

    // 特定の特性の通知またはインディケーションを有効にます
    private void enableNotifications(BluetoothGattCharacteristic characteristic) {
        final BluetoothGattDescriptor cccd = characteristic.getDescriptor(Uuid.CLIENT_CHARACTERISTIC_CONFIGURATION_DESCRIPTOR);
        // Without this descriptor the characteristic is never removed from
        // _pendingEnableNotifications, so onDeviceReady cannot be reached through it.
        if (cccd == null) {
            LWPrintLogger.e(TAG, "Missing client configuration descriptor: " + characteristic.getUuid());
            return;
        }

        final int properties = characteristic.getProperties();
        // Notifications are chosen when the characteristic supports them; otherwise indications
        // are requested.
        final boolean notifications = (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
        final byte[] value = notifications ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
        LWPrintLogger.d(TAG, "Enable " + (notifications ? "notifications" : "indications") + ": " + characteristic.getUuid());
        _bluetoothGatt.setCharacteristicNotification(characteristic, true); // Gatt に通知を要求
        writeDescriptor(cccd, value);                                           // 通知またはインディケーションを有効にするためにCCCDを有効にます
    }

    // Gatt処理をキューに追加、処理中でなければ即時実行
    private synchronized void enqueueGattOperation(GattOperation gattOperationToQueue) {
        // Requests are dropped rather than stored when there is no GATT client, such as after
        // cleanup().
        if (_bluetoothGatt == null) {
            return;
        }

        // Android's BluetoothGatt handles one outstanding request at a time, so a request that
        // arrives while another is pending waits until a callback or write() calls
        // dequeueGattOperation.
        if (_gattOperationPending != null) {
            _gattQueue.add(gattOperationToQueue);
        } else {
            executeGattOperation(gattOperationToQueue);
        }
    }

    // キューの先頭に追加
    private synchronized void enqueueGattOperationWithPriority(GattOperation gattOperationToQueue) {
        if (_bluetoothGatt == null) {
            return;
        }
        // Unlike enqueueGattOperation, this never runs the request; the retried write goes out on
        // the next dequeue, ahead of chunks that were queued earlier.
        _gattQueue.addFirst(gattOperationToQueue);
    }

    // Gatt操作の実行
    private void executeGattOperation(GattOperation gattOperation) {
        LWPrintLogger.d(TAG, "executeGattOperation: " + gattOperation.type.name());
        // The request is marked pending before it is issued, so its callback and any enqueue made
        // meanwhile see the slot as busy.
        _gattOperationPending = gattOperation;

        // 対象のタイプ
        switch (gattOperation.getType()) {
            case WriteCharacteristic:
                executeWriteCharacteristic(gattOperation.getCharacteristic());
                break;
            case WriteDescriptor:
                executeWriteDescriptor(gattOperation.getDescriptor());
                break;
            case MtuRequest:
                // & 0xffff keeps values above 32767 positive when the two stored bytes are read
                // back as a short.
                executeMtuRequest(ByteBuffer.wrap(gattOperation.getValue()).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff);
                break;
            default:
                break;
        }
    }

    // MTU変更
    private void executeMtuRequest(int mtu) {
        // When the stack refuses the request no onMtuChanged follows, so the queue is advanced
        // here to keep it moving.
        if (!_bluetoothGatt.requestMtu(mtu)) {
            LWPrintLogger.e(TAG, "MTU request error");
            dequeueGattOperation();
        }
    }

    // キャラクタリスティック書き込み
    private void executeWriteCharacteristic(BluetoothGattCharacteristic characteristic) {
        final byte[] packet = _gattOperationPending.getValue();
        if (packet == null) {
            LWPrintLogger.e(TAG, "Packet is null");
            return;
        }

        // Counted each time a write is issued, so a retried packet is counted again.
        _totalWriteLength += packet.length;
        LWPrintLogger.d(TAG, "Writing: " + packet.length + " Total: " + _totalWriteLength + " bytes: " + LWPrintUtil.toHexString(packet));
        characteristic.setValue(packet);
        // Every characteristic write, including the flow-control one, uses write without response.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        if (!_bluetoothGatt.writeCharacteristic(characteristic)) {
            LWPrintLogger.e(TAG, "Error writing characteristic: " + characteristic.getUuid());
            // A refused write goes back to the head of the queue while _gattOperationPending stays
            // set, so it runs only when something calls dequeueGattOperation, such as write()'s
            // loop.
            retryWriteCharacteristic(characteristic, packet);
        }
    }

    // ディスクリプタ書き込み
    private void executeWriteDescriptor(BluetoothGattDescriptor descriptor) {
        final byte[] value = _gattOperationPending.getValue();
        if (value == null) {
            LWPrintLogger.e(TAG, "Descriptor value is null");
            return;
        }

        descriptor.setValue(value);
        // After a refused descriptor write, the queue advances only if that characteristic still
        // awaits notification setup, so later setup writes go out; the characteristic itself stays
        // in the pending list.
        if (!_bluetoothGatt.writeDescriptor(descriptor)) {
            LWPrintLogger.e(TAG, "Error writing descriptor: " + descriptor.getCharacteristic().getUuid() + " " + descriptor.getUuid());
            if (_pendingEnableNotifications.contains(descriptor.getCharacteristic())) {
                dequeueGattOperation();
            }
        }
    }

    private boolean isBluetoothDisabled() {
        // A missing adapter counts the same as one switched off.
        return (_bluetoothAdapter == null || !_bluetoothAdapter.isEnabled());
    }

    // ペアリングが完了しておらず、切断ステータスがペアリングのキャンセルを示すかを確認
    private boolean isPairingCanceled() {
        // Both conditions must hold: a drop with one of these statuses while the printer is
        // already paired is handled as an ordinary disconnect.
        return _lwPrint.getBluetoothPrinterPairingStatus(_deviceConnection.printerInfo) != LWPrintPairingStatus.PairingStatusPaired && (_connectionStatus == GattConnectionStatus.GATT_CONN_TERMINATE_PEER_USER || _connectionStatus == GattConnectionStatus.GATT_ERR_UNLIKELY);
    }

    // デバイスが書き込み可能になったときに呼び出される
    private void onDeviceReady() {
        if (_fcCharacteristic == null) {
            LWPrintLogger.e(TAG, "FC characteristic is null");
            return;
        }
        // Queuing 0x01 to the flow-control characteristic is the last setup step; its write
        // confirmation sets _canWrite and wakes write(), and it counts as one pending byte.
        final byte[] writeValue = {0x01};
        writeCharacteristic(_fcCharacteristic, writeValue); // フロー制御を有効化
        _totalPendingLength++;
        LWPrintLogger.d(TAG, "Pending: " + writeValue.length + " Total: " + _totalPendingLength + " bytes: " + LWPrintUtil.toHexString(writeValue));
    }

    // フロー制御の処理
    private synchronized void onDspsFlowControl(final byte[] value) {
        // An empty notification maps to Integer.MIN_VALUE, which falls to the default branch and
        // leaves the flag unchanged; for example {0x02} turns flow control off, and {0x05} is
        // logged and ignored.
        int flowControl = (value.length > 0) ? value[0] : Integer.MIN_VALUE;

        switch (flowControl) {
            case 0x01:
                _flowControlOn = true;
                break;
            case 0x02:
                _flowControlOn = false;
                break;
            default:
                LWPrintLogger.d(TAG, "Invalid flow control value: " + flowControl);
                return;
        }
        LWPrintLogger.d(TAG, "onDspsFlowControl: Flow control = " + (_flowControlOn ? "ON" : "OFF"));
    }

    /**
     * onConnectionStateChange calls this when an established link drops with an error before
     * _canWrite is set; it re-opens the GATT client and waits the same way doConnect does.
     */
    private void reconnect(BluetoothDevice device) {
        LWPrintLogger.d(TAG,"reconnect to: " + device);

        // The window is 20 s with the 10 s timeout included, so a reconnect happens only if the
        // last successful connect() was under 10 s ago: 4 s ago gives 4000 + 10000 = 14000 <
        // 20000, while 12 s ago gives 22000 and is skipped.
        if (_lastConnectedTime != 0 && System.currentTimeMillis() - _lastConnectedTime + CONNECT_TIMEOUT < 20000) {
            // Java monitors are re-entrant, so this also works from onConnectionStateChange, which
            // already holds the lock; wait releases every hold on it.
            synchronized (_connectLock) {
                cleanup();
                // Set after cleanup(), which clears it, so the callback will not start another
                // reconnect for this new link.
                _isReconnected = true;
                // cleanup() has cleared the link, so only a new connection callback makes this
                // CONNECTED again.
                setConnectionState(ConnectionState.CONNECTING);
                _connectDevice = device;
                _bluetoothGatt = device.connectGatt(_context, false, _bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
                // An interrupt is only logged, and the outcome is still read from the state.
                try {
                    _connectLock.wait(CONNECT_TIMEOUT);
                } catch (InterruptedException e) {
                    LWPrintLogger.e(TAG, "Thread interrupted while waiting for reconnection", e);
                }

                if (isConnected()) {
                    LWPrintLogger.d(TAG, "Reconnected successfully");
                } else {
                    LWPrintLogger.e(TAG, "Failed to reconnect");
                }
            }
        } else {
            LWPrintLogger.d(TAG, "Skipping reconnection");
        }
    }

    // 指定したディスクリプタに対して値を書き込みキューする
    private void writeDescriptor(BluetoothGattDescriptor descriptor, byte[] value) {
        enqueueGattOperation(new GattOperation(descriptor, value));
    }

    // Bluetooth接続を試みる
    public synchronized boolean connect(BluetoothDevice device) {
        // connect holds this object's monitor for its whole run, the same monitor that enqueue and
        // dequeue use, so setup requests from the callbacks wait until connect returns.
        LWPrintLogger.d(TAG, "connect to: " + device);

        // These record which strategy succeeded: the plain connect, or the one that first
        // refreshes the GATT cache.
        boolean method1 = false;
        boolean method2 = false;

        // method1の試行を行う
        for (int i = 0; i < RETRY_COUNT; i++) {
            LWPrintLogger.d(TAG, "BluetoothGatt: connect[" + (i + 1) + "]...");
            if (connectWithReflection(device, false)) {
                method1 = true;
                break;
            }
            try {
                // An interrupt during the pause is only logged, and the next attempt goes ahead.
                Thread.sleep(500);
            } catch (Exception e) {
                LWPrintLogger.e(TAG, "Thread was interrupted: " + e);
            }
        }

        // method2の試行を行う
        if (!method1) {
            for (int i = 0; i < RETRY_COUNT; i++) {
                LWPrintLogger.d(TAG, "BluetoothGatt(reflection): connect[" + (i + 1) + "]...");
                if (connectWithReflection(device, true)) {
                    method2 = true;
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    LWPrintLogger.e(TAG, "Thread was interrupted: " + e);
                }
            }
        }

        boolean connected = method1 || method2;
        // disconnect() waits up to DISCONNECT_TIMEOUT and then runs cleanup(), so a failed connect
        // leaves no client or queued request behind.
        if (connected == false) {
            disconnect();
            return false;
        }

        // Recorded only on success, which opens the window in which reconnect() is allowed.
        _lastConnectedTime = System.currentTimeMillis();
        return true;
    }

    public boolean connectWithReflection(BluetoothDevice device, boolean useReflection) {
        // The state is set to CONNECTING before every attempt, so a CONNECTED left from an earlier
        // attempt cannot make doConnect report success.
        setConnectionState(ConnectionState.CONNECTING);
        if (useReflection) {
            if (_bluetoothGatt != null) {
                try {
                    // 非公開の refresh メソッドでGattキャッシュを更新
                    _bluetoothGatt.getClass().getMethod("refresh", new Class[0]).invoke(_bluetoothGatt, new Object[0]);
                    LWPrintLogger.d(TAG, "Successfully invoked refresh method using reflection");
                } catch (Exception e) {
                    LWPrintLogger.e(TAG, "Reflection error" + e);
                }
            } else {
                LWPrintLogger.e(TAG, "Skipping reflection: BluetoothGatt is null");
            }
        } else {
            LWPrintLogger.d(TAG, "Skipping reflection: useReflection = false");
        }
        return doConnect(device);
    }

    // BluetoothGatt 接続を切断
    public void disconnect() {
        synchronized (_connectLock) {
            // The state is set before the client disconnects, so the DISCONNECTED callback skips
            // its reconnect and pairing checks, which run only while isConnected() is true.
            setConnectionState(ConnectionState.DISCONNECTING);
            if (_bluetoothGatt != null) {
                _bluetoothGatt.disconnect();
            }

            try {
                // With no client nothing will notify, so this waits the full DISCONNECT_TIMEOUT.
                _connectLock.wait(DISCONNECT_TIMEOUT);
            } catch (InterruptedException e) {
                LWPrintLogger.e(TAG, "Disconnection interrupted", e);
            }

            if (_connectionState == ConnectionState.DISCONNECTED) {
                LWPrintLogger.d(TAG, "Disconnected successfully");
            } else {
                LWPrintLogger.d(TAG, "Failed to disconnect");
            }
            // cleanup runs whatever the outcome, so the per-connection fields are reset even after
            // a timeout; _connectionState keeps its last value.
            cleanup();
        }
    }

    // 現在の接続状態が「接続済み」であるかを確認
    public boolean isConnected() {
        return (_connectionState == ConnectionState.CONNECTED);
    }

    // Bluetoothリードを実行
    public byte[] readAll(int timeout) {
        if (!isConnected() || _txCharacteristic == null) {
            LWPrintLogger.e(TAG, "Device is not connected or TX characteristic is null");
            return null;
        }

        synchronized (_readLock) {
            try {
                // The wait happens at most once, and it ends on a notification or the timeout
                // before the queue is checked again; a timeout of 0 makes Object.wait block until
                // notified.
                if (_readValues.isEmpty()) {
                    _readLock.wait(timeout);
                }
            } catch (InterruptedException e) {
                LWPrintLogger.e(TAG, "Thread interrupted while waiting for received data", e);
                return null;
            }
            if (_readValues.isEmpty()) {
                LWPrintLogger.e(TAG, "No received data within timeout");
                return null;
            }
            LWPrintLogger.d(TAG, "Receive data from TX Characteristic");
            // Hands out one payload in arrival order, and later payloads stay for the next calls.
            return _readValues.poll();
        }
    }

    // BluetoothGatt のMTUを要求
    public void requestMtu(int mtu) {
        // The request is queued like any write, so the new size only affects chunks that write()
        // splits after onMtuChanged has run.
        enqueueGattOperation(new GattOperation(mtu));
    }

    // キャラクタリスティック書き込みをキューの先頭に入れて再試行
    public void retryWriteCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        LWPrintLogger.d(TAG, "Retry writing characteristic");
        enqueueGattOperationWithPriority(new GattOperation(characteristic, value));
    }

    // 接続状態を設定
    public void setConnectionState(ConnectionState state) {
        _connectionState = state;
    }

    // プリンタとの接続状態またはデバイスの書き込み準備状態を確認し、データ書き込み処理
    public boolean write(byte[] value, int timeout) {
        // Until the flow-control write is confirmed, the caller blocks up to timeout on
        // _writeLock; the FC write confirmation or a cancelled-pairing disconnect wakes it, and
        // _canWrite decides the result.
        if (!_canWrite) {
            synchronized (_writeLock) {
                try {
                    _writeLock.wait(timeout);
                } catch (InterruptedException e) {
                    LWPrintLogger.e(TAG, "Thread interrupted while waiting for write completion", e);
                    return false;
                }
                if (!_canWrite) {
                    LWPrintLogger.e(TAG, "Failed to complete writing within timeout");
                    return false;
                }
                LWPrintLogger.d(TAG, "FC Writing completed successfully");
            }
        }

        if (!isConnected() || _rxCharacteristic == null) {
            LWPrintLogger.e(TAG, "Device is not connected or RX characteristic is null");
            return false;
        }

        // Splits value into _chunkSize pieces, each queued as its own write: with the default 20
        // bytes, 45 bytes become 20, 20 and 5. An empty array queues nothing.
        for (int offset = 0; offset < value.length; offset += _chunkSize) {
            final int chunkSize = Math.min(_chunkSize, value.length - offset);
            final byte[] chunk = new byte[chunkSize];
            System.arraycopy(value, offset, chunk, 0, chunkSize);
            _totalPendingLength += chunk.length;
            LWPrintLogger.d(TAG, "Pending: " + chunk.length + " Total: " + _totalPendingLength + " bytes: " + LWPrintUtil.toHexString(chunk));
            writeCharacteristic (_rxCharacteristic, chunk);
        }

        // Every 50 ms while flow control is on, this clears the pending slot and issues the next
        // request, since RX write confirmations do not advance the queue. It returns true once the
        // queue is empty, while the last chunk may still be in flight, and false if Bluetooth
        // turns off or the link drops.
        while (true) {
            if (isBluetoothDisabled()) {
                LWPrintLogger.e(TAG, "Bluetooth is not available");
                return false;
            }
            if (!isConnected()) {
                return false;
            }
            if (_gattQueue.isEmpty()) {
                break;
            }
            if (_flowControlOn) {
                dequeueGattOperation();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                LWPrintLogger.e(TAG, "Thread was interrupted: " + e);
            }
        }
        return true;
    }

    // Gatt操作(書き込み対応)
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        enqueueGattOperation(new GattOperation(characteristic, value));
    }

    // ------------------------------------------------
    // BluetoothGattCallback
    private final BluetoothGattCallback _bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            synchronized (_connectLock) {
                try {
                    // Events are matched against the device of the current client rather than the
                    // gatt parameter; the finally block still notifies _connectLock when an event
                    // is ignored.
                    if (!_bluetoothGatt.getDevice().equals(_connectDevice)) {
                        LWPrintLogger.e(TAG, "Unknown device: " + _bluetoothGatt.getDevice().getAddress());
                        return;
                    }
                    _connectionStatus = status;

                    switch (newState) {
                        case BluetoothProfile.STATE_CONNECTED:
                            LWPrintLogger.d(TAG, "onConnectionStateChange: STATE_CONNECTED");
                            // CONNECTED is set before services are known, so doConnect succeeds as
                            // soon as the link is up, and setup continues in onServicesDiscovered.
                            setConnectionState(ConnectionState.CONNECTED);
                            // Gattサービス発見
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                LWPrintLogger.e(TAG, "Thread was interrupted: " + e);
                            }
                            if (_bluetoothGatt != null) {
                                _bluetoothGatt.discoverServices();
                            }
                            break;

                        case BluetoothProfile.STATE_DISCONNECTED:
                            LWPrintLogger.d(TAG, "onConnectionStateChange: STATE_DISCONNECTED" + " status = " + status);
                            // Only a drop while still CONNECTED is examined; a drop during
                            // disconnect() or a failed attempt just records DISCONNECTED.
                            if (isConnected()) {
                                // A cancelled pairing wakes any waiting write() or readAll(),
                                // which then find _canWrite false or no data and return failure.
                                if (isPairingCanceled()) {
                                    try {
                                        synchronized (_writeLock) {
                                            _writeLock.notify();
                                        }
                                        synchronized (_readLock) {
                                            _readLock.notify();
                                        }
                                    } catch (Exception e) {
                                        LWPrintLogger.d(TAG, "Failed to notify locks due to an unexpected exception" + e);
                                    }
                                } else {
                                    // ステータスが失敗で書き込みが実行されていない場合に再接続を試みる。
                                    if (status != BluetoothGatt.GATT_SUCCESS && !_canWrite && !_isReconnected) {
                                        // The early return keeps whatever state reconnect()
                                        // produced instead of overwriting it with DISCONNECTED.
                                        reconnect(_bluetoothGatt.getDevice());
                                        return;
                                    }
                                }
                            }
                            setConnectionState(ConnectionState.DISCONNECTED);
                            break;

                        case BluetoothProfile.STATE_CONNECTING:
                            LWPrintLogger.d(TAG, "onConnectionStateChange: STATE_CONNECTING" + " status = " + status);
                            setConnectionState(ConnectionState.CONNECTING);
                            break;

                        case BluetoothProfile.STATE_DISCONNECTING:
                            LWPrintLogger.d(TAG, "onConnectionStateChange: STATE_DISCONNECTING" + " status = " + status);
                            setConnectionState(ConnectionState.DISCONNECTING);
                            break;

                        default:
                            LWPrintLogger.d(TAG, "onConnectionStateChange: Unknown state = " + newState + " status = " + status);
                            break;
                    }
                } finally {
                    // Notifying on every event makes a waiter in doConnect, reconnect or
                    // disconnect recheck the state after any transition, not only the one it
                    // expects.
                    _connectLock.notify();
                }
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LWPrintLogger.d(TAG, "onServicesDiscovered: Services successfully discovered");
                // A fresh list is made for each discovery, and it is filled only when all three
                // characteristics exist.
                _pendingEnableNotifications = new ArrayList<>();

                _dspsService = _bluetoothGatt.getService(Uuid.DSPS_SERVICE);
                if (_dspsService != null) {
                    LWPrintLogger.d(TAG, "DSPS Service successfully discovered: [" + _dspsService.getUuid() + "]");
                    // TX Characteristic取得
                    _txCharacteristic = _dspsService.getCharacteristic(Uuid.TX_CHARACTERISTIC);
                    if (_txCharacteristic != null) {
                        LWPrintLogger.d(TAG, "TX Characteristic successfully discovered: [" + _txCharacteristic.getUuid() + "]");
                    } else {
                        LWPrintLogger.e(TAG, "Missing DSPS TX characteristic");
                    }

                    // RX Characteristic取得
                    _rxCharacteristic = _dspsService.getCharacteristic(Uuid.RX_CHARACTERISTIC);
                    if (_rxCharacteristic != null) {
                        LWPrintLogger.d(TAG, "RX Characteristic successfully discovered: [" + _rxCharacteristic.getUuid() + "]");
                    } else {
                        LWPrintLogger.e(TAG, "Missing DSPS RX characteristic");
                    }

                    // FC Characteristic取得
                    _fcCharacteristic = _dspsService.getCharacteristic(Uuid.FLOW_CONTROL_CHARACTERISTIC);
                    if (_fcCharacteristic != null) {
                        LWPrintLogger.d(TAG, "FC Characteristic successfully discovered: [" + _fcCharacteristic.getUuid() + "]");
                    } else {
                        LWPrintLogger.e(TAG, "Missing DSPS FC characteristic");
                    }

                    if (_txCharacteristic != null && _rxCharacteristic != null && _fcCharacteristic != null) {
                        // 通知を有効にするキャラクタリスティックを登録
                        _pendingEnableNotifications.add(_txCharacteristic);
                        _pendingEnableNotifications.add(_fcCharacteristic);
                    }
                    // 必要であればMTUネゴシエーションを行う。
                    if (_mtu != REQUEST_MTU_SIZE) {
                        // The MTU request is queued before the descriptor writes, so it goes out
                        // first unless another request is already pending.
                        requestMtu(REQUEST_MTU_SIZE);
                    }
                    // 登録されたキャラクタリスティックの通知を有効化する。
                    if (!_pendingEnableNotifications.isEmpty()) {
                        for (final BluetoothGattCharacteristic characteristic : _pendingEnableNotifications) {
                            enableNotifications(characteristic);
                        }
                    } else {
                        _pendingEnableNotifications = null;
                    }
                    // The state is set CONNECTED even when characteristics are missing; readiness
                    // to send is tracked separately by _canWrite.
                    setConnectionState(ConnectionState.CONNECTED);

                } else {
                    LWPrintLogger.e(TAG, "DSPS service not found");
                }
            } else {
                LWPrintLogger.e(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            // Only the flow-control confirmation changes state, by setting _canWrite, waking
            // write() and advancing the queue; TX and RX confirmations are only logged.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (characteristic.equals(_txCharacteristic)) {
                    LWPrintLogger.d(TAG, "onCharacteristicWrite: TX [" + characteristic.getUuid() + "] " + characteristic.getValue().length + " byte: " + LWPrintUtil.toHexString(characteristic.getValue()));
                } else if (characteristic.equals(_rxCharacteristic)) {
                    LWPrintLogger.d(TAG, "onCharacteristicWrite: RX [" + characteristic.getUuid() + "] " + characteristic.getValue().length + " byte: " + LWPrintUtil.toHexString(characteristic.getValue()));
                } else if (characteristic.equals(_fcCharacteristic)) {
                    synchronized (_writeLock) {
                        try {
                            LWPrintLogger.d(TAG, "onCharacteristicWrite: FC [" + characteristic.getUuid() + "] " + characteristic.getValue().length + " byte: " + LWPrintUtil.toHexString(characteristic.getValue()));
                            _canWrite = true;
                        } finally {
                            _writeLock.notify();
                        }
                    }
                    dequeueGattOperation();
                }
            } else {
                // On failure nothing is dequeued, so _gattOperationPending stays set until
                // write()'s loop or another callback clears it.
                LWPrintLogger.e(TAG, "onCharacteristicWrite: Failed with status: " + status);
            }
        }

        @Override
        //  通知を受信し、TXのデータは読み取りキューに追加、FCはフロー制御に反映
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue();
            if (characteristic.equals(_txCharacteristic)) {
                synchronized (_readLock) {
                    try {
                        LWPrintLogger.d(TAG, "onCharacteristicChanged: TX [" + characteristic.getUuid() + "] " + value.length + " byte: " + LWPrintUtil.toHexString(value));
                        // != compares array identity, so an entry is skipped only when the stack
                        // passes the same array object as the last one queued; equal contents are
                        // still added.
                        if (_readValues.isEmpty() || _readValues.getLast() != value) {
                            _readValues.add(value);
                        }
                    } finally {
                        // Each notification wakes at most one waiting readAll.
                        _readLock.notify();
                    }
                }
            } else if (characteristic.equals(_rxCharacteristic)) {
                LWPrintLogger.d(TAG, "onCharacteristicChanged: RX [" + characteristic.getUuid() + "] " + value.length + " byte: " + LWPrintUtil.toHexString(value));
            } else if (characteristic.equals(_fcCharacteristic)) {
                LWPrintLogger.d(TAG, "onCharacteristicChanged: FC [" + characteristic.getUuid() + "] " + value.length + " byte: " + LWPrintUtil.toHexString(value));
                onDspsFlowControl(characteristic.getValue());
            } else {
                LWPrintLogger.e(TAG, "onCharacteristicChanged: No Notification");
            }
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            // Only success changes state; a failed descriptor write is logged, its characteristic
            // stays pending and the queue is not advanced here.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (descriptor.getCharacteristic().equals(_txCharacteristic)) {
                    LWPrintLogger.d(TAG, "onDescriptorWrite: TX [" + descriptor.getUuid() + "] value: " + LWPrintUtil.toHexString(descriptor.getValue()));
                } else if (descriptor.getCharacteristic().equals(_rxCharacteristic)) {
                    LWPrintLogger.d(TAG, "onDescriptorWrite: RX [" + descriptor.getUuid() + "] value: " + LWPrintUtil.toHexString(descriptor.getValue()));
                } else if (descriptor.getCharacteristic().equals(_fcCharacteristic)) {
                    LWPrintLogger.d(TAG, "onDescriptorWrite: FC [" + descriptor.getUuid() + "] value: " + LWPrintUtil.toHexString(descriptor.getValue()));
                }

                // 通知の有効化がすべて完了したらデバイス準備完了とする。
                if (_pendingEnableNotifications != null) {
                    _pendingEnableNotifications.remove(descriptor.getCharacteristic());
                    if (_pendingEnableNotifications.isEmpty()) {
                        _pendingEnableNotifications = null;
                        onDeviceReady();
                    }
                }
                // onDeviceReady runs before this, so its flow-control write is queued behind the
                // still-pending descriptor operation and is issued by this dequeue when nothing
                // else waits ahead of it.
                dequeueGattOperation();
            } else {
                LWPrintLogger.e(TAG, "onDescriptorWrite: Failed with status: " + status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LWPrintLogger.d(TAG, "onMtuChanged: MTU size changed to " + mtu);
                _mtu = mtu;
                // This subtracts the 3-byte ATT header, so 247 gives 244-byte chunks. _chunkSize
                // stays 20, from the default MTU of 23, until this callback succeeds.
                _chunkSize = mtu - 3;   // ATTヘッダ 3 byte を除く
            } else {
                LWPrintLogger.e(TAG, "onMtuChanged: Failed to change MTU size, current MTU: " + _mtu);
            }
            // The queue is advanced, whether the change succeeded or failed, only if the pending
            // operation is the MTU request, so an MTU change that was not requested by this class
            // does not skip a queued write.
            if (_gattOperationPending != null && _gattOperationPending.getType() == GattOperation.Type.MtuRequest) {
                dequeueGattOperation();
            }
        }
    };
}
