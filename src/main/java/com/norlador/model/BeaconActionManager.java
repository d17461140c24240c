/*
 * Watches for known beacons and turns a sighting into an on-screen notice or a system
 * notification. The outer constructor builds one shared BA_Manager under a lock. initBeacon loads
 * actions and scan filters from VSightDataManager and, if Bluetooth LE is available, connects the
 * scanning service. Once connected it registers the filters and a monitor listener, then starts
 * scanning. Each monitor event is matched against the loaded actions and passed to
 * doBeaconActionWhenInArea, which checks the action's timing rules first.
 */
package com.norlador.model;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.norlador.activity.BeaconNoticeActivity;
import com.norlador.activity.EntranceInfoActivity;
import com.norlador.activity.MoreSightInfoActivity;
import com.norlador.beacon.support.BeaconManager;
import com.norlador.beacon.support.IBeacon;

public class BeaconActionManager
{
	/**
	 * Shared by every BeaconActionManager and created once, so the Context from the first
	 * construction is the one kept.
	 */
	private static BA_Manager mg = null ;
	private static Object service_obj_lock = new Object() ;

	/**
	 * The lock lets concurrent first constructions create and initialise only one BA_Manager;
	 * later calls with another Context change nothing.
	 */
	public BeaconActionManager( Context tx )
	{
		synchronized( service_obj_lock )
		{
			if( mg == null )
			{
				mg = new BA_Manager( tx ) ;
				mg.initBeacon();
			}
		}
	}
	
	public BA_Manager getManagerInstance()
	{
		return mg ;
	}
	
	// back to home
	public static void backToHome( Context tx )
	{   
		
		// back to HOME 
		Intent i= new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		tx.startActivity(i);		
	}

	/**
	 * Inner class, so each instance is bound to the BeaconActionManager that created it.
	 */
	public class BA_Manager
	{
		/**
		 * Actions loaded in initBeacon; searches scan them in order, so the first matching entry
		 * wins.
		 */
		private BeaconAction[] m_beacons ;
		private BeaconManager m_beaconManager = null ;
		private Context m_tx = null ;
		private BeaconFiler[] m_filer ;
		
		// ----- database object -----
		private SQLiteDatabase database;
		
		/**
		 * Set in initBeacon from checkAvailability: false on a negative result.
		 */
		private boolean isSupportedBeacon ;

		private VSightDataManager dataManager ;
		
		public BA_Manager( Context tx )
		{
			m_tx = tx ;
			
			// inint action database
			dataManager = new VSightDataManager(m_tx) ;	
		}
		
		@SuppressWarnings("null")
		private void initBeacon()
		{
			// Restores each action's last firing time from storage so the timing rules survive a
			// restart. A stored value of 0 or less leaves last_pop_time at 0, meaning never fired.
			m_beacons = dataManager.getBeaconActions();
			if( m_beacons != null && m_beacons.length > 0 )
			{
				for( int t = 0 ; t < m_beacons.length ; t ++ )
				{
					// ---- get last do action time
					long t_time = dataManager.getActionLastDoTime( m_beacons[t].beacon_id );
					if( t_time > 0 ) m_beacons[t].last_pop_time = t_time ;
				}
			}
			// get filer
			 m_filer = dataManager.getBeaconFilers() ;
			
			// ble 可用性检测
			int iRet = BeaconManager.checkAvailability(m_tx);
			// A negative result leaves m_beaconManager null, so no listener is registered and no
			// action ever fires.
			if( iRet < 0 )
			{
				isSupportedBeacon = false ;
			} else
			{
				isSupportedBeacon = true ;
				// ble enable ...
				m_beaconManager = new BeaconManager(m_tx);
				m_beaconManager.Connect(new BeaconManager.OnBeaconServiceConnectedListener() {
					
					@Override
					public void onConnected() {
						
						// 添加过滤器
						if( m_filer != null && m_filer.length > 0 )
						{
							for( int t = 0 ; t < m_filer.length ; t++ )
							{
								// If major and minor are both set, the filter is uuid+major+minor;
								// if only major is set, uuid+major; otherwise uuid alone, so a
								// minor without a major is dropped. A non-numeric major or minor
								// makes Long.parseLong throw NumberFormatException.
								if( m_filer[t].major != null && !m_filer[t].major.equals("") && m_filer[t].minor != null && !m_filer[t].minor.equals(""))
								{
									m_beaconManager.addBeaconFiler( m_filer[t].uuid, Long.parseLong( m_filer[t].major ), Long.parseLong( m_filer[t].minor ) , true, false );
								} else
								{
									if( m_filer[t].major != null && !m_filer[t].major.equals("") )
									{
										m_beaconManager.addBeaconFiler( m_filer[t].uuid, Long.parseLong( m_filer[t].major ) , true, false );
									} else
									{
										m_beaconManager.addBeaconFiler( m_filer[t].uuid , true, false );
									}
								}
							}
						}
						
						m_beaconManager.registMonitorDataChangedListener( new BeaconManager.onBeaconMonitorDataChangedListener()
						{
							@Override
							public void onBeaconMonitorDataChanged( IBeacon beacon , boolean bison ) {
								
								System.out.println(">>>Beacon Manager recieved Moniter changed msg => "+bison);
								System.out.println(">>>Beacon Manager recieved Beacon info -> "+beacon.getBluetoothAddress() +","+ beacon.getProximityUuid() +","+ beacon.getMajor() +","+ beacon.getMinor() +","+ String.format("%.2fm", beacon.getAccuracy()) +","+ beacon.getRssi()+"DB");

								// 判断自己的数组中是否存在
								boolean finded = false ;
								int idx = -1 ;
								if( m_beacons != null && m_beacons.length > 0 )
								{
									for( int i = 0 ; i < m_beacons.length ; i++ )
									{
										// isThisBeacon needs exact major and minor, so a beacon
										// passed by a uuid-only filter still fires only when it
										// has a matching action.
										if( m_beacons[i].isThisBeacon( beacon.getProximityUuid(), beacon.getMajor() , beacon.getMinor() ) )
										{
											finded = true ;
											idx = i ;
											break ;
										}
									}
								}
								
								// Acts only when bison is true; events with false are logged and
								// ignored.
								if( finded == true && bison == true )
								{
									System.out.println(">>>>>beacon finded where monited !!!");
									doBeaconActionWhenInArea( m_beacons[idx] );
								}
							}
						});
						
						m_beaconManager.registRingDataChangedListener( new BeaconManager.onBeaconRingDataChangedListener()
						{
							@Override
							public void onBeaconRingDataChanged( IBeacon beacon ) {
							}
						});
						
						// 开始扫描信标
						if( m_beaconManager != null )
						{
							// Scanning starts only after the service has connected and the filters
							// are added.
							m_beaconManager.startLookBeacons();
						}
					}
				});
			}
		}
		
		/**
		 * The dialog is built with the caller's tx, but settings are launched through m_tx, which
		 * needs FLAG_ACTIVITY_NEW_TASK when it is not an Activity.
		 */
		public void askBloothIsOpen(Context tx)
		{
			int iRet = BeaconManager.checkAvailability(m_tx);
			// Only a result of 0 shows the dialog; any other result returns with no UI.
			if( iRet == 0 )
			{
		    	AlertDialog.Builder builder = new AlertDialog.Builder(tx,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		    	
		    	builder.setCancelable(false);
		    	
				builder.setTitle("提示");
				builder.setPositiveButton("设   置", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
                		Intent it = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                		m_tx.startActivity( it );
                		dialog.dismiss();
					}
				});

				builder.setNegativeButton("取   消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setMessage("请打开蓝牙，允许‘秦皇岛园博园’应用连接到配件。");
				AlertDialog openBlueToothDialog = builder.create();
				openBlueToothDialog.show();
			}
		}
		
		/**
		 * Checks the timing rules, then dispatches on action.action, ignoring case. In the
		 * foreground it starts BeaconNoticeActivity with parameter, id, action and beacon_id, and
		 * does not call setPoped here. In the background it posts a notification and calls
		 * setPoped. m_beaconManager is non-null here because its own monitor listener is the only
		 * caller.
		 */
		private void doBeaconActionWhenInArea(BeaconAction action)
		{
			System.out.println(">>>>>>>>"+action.beacon_id);
			
			// 判断时间 模式
			if( action.can_pop_by_this_time() == false )
			{
				System.out.println(">>>>>> over time ,can't do action!!!!!");
				return ;
			}
			
			// ------------- sight info
			if( action.action.equalsIgnoreCase("sight-info") )
			{	
				if( m_beaconManager.isCurAppRunInForeGroundModel() == true )
				{					
					Intent m_intent = new Intent( m_tx , BeaconNoticeActivity.class );
					m_intent.putExtra( "parameter" , action.parameter );
					m_intent.putExtra( "id" , action.id );
					m_intent.putExtra( "action" , "sight-info" );
					m_intent.putExtra( "beacon_id" , action.beacon_id );
					m_intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
					m_tx.startActivity( m_intent );
				} else
				{
					// Tapping the notification opens MoreSightInfoActivity with the action
					// parameter as "tag".
					String message = "欢迎进入"+action.parameter+"景点,详情请点击!!!";
					Intent intent = new Intent(m_tx,MoreSightInfoActivity.class) ;
					intent.putExtra("tag", action.parameter) ;
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;							
					
					m_beaconManager.sendNotifyMessage( "秦皇岛园博园景点通知" , message , intent );
					action.setPoped();
				}
			}
				
			if( action.action.equalsIgnoreCase("sight-entrance") )
			{
				// --- 欢迎进入 XXXXX 景点
		
				if( m_beaconManager.isCurAppRunInForeGroundModel() == true )
				{					
					Intent m_intent = new Intent( m_tx , BeaconNoticeActivity.class );
					m_intent.putExtra( "parameter" , action.parameter );
					m_intent.putExtra( "id" , action.id );
					m_intent.putExtra( "action" , "sight-entrance" );
					m_intent.putExtra( "beacon_id" , action.beacon_id );
					m_intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
					m_tx.startActivity( m_intent );	
				} else
				{
					String message = "欢迎来到"+action.parameter+"景点,详情请点击!!!";
					// This notification's intent carries no extras.
					Intent intent = new Intent(m_tx,EntranceInfoActivity.class) ;
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
					
					m_beaconManager.sendNotifyMessage( "秦皇岛园博园景点通知" , message , intent );
					action.setPoped();
				}
			}
		}
		
		/**
		 * Posts a notification with fixed title and texts; tapping opens MoreSightInfoActivity
		 * with sight as "tag" and removes the notification. Notification id 0 and PendingIntent
		 * request code 0 make a later call replace the earlier notification.
		 */
		public void showNotifictionIcon( Context context , String sight )
		{// 定义Notification的各种属性
		      NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		      builder.setSmallIcon(android.R.drawable.presence_online);
			   //开启一个新的Activity
		      Intent intent = new Intent(context, MoreSightInfoActivity.class) ;
			  intent.putExtra("tag", sight) ;
			  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
			   //利用PendingIntent来包装我们的intent对象,使其延迟执行. 
		      builder.setAutoCancel(true);  //当用户单击panel就可以将通知移除
		      builder.setTicker("状态栏显示的文字"); 
		      //设置通知的标题
		      builder.setContentTitle("标题");
		      //设置通知的内容
		      builder.setContentText("通知内容");
		      
		      PendingIntent intentPend = PendingIntent.getActivity( context, 0, intent, 0 );
		      builder.setContentIntent(intentPend);
		      NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
		      manager.notify(0, builder.getNotification());
		 } 
		
		/**
		 * Stores the "user_route" extra in the data manager; when the extra is absent it stores
		 * nothing and returns false.
		 */
		public boolean transNavigateParameter( Intent intent )
		{
			
			String s_user_route = intent.getStringExtra("user_route") ;
			
			boolean ret = false ;
			if( s_user_route != null )
			{
				dataManager.setMenuRouteData( s_user_route );
				ret = true ;
			}
			
			return ret ;
		}
		
		// get   ACTION
		public BeaconAction getActionById( String beacon_id )
		{
			BeaconAction ret = null ;
			if( m_beacons != null && m_beacons.length > 0 )
			{
				
				for( int i = 0 ; i < m_beacons.length ; i++ )
				{
					if( beacon_id.equals( m_beacons[i].beacon_id ) )
					{
						ret = m_beacons[i] ;
						break ;
					}
				}
			}
			
			return ret ;
		}
		
		public VSightDataManager getDataManager()
		{
			return this.dataManager ;
		}
	}
}
