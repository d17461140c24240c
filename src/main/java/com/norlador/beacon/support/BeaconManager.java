/*
 * Gives an app one object for beacon scanning. It checks whether the device can run it, starts the
 * scanning service once per process, binds to that service and forwards filter, listener and
 * start/stop calls to it. The static flag and lock are shared by every instance, while each
 * instance keeps its own binding, connection flag and notification id counter. Calls need an
 * order: construct, call Connect, then use the other methods only after the onConnected callback,
 * since before the binding completes they quietly do nothing. ReleaseConnect clears the service
 * listeners and ends the binding.
 */
package com.norlador.beacon.support;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

public class BeaconManager {
	private static final String BEACON_SERVICE_NAME = "com.newway.beacon.support.BeaconService";

	private Context context;

	/**
	 * Static, so the check-and-set of server_is_started is shared by every BeaconManager in the
	 * process. Only the first constructor that passes the availability check calls startService,
	 * and nothing in this class clears the flag.
	 */
	private static Object service_obj_lock = new Object();
	private static boolean server_is_started = false;

	private NotificationManager mNM;

	/**
	 * Check whether ual use Beacon function avalibilitly
	 * 
	 * @param context
	 * @return retCode <span>&gt;= 0 than ok! <span>otherwise error!</span>
	 * @see getCheckResultExplain<br>
	 *      retCode=0,Error,Not open the BT device<br>
	 *      retCode=-1,Error,Android OS's version must big than 4.3<br>
	 *      retCode=-2,Error,The BT device's hardware version low,Not support
	 *      <strong>LE</strong> function<br>
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static int checkAvailability(Context context) {
		// Checks run in order and the first failure wins: an OS below API 18 gives -1 without
		// touching Bluetooth, missing LE hardware gives -2, and otherwise the adapter state gives
		// 1 when on or 0 when off.
		int retCode = 0;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			retCode = -1;
		} else {
			if (!context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				retCode = -2;
			} else {
				final BluetoothManager bluetoothManager = (BluetoothManager) context
						.getSystemService(Context.BLUETOOTH_SERVICE);
				final BluetoothAdapter mBluetoothAdapter = bluetoothManager
						.getAdapter();
				if (mBluetoothAdapter.isEnabled()) {
					retCode = 1;
				} else {
					retCode = 0;
				}
			}
		}

		return retCode;
	}

	/**
	 * Get a explain of checkAvailability's retCode,here saved a few error code
	 * 
	 * @param retCode
	 * @return
	 */
	public static String getCheckResultExplain(int retCode) {
		// Codes other than -1, -2, 0 and 1 fall to the default message, so any new code from
		// checkAvailability needs its own case here.
		String retStr = "";

		switch (retCode) {
		case -1:
			retStr = "android版本必须在4.3版本以上";
			break;
		case -2:
			retStr = "蓝牙硬件版本低,不支持LE功能";
			break;
		case 0:
			retStr = "未打开蓝牙设备";
			break;
		case 1:
			retStr = "Beacon功能正常";
			break;
		default:
			retStr = "未知错误";
			break;
		}

		return retStr;
	}

	public BeaconManager(Context context) {
		// Holding the application context instead of the caller's keeps this object from holding a
		// short-lived component such as an Activity.
		this.context = context.getApplicationContext();

		// The field initializer of 1000 runs before this line, so this value wins and the first
		// notification id is 639600, then 639601 and so on.
		Msg_id = 639600;

		mNM = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Both 0 (Bluetooth off) and 1 pass this test, so the service is started whenever the OS
		// and hardware support LE, even with Bluetooth off.
		if (checkAvailability(context) >= 0) {
			// 广播扫描
			synchronized (service_obj_lock) {
				if (!server_is_started) {// 服务尚未启动
					server_is_started = true;
					Intent intent = new Intent(this.context, BeaconService.class);
					this.context.startService(intent);
				}
			}
		}
	}

	public interface onBeaconMonitorDataChangedListener {
		public void onBeaconMonitorDataChanged(IBeacon beacon,
				boolean isExsistNow);
	}

	public interface onBeaconRingDataChangedListener {
		public void onBeaconRingDataChanged(IBeacon beacon);
	}

	public interface OnBeaconServiceConnectedListener {
		public void onConnected();
	}

	private OnBeaconServiceConnectedListener m_connect_ls;

	/**
	 * The listener is only stored here. bindService is asynchronous, and onConnected runs later
	 * from onServiceConnected; BIND_AUTO_CREATE creates the service if it is not running.
	 */
	public void Connect(OnBeaconServiceConnectedListener l) {
		m_connect_ls = l;

		Intent intent = new Intent(context, BeaconService.class);
		context.bindService(intent, m_server_Connection, Context.BIND_AUTO_CREATE);// 建立连接
	}

	/**
	 * Does nothing unless connected. Listeners are cleared on the service before unbinding so it
	 * stops calling into this object, and context becomes null afterwards, so this instance cannot
	 * Connect or send notifications again.
	 */
	public void ReleaseConnect() {
		// 解除绑定;
		if (service_is_connected) {
			m_beacon_server.registMonitorDataChangedListener(null);
			m_beacon_server.registRingDataChangedListener(null);
			context.unbindService(m_server_Connection);
			m_beacon_server = null;
			service_is_connected = false;

			context = null;
		}
	}

	public void addBeaconFiler(String uuid, long major, long minor,
			boolean isMonitor, boolean isRing) {
		System.out.println(">>>> add beacon filer (BeaconManager)");
		// A null or empty uuid, or a call made before the service connects, is dropped without
		// error. The three overloads narrow the filter from uuid only, to uuid and major, to uuid,
		// major and minor.
		if (uuid != null && !uuid.equals("") && service_is_connected) {
			m_beacon_server.addBeaconFiler(uuid, major, minor, isMonitor,
					isRing);
		}
	}

	public void addBeaconFiler(String uuid, long major, boolean isMonitor,
			boolean isRing) {
		System.out.println(">>>> add beacon filer (BeaconManager)");
		if (uuid != null && !uuid.equals("") && service_is_connected) {
			m_beacon_server.addBeaconFiler(uuid, major, isMonitor, isRing);
		}
	}

	public void addBeaconFiler(String uuid, boolean isMonitor, boolean isRing) {
		System.out.println(">>>> add beacon filer (BeaconManager) ");
		if (uuid != null && !uuid.equals("") && service_is_connected) {
			m_beacon_server.addBeaconFiler(uuid, isMonitor, isRing);
		}
	}

	/**
	 * Same guards as adding; each overload forwards its matching key depth to the service.
	 */
	public void removeFiler(String uuid, long major, long minor) {
		if (uuid != null && !uuid.equals("") && service_is_connected) {
			m_beacon_server.removeBeaconFiler(uuid, major, minor);
		}
	}

	public void removeFiler(String uuid, long major) {
		if (uuid != null && !uuid.equals("") && service_is_connected) {
			m_beacon_server.removeBeaconFiler(uuid, major);
		}
	}

	public void removeFiler(String uuid) {
		if (uuid != null && !uuid.equals("") && service_is_connected) {
			m_beacon_server.removeBeaconFiler(uuid);
		}
	}

	public void setBeaconFiler(String uuid, long major, long minor,
			boolean IsMonitor, boolean IsRing) {
		// Forwards under the same uuid and connection guards as addBeaconFiler; the flags pass
		// through unchanged.
		if (uuid != null && !uuid.equals("") && service_is_connected) {
			m_beacon_server.setBeaconFiler(uuid, major, minor, IsMonitor,
					IsRing);
		}
	}

	public void setBeaconFiler(String uuid, long major, boolean IsMonitor,
			boolean IsRing) {
		if (uuid != null && !uuid.equals("") && service_is_connected) {
			m_beacon_server.setBeaconFiler(uuid, major, IsMonitor, IsRing);
		}
	}

	public void setBeaconFiler(String uuid, boolean IsMonitor, boolean IsRing) {
		if (uuid != null && !uuid.equals("") && service_is_connected) {
			m_beacon_server.setBeaconFiler(uuid, IsMonitor, IsRing);
		}
	}

	public void clearAllBeaconFiler() {
		if (service_is_connected) {
			m_beacon_server.clearAllBeaconFiler();
		}
	}

	/**
	 * Passing null has the same effect as unRegistRingDataChangedListener. When not connected, the
	 * listener is lost, not queued for later.
	 */
	public void registRingDataChangedListener(onBeaconRingDataChangedListener l) {
		if (service_is_connected) {
			m_beacon_server.registRingDataChangedListener(l);
		}
	}

	public void registMonitorDataChangedListener(
			onBeaconMonitorDataChangedListener l) {
		if (service_is_connected) {
			m_beacon_server.registMonitorDataChangedListener(l);
		}
	}

	public void unRegistRingDataChangedListener() {
		if (service_is_connected) {
			m_beacon_server.registRingDataChangedListener(null);
		}
	}

	public void unRegistMonitorDataChangedListener() {
		if (service_is_connected) {
			m_beacon_server.registMonitorDataChangedListener(null);
		}
	}

	// 可以在联接回掉中使用
	public void startLookBeacons() {
		// Needs an active binding like the other forwarding methods, so a call before onConnected
		// fires does nothing.
		if (service_is_connected) {
			m_beacon_server.start();
		}
	}

	public void stopLookBeacons() {
		if (service_is_connected) {
			m_beacon_server.stop();
		}
	}

	// 可以在联接回掉中使用
	public boolean isCurAppRunInForeGroundModel() {
		// Returns false both when not connected and when the service reports false, so callers
		// cannot tell the two cases apart.
		if (service_is_connected) {

			return m_beacon_server.isCurAppRunInForeGroundModel();
		}

		return false;
	}

	private int Msg_id = 1000;

	/**
	 * Synchronized post-increment, so concurrent callers never get the same id; it returns the
	 * value before the increment.
	 */
	private synchronized int getMsgId() {
		return Msg_id++;
	}

	public void sendNotifyMessage(String title, String content, Intent intent) {
		// 创建一个Notification
		Notification notification = new Notification(
				android.R.drawable.presence_online, content,
				System.currentTimeMillis());

		// The |= keeps any default bits already set while adding sound and vibration.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击通知之后通知消失

		// 如果单击跳转指定Activity

		int msgid = getMsgId();

		// The same id serves as the PendingIntent request code and as the notification id, so each
		// call shows a new notification with its own PendingIntent instead of replacing an earlier
		// one.
		if (intent != null) {

			PendingIntent m_pendingIntent = PendingIntent.getActivity(context,
					msgid, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

			notification.setLatestEventInfo(context, title, content,
					m_pendingIntent);

			mNM.notify(msgid, notification);
		} else {
			// With a null intent, the notification carries no click action.
			notification.setLatestEventInfo(context, title, content, null);
			mNM.notify(msgid, notification);
		}
	}

	// --------------------- 以下 BeaconService 服务------------------

	private ServiceConnection m_server_Connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast works only for a LocalBinder from BeaconService in the same process. The
			// flag is set before onConnected so that the forwarding methods already work inside
			// that callback.
			m_beacon_server = ((BeaconService.LocalBinder) service)
					.getService();
			service_is_connected = true;

			System.out.println(">>>>Server connnected");
			if (m_connect_ls != null) {
				m_connect_ls.onConnected();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Runs when the service is lost unexpectedly, not after unbindService. It clears the
			// listeners and the connection flag, so later forwarding calls become no-ops until
			// Connect binds again.
			m_beacon_server.registMonitorDataChangedListener(null);
			m_beacon_server.registRingDataChangedListener(null);

			m_beacon_server = null;
			service_is_connected = false;
		}
	};

	/**
	 * Set only by the connection callbacks and ReleaseConnect; every forwarding method checks
	 * service_is_connected before touching m_beacon_server.
	 */
	private BeaconService m_beacon_server = null;
	private boolean service_is_connected = false;
}
