/*
 * Hosts the Unity game on Android and acts as the bridge between game scripts and native device,
 * SDK and system services. onCreate initializes the helper classes with this activity, starts and
 * binds a push service, and registers a battery receiver. It also registers named string functions
 * that scripts reach through CallPlatformFunc. Most other public methods forward straight to
 * static helpers for login and payment, notifications, camera and photos, recording, location,
 * device data and an in-game keyboard. Lifecycle callbacks are passed on to the Unity "GameMain"
 * object and to PlatformHelper, and onDestroy undoes the receiver registration and service binding
 * made in onCreate.
 */
package com.obvifen.x3dgame;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obvifen.x3dgame.lib.BatteryReceiver;
import com.obvifen.x3dgame.lib.ChoiceDialog;
import com.obvifen.x3dgame.lib.ConfirmDialog;
import com.obvifen.x3dgame.lib.DoNetRequest;
import com.obvifen.x3dgame.lib.ImagePicker;
import com.obvifen.x3dgame.lib.ImagePickerHelper;
import com.obvifen.x3dgame.lib.LocationHelper;
import com.obvifen.x3dgame.lib.NotchSupport;
import com.obvifen.x3dgame.lib.NotchSupportCallback;
import com.obvifen.x3dgame.lib.NotificationHelper;
import com.obvifen.x3dgame.lib.PlatformHelper;
import com.obvifen.x3dgame.lib.PlatformInterface;
import com.obvifen.x3dgame.lib.PlatformInterfaceDelegation;
import com.obvifen.x3dgame.lib.PlatformInterfaceManager;
import com.obvifen.x3dgame.lib.ShareHelper;
import com.obvifen.x3dgame.lib.SoundRecorderHelper;
import com.obvifen.x3dgame.lib.Unity3DHelper;
import com.obvifen.x3dgame.lib.WebViewHelper;
import com.obvifen.x3dgame.lib.X3DListener;
import com.obvifen.x3dgame.lib.X3DResUtil;
import com.obvifen.x3dgame.lib.qdKeyBoardHelper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the Unity player activity, so the Unity view and its window handling come from the
 * superclass; each lifecycle override here calls the superclass version as well as forwarding the
 * event.
 */
public class X3DGameActivity extends UnityPlayerActivity {

	/**
	 * Each instance keeps its own, like mPushServiceConnection. onDestroy sets it to null after
	 * unregistering.
	 */
	private BatteryReceiver batteryReceiver = null;
	/**
	 * Shared log tag. Several calls below pass the same text as a literal instead of this field.
	 */
	private static String TAG = "x3dgame";
	/**
	 * Static, written only by the notch callback registered in onCreate. It stays 0 until that
	 * callback reports a length, and GetNotchLength returns it as text, so the unset value reads
	 * "0.0".
	 */
	private static float sNotchLengthFloat = 0f;
	/**
	 * Set to this activity in onCreate. The runnables and registered functions all read it, so
	 * none of them may run before onCreate.
	 */
	private Context mContext = null;
	/**
	 * Set true right after bindService. onDestroy checks it together with the connection, so the
	 * connection is unbound at most once.
	 */
	private boolean mIsBound = false;
	/**
	 * Brightness as a fraction from 0 to 1, written by SetDefaultLigt and read by SetLight; it
	 * starts at 0.5 until scripts supply a value.
	 */
	private float sysLigt = 0.5f;
	/**
	 * Starts true and only changes after a camera denial. openCamera uses it to choose between
	 * asking again and sending the user to the app's settings page.
	 */
	private boolean canAsk = true;
	/**
	 * Thread that ran onCreate, which is the main thread; isInUIThread compares the calling thread
	 * against it.
	 */
	private Thread m_uiThread;
	/**
	 * Kept as the text "true" or "false" because the PushServiceIsWork function hands it back to
	 * scripts unchanged.
	 */
	private String isServiceWork = "false";
	/**
	 * Builds the quit confirmation dialog from a custom layout. It touches views, so callers run
	 * it directly only on the UI thread and post it otherwise.
	 */
	private Runnable exitDialogHandler = new Runnable() {
		@Override
		public void run() {
			View view = View.inflate(mContext, R.layout.quit_dialog, null);
			TextView messageView = view.findViewById(R.id.text);
			TextView confirm = view.findViewById(R.id.confirm);
			TextView cancel = view.findViewById(R.id.cancel);
			// The dialog cannot be cancelled with back or an outside tap, so one of the two
			// buttons must close it.
			final AlertDialog dialog =new AlertDialog.Builder(mContext).create();
			dialog.setCancelable(false);
			dialog.show();
			// The content view is replaced after show(), so the inflated layout takes the place of
			// the default alert content.
			dialog.setContentView(view);
			confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Log.e("x3dgame", "GameMain -- > QuitGame");
					// Scripts get the QuitGame message before the process is ended on the next
					// line.
					UnityPlayer.UnitySendMessage ("GameMain", "QuitGame", "quit");
					System.exit(0);
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
		}
	};
	// 用于判断窗口焦点变换
	private boolean m_hasFocus = false;

	/**
	 * Shows a message that cannot be dismissed except through its single button, which ends the
	 * process. CheckIllegalApp runs it when a listed package is found running.
	 */
	private Runnable FindIllegalAppHandler = new Runnable(){
		@Override
		public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(
					"检测到您的手机上正在运行外挂程序，请关闭后再运行游戏？");
			builder.setCancelable(false);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					System.exit(0);
				}
			});
			builder.create().show();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");

		// The superclass creates the Unity player, so it must run before anything below sends
		// messages to Unity.
		super.onCreate(savedInstanceState);
		mContext = this;

		// onCreate runs on the main thread, so this capture lets isInUIThread tell UI-thread
		// callers apart from script threads.
		m_uiThread = Thread.currentThread();

		// The helpers are given this activity before any function below is registered, because
		// several registered functions call into them.
		ImagePickerHelper.init(this);
		Unity3DHelper.init(this);
		SoundRecorderHelper.init(this);
		LocationHelper.init(this);
		DoNetRequest.init(this);
		ShareHelper.Init(this);
		qdKeyBoardHelper.getInstance().init(mContext);
		// The callback stores the cutout length reported by NotchSupport into the static field
		// read by GetNotchLength.
		NotchSupport.getInstance().notchsupport(this, getWindow(), new NotchSupportCallback() {
			@Override
			public void cutoutLengthAndroidP(float length) {
				sNotchLengthFloat = length;
			}
		});

		//判断推送服务是否已开启
		isServiceWork = IsServiceWork(mContext, "com.obvifen.x3dgame.PushService");
		Log.e("x3dgame", "CheckPushService isServiceWork=" + isServiceWork);
		
		// The running check above happens before startService, so it reports whether the service
		// was already running before this activity started it; the cached value is never
		// refreshed.
		Intent intent = new Intent(this, PushService.class);
		intent.putExtra("Name", X3DGameActivity.class.getPackage().getName());
		startService(intent);
		// Connect and disconnect events pass the binder, or null on loss, to NotificationHelper,
		// which uses it for scheduling and needs the foreground process name set once connected.
		mPushServiceConnection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName componentName) {
				NotificationHelper.setNotificationService(componentName, null);
			}

			public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
				NotificationHelper.setNotificationService(componentName, iBinder);
				NotificationHelper.setForgroundProcName("com.obvifen.x3dgame");
			}
		};
		// BIND_AUTO_CREATE creates the service if it is not running; the matching unbind is in
		// onDestroy.
		bindService(intent, mPushServiceConnection, BIND_AUTO_CREATE);
		mIsBound = true;

		//注册电池变化接口
		IntentFilter iFilter=new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver =new BatteryReceiver();
		// Battery broadcasts go to BatteryReceiver from here on; the registration is undone in
		// onDestroy.
		registerReceiver(batteryReceiver, iFilter);

		//初始化平台函数
		PlatformInterfaceDelegation.Init(this);

	   	// Each registration stores a handler under a key. CallPlatformFunc looks the key up and
	   	// returns the handler's string, with null meaning no value. None of these handlers use the
	   	// callback argument.
	   	PlatformInterfaceManager.Instance().RegistPlatformFunc("GetNetWorkType", new PlatformInterface() {
	   		@Override
	   		public String PlatformFunc(String data, String callback) {
	   			return Unity3DHelper.GetNetWorkType();
	   		}
	    });

		PlatformInterfaceManager.Instance().RegistPlatformFunc("PushServiceIsWork", new PlatformInterface() {
			@Override
			public String PlatformFunc(String data, String callback) {
				// Returns the value computed once in onCreate, not a fresh check.
				Log.e("x3dgame", "lua call PushServiceIsWork isServiceWork=" + isServiceWork);
				return isServiceWork;
			}
		});

		// Returns the versionName, or null when the package lookup fails or the name is null;
		// getPackageVersion below reads the same value but returns a fixed text on failure
		// instead.
		PlatformInterfaceManager.Instance().RegistPlatformFunc("GetVersion", new PlatformInterface() {
			@Override
			public String PlatformFunc(String data, String callback) {
				PackageManager pm = mContext.getPackageManager();
	              try {
	            	  PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
	                  String version = info.versionName;
	                  if (version != null) {
	                      return version;
	                  }
	              } catch (PackageManager.NameNotFoundException e) {
	                  e.printStackTrace();
	              }
	          return null;
	   		}
	    });
		
        // Dims the window to 30% of the stored default brightness. For example, with sysLigt at
        // 0.8 the window brightness becomes 0.24. The change is posted to the UI thread and the
        // function returns null at once.
        PlatformInterfaceManager.Instance().RegistPlatformFunc("SetLight",
				new PlatformInterface() {
					@Override
					public String PlatformFunc(String data, String callback) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
								layoutParams.screenBrightness = sysLigt * 0.3f;
								getWindow().setAttributes(layoutParams);
							}
						});
						return null;
					}
				});

        // This key, and several below such as select_bind, is_webus, have_staticdeviceid, is_Anti
        // and solve_exitlogic_error, always answer the constant "true".
        PlatformInterfaceManager.Instance().RegistPlatformFunc("LightSetting_Right",
				new PlatformInterface() {
					@Override
					public String PlatformFunc(String data, String callback) {
						return "true";
					}
				});
        
        PlatformInterfaceManager.Instance().RegistPlatformFunc("ResetLight",
				new PlatformInterface() {
					@Override
					public String PlatformFunc(String data, String callback) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
								// A negative screenBrightness removes the window override, so the
								// system brightness applies again.
								layoutParams.screenBrightness = -1;
								getWindow().setAttributes(layoutParams);
							}
						});
						return null;
					}
				});
        
        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetPlatformId",
				new PlatformInterface() {
					@Override
					public String PlatformFunc(String data, String callback) {

						return PlatformHelper.getPlatformAppId();
					}
				});
		
	   	// This key and GetChanelId both return the same channel id.
	   	PlatformInterfaceManager.Instance().RegistPlatformFunc("GetDitchId", new PlatformInterface() {
	   		@Override
	   		public String PlatformFunc(String data, String callback) {
	   			return PlatformHelper.getChannelId();
	   		}
	    });

	   	PlatformInterfaceManager.Instance().RegistPlatformFunc("GetChanelId", new PlatformInterface() {
	   		@Override
	   		public String PlatformFunc(String data, String callback) {
	   			return PlatformHelper.getChannelId();
	   		}
	    });

	   	PlatformInterfaceManager.Instance().RegistPlatformFunc("GetAnti_Addiction", new PlatformInterface() {
	   		@Override
	   		public String PlatformFunc(String data, String callback) {
	   			return PlatformHelper.getAnti_Addiction();
	   		}
	    });
	   	
	   	PlatformInterfaceManager.Instance().RegistPlatformFunc("GetInputMethod", new PlatformInterface() {
	   		@Override
	   		public String PlatformFunc(String data, String callback) {
                // The secure setting holds the default input method as a component name written as
                // package/class. The handler returns the part before the slash; for example
                // "a.b/.C" gives "a.b".
                String return_str = android.provider.Settings.Secure.getString(
                        mContext.getContentResolver(),
                        android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
                return return_str.substring(
                        0, return_str.indexOf("/"));
	   		}
	    });

	   	PlatformInterfaceManager.Instance().RegistPlatformFunc("SetInputMethod", new PlatformInterface() {
	   		@Override
	   		public String PlatformFunc(String data, String callback) {
				// Stores the script's raw text in the keyboard helper's field without parsing it,
				// then reports "yes".
				qdKeyBoardHelper.getInstance().inputmethod_list = data;
	   			return "yes";
	   		}
	    });
	   	
	   	PlatformInterfaceManager.Instance().RegistPlatformFunc("CheckIllegalApp", new PlatformInterface() {
	   		@Override
	   		public String PlatformFunc(String data, String callback) {
				// data is a list of package keys separated by '#'. When any of them is running,
				// the blocking dialog is shown on the UI thread, and the script still receives
				// null.
				boolean isIllegal = isRunningIllegalApp(data);
				if (isIllegal) {
		                    if (isInUIThread())
		                    	FindIllegalAppHandler.run();
		                    else
		                    	runOnUiThread(FindIllegalAppHandler);
				}
				return null;
	   		}
	    });
	   	
	   	PlatformInterfaceManager.Instance().RegistPlatformFunc("select_bind", new PlatformInterface() {
	   		@Override
	   		public String PlatformFunc(String data, String callback) {
				return "true";
	   		}
	    });
	   	
	   	PlatformInterfaceManager.Instance().RegistPlatformFunc("is_webus", new PlatformInterface() {
	   		@Override
	   		public String PlatformFunc(String data, String callback) {
				return "true";
	   		}
	    });
	   	
	   	PlatformInterfaceManager.Instance().RegistPlatformFunc("have_staticdeviceid", new PlatformInterface() {
	   		@Override
	   		public String PlatformFunc(String data, String callback) {
				return "true";
	   		}
	    });
	   	
		PlatformInterfaceManager.Instance().RegistPlatformFunc("get_staticdeviceid", new PlatformInterface() {
			@Override
			public String PlatformFunc(String data, String callback) {
				return Unity3DHelper.GetSingalDeviceid();
			}
		});
	   	
	   	PlatformInterfaceManager.Instance().RegistPlatformFunc("is_Anti", new PlatformInterface() {
	   		@Override
	   		public String PlatformFunc(String data, String callback) {
				return "true";
	   		}
	    });
	
	   	PlatformInterfaceManager.Instance().RegistPlatformFunc("SetDefaultLigt", new PlatformInterface() {
	   		@Override
	   		public String PlatformFunc(String data, String callback) {
	   			JSONObject myJsonObject;
	   			try {
					myJsonObject = new JSONObject(data);
					// The integer under "defaultl" is scaled from 0–255 to a fraction; for example
					// 204 gives 0.8. When the JSON cannot be parsed or the key is missing, sysLigt
					// keeps its old value and "yes" is still returned.
					sysLigt = (float)myJsonObject.getInt("defaultl") / 255.0f;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return "yes";
	   		}
	    });

		PlatformInterfaceManager.Instance().RegistPlatformFunc("GetNotchLength", new PlatformInterface() {
			@Override
			public String PlatformFunc(String data, String callback) {
				return String.valueOf(sNotchLengthFloat);
			}
		});

		PlatformInterfaceManager.Instance().RegistPlatformFunc("solve_exitlogic_error", new PlatformInterface() {
			@Override
			public String PlatformFunc(String data, String callback) {
				return "true";
			}
		});
	}
	
    /**
     * True only on the thread that ran onCreate. Script calls arrive on other threads, which is
     * why the dialogs check this before touching views.
     */
    public boolean isInUIThread() {
        return (m_uiThread == Thread.currentThread());
    }
	    
	//安卓唯一码
	public String getOsType() {
		return Unity3DHelper.getDeviceId();
	}

	public String GetSignalId() {
		return Unity3DHelper.GetSingalDeviceid();
	}

	//安卓model号
	public String getDeviceModel() {
		return Unity3DHelper.getDeviceModelWithManu();
	}

	public void DoGetRequest(String url) {
		Log.e("x3dgame","DoGetRequest url = " + url);
		// Hands the URL to DoNetRequest, which was initialized with this activity in onCreate.
		DoNetRequest.DoGetRequest(url);
	}
	//SDK登录
	public void OpenLogin() {
		PlatformHelper.openLogin();
	}

	public void OpenYYBLogin(int tokenType) {
		PlatformHelper.openYYBLogin(tokenType);
	}
	// SDK登出
	public void Logout(String username) {
		PlatformHelper.logout(username);
	}

	//发送SDK统计信息
	public void SendStatistic(String cmd, String arg) {
		PlatformHelper.sendSDKStatistic(cmd, arg);
	}
		
	// 用户信息
	public void OpenUserPanel() {
		PlatformHelper.openUserPanel();
	}
	// 支付
	public void OpenPay(int chargeId, int amount, int price,int pid, int sid, int rid, String platformUserId,
						String platformUserName, String serverName, String moneyName, float exchange, String roleName,
						String extra, String ext1, String ext2, String ext3) {
		Log.e(TAG, "amount=" + amount);
		// All sixteen values go to the platform SDK unchanged and in the same order.
		PlatformHelper.openPay(chargeId, amount, price, pid, sid, rid, platformUserId, platformUserName, serverName, moneyName, exchange, roleName, extra,ext1,ext2,ext3);
	}

	public void setUserInfo(int pid, int sid, int rid,
			String platformUserId, String platformUserName, String serverName, String roleName,
			int roleLevel, String extraInfo) {
		// Forwards the role and server data to the SDK unchanged.
		PlatformHelper.setUserInfo(pid, sid, rid,
				platformUserId, platformUserName, serverName, roleName,
				roleLevel, extraInfo);
	}

	public String getChannelId() {
		return PlatformHelper.getChannelId();
	}

	public void RebootApplication() {
		PackageManager pm = getBaseContext().getPackageManager();
		Intent mStartActivity = pm.getLaunchIntentForPackage(getBaseContext().getPackageName());
		// CLEAR_TOP clears activities above the launcher entry. The process then ends, so the new
		// start begins with fresh static state.
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		X3DGameActivity.this.startActivity(mStartActivity);
		System.exit(0);
	}
	
	/**
	 * Picks one of three exit paths in order: the SDK's own quit flow, which tells GameMain to
	 * quit when done; an "exit_game" script call when scripts set the delegation's exit flag; or
	 * the native quit dialog.
	 */
	public void exitDialog() {
		Log.d("Jave diaoyong", "exitdialog");
		if (PlatformHelper.isSdkExit()) {
			PlatformHelper.doSdkQuit(new Runnable() {
				@Override
				public void run() {
					UnityPlayer.UnitySendMessage ("GameMain", "QuitGame", "quit");

				}
			});
		} else {
			// 如果设定了回调函数，就使用之
			if (PlatformInterfaceDelegation.exit_flag) {
				PlatformInterfaceManager.Instance().CallScriptFunc("exit_game", "");
			}else{
	            if (isInUIThread())
	            	exitDialogHandler.run();
	            else
	            	runOnUiThread(exitDialogHandler);
			}
		}
	}

	public void scheduleNotification(int idx, int delayMinute,
			String jpushTitle, String contentText, int intervalMiniute) {
		// Passes the slot index, the delay and the repeat interval to NotificationHelper, which
		// needs the push service bound in onCreate.
		NotificationHelper.scheduleNotification(idx, delayMinute,
				jpushTitle, contentText, intervalMiniute);
	}

	public void unscheduleNotification(int idx) {
		NotificationHelper.unscheduleNotification(idx);
	}

	public void unscheduleAllNotifications() {
		NotificationHelper.unscheduleAllNotifications();
	}

	public void readyForNotificationService() {
		NotificationHelper.readyForNotificationService();
	}

	public void TakePhoto(String texIdx) {
		Log.e("x3dgame", "takePhoto begin and type = " + texIdx);
		// ImagePicker is started as its own activity and receives the texture index as the "type"
		// extra.
		Intent pickerActivityIntent = new Intent(mContext, ImagePicker.class);
		pickerActivityIntent.putExtra("type", texIdx);
		startActivity(pickerActivityIntent);
	}

	public void openPhotoLibrary() {
		Log.d("_________", "HELLO -> openPhotoLibrary");
		ImagePickerHelper.openPhotoLibrary();
	}
	
	/**
	 * Request code used to match the camera permission result in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_CAMERA = 777; 
	
	/**
	 * Only the camera request code is handled; results for any other code are ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { 
	    switch (requestCode){ 
	 
	        case PERMISSION_CAMERA: 
	            if ( grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){ 
	                //用户同意启动 
	            	Log.d(TAG, "camera Permission Granted");		
	            }else{ 
	            	Log.d(TAG, "camera Permission Denied");	
	                // After a denial the rationale flag is false once the user has chosen not to
	                // be asked again. That sets canAsk false, so the next openCamera sends the
	                // user to the settings page instead of asking.
	                canAsk = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
	                Log.d(TAG, "canAsk = " + canAsk); 
	            } 
	            break; 
	         
	        default: 
	            break; 
	    } 
	} 
	
	/**
	 * The parameter shadows the field of the same name. Confirming in the dialog opens this app's
	 * system details page, where the user can grant the permission by hand.
	 */
	public void denyPermissionChoice(final Context mContext){
		X3DListener choiceListener = new X3DListener() {
			
			@Override
			public void x3dCallback() {
				String packageName = mContext.getPackageName();
				Uri packageURI = Uri.parse("package:" + packageName);
				Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
				mContext.startActivity(intent);  
			}
		};
		
		// The title and the message are both looked up as string resources by name.
		ChoiceDialog.start(mContext, choiceListener, 
				mContext.getString(X3DResUtil.getStringId(mContext, "permission.denied.title")),mContext.getString(X3DResUtil.getStringId(mContext, "permission.CAMERA.denied")),false);
		
	}
	
	/**
	 * Explains the camera permission in a confirm dialog first; the system request with
	 * PERMISSION_CAMERA is made only after the user confirms.
	 */
	public void requirecameraPermission(final Context mContext) {
		X3DListener ConfirmListener = new X3DListener() {
			
			@Override
			public void x3dCallback() {
				//此时用户同意授权
				requestPermissions(new String[]{Manifest.permission.CAMERA},PERMISSION_CAMERA);
			}
		};
		
		ConfirmDialog.start(mContext, ConfirmListener, 
				mContext.getString(X3DResUtil.getStringId(mContext, "permission.CAMERA.title")),
				mContext.getString(X3DResUtil.getStringId(mContext, "permission.CAMERA.desc")));
		
	}
	
	public void openCamera() {
		Log.d("_________", "HELLO -> openCamera");
		// Before API 23 permissions are granted at install time, so the camera opens directly.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
				//判断用户是否已经授权
				Log.e(TAG, "获取权限");
				if(canAsk) {
					requirecameraPermission(mContext);
				}else {
					//不给用户开启权限需要到系统设置开启权限，此时弹窗引导用户开启权限
					denyPermissionChoice(mContext);
				}
			}else{
				Log.e(TAG, "已经获取了权限");
				ImagePickerHelper.openCamera();
			}
		}else{
			Log.e(TAG, "不用获取权限");
			ImagePickerHelper.openCamera();
		}
	}

	public boolean resizeJpegImage(String src_jpeg_file_path,
			String dest_jpeg_file_path, int width, int height, int quality) {
		Log.d("_________", "HELLO -> resizeJpegImage");
		Log.d("____", "HELLO ->" + src_jpeg_file_path + "   "
				+ dest_jpeg_file_path);
		// Resizing and re-encoding are done entirely by ImagePickerHelper; this method only logs
		// the paths and returns its result.
		return ImagePickerHelper.resizeJpegImage(src_jpeg_file_path,
				dest_jpeg_file_path, width, height, quality);
	}

	public void VoiceSetPath(String path) {
	}

	public void VoiceStart() {
	}

	public void VoiceStop() {
	}

	public void SetVoiceUseOpencoreCodec(boolean useOpencoreCodec) {
	}

	public void VoiceCancel() {
	}

	public void startRecord(final String filepath) {
		// Recording, playback and their file paths are managed by SoundRecorderHelper, which was
		// initialized with this activity.
		SoundRecorderHelper.startRecord(filepath);
	}

	public void stopRecord() {
		SoundRecorderHelper.stopRecord();
	}

	public void playRecord(String recordName, String filepath) {
		SoundRecorderHelper.playRecord(recordName, filepath);
	}

	public void endRecord() {
		SoundRecorderHelper.endRecord();
	}

	public void startUpdatingLocation() {
		// Location updates come through LocationHelper; the latitude and longitude getters below
		// return what it last stored.
		LocationHelper.startUpdatingLocation();
	}

	public void stopUpdatingLocation() {
		LocationHelper.stopUpdatingLocation();
	}

	public double getLatitude() {
		return LocationHelper.getLatitude();
	}

	public double getLongitude() {
		return LocationHelper.getLongitude();
	}

	public boolean isPendingUpdate() {
		return LocationHelper.isPendingUpdate();
	}

	public void setPendingUpdate(boolean b) {
		LocationHelper.setPendingUpdate(b);
	}

	public double calcGPSDistance(float lat1, float lng1,
			float lat2, float lng2) {
		// The float coordinates are widened and passed to LocationHelper, which computes the
		// distance.
		return LocationHelper.calcGPSDistance(lat1, lng1, lat2, lng2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The image picker's two request codes go to it. Every other request code goes to the
		// platform SDK, so the SDK must not use these two codes.
		switch (requestCode) {
		// 图片选择器的请求码
		case ImagePickerHelper.REQUEST_LIBRARY:
		case ImagePickerHelper.REQUEST_CAMERA:
				Log.d(String.valueOf(requestCode) + " " + String.valueOf(resultCode), ">>>>> onActivityResult");
				ImagePickerHelper.onPickFinish(requestCode, resultCode, data);
			break;
		default:
			PlatformHelper.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	public int getNumberOfCPUCores() {
		return Unity3DHelper.getNumberOfCPUCores();
	}

	public int getCPUMaxFreqKHz() {
		return Unity3DHelper.getCPUMaxFreqKHz();
	}

	public long getNativeHeapAllocateSize() {
		return Unity3DHelper.getNativeHeapAllocateSize();
	}

	public long getNativeHeapSize() {
		return Unity3DHelper.getNativeHeapSize();
	}

	public long getNativeHeapFreeSize() {
		return Unity3DHelper.getNativeHeapFreeSize();
	}

	public String getSdcardRootPath() {
		return Unity3DHelper.getSdcardRootPath();
	}

	public byte[] readBytesFromAssets(String filename) {
		// Reads a file bundled in the APK assets through the Unity helper, which was initialized
		// with this activity.
		return Unity3DHelper.readBytesFromAssets(filename);
	}

	public long getSDCardAvailaleSize() {
		return Unity3DHelper.getSDCardAvailaleSize();
	}

	public boolean checkSDCardUsable() {
		return Unity3DHelper.checkSDCardUsable();
	}

	public long getVailMemory() {
		return Unity3DHelper.getVailMemory();
	}

	public boolean exportResourceFile2OtherPath(String sourceFileName,
			String desFileName, boolean override_old) {
		// Copies a bundled resource to another path through Unity3DHelper; override_old decides
		// whether an existing file there is replaced.
		return Unity3DHelper.exportResourceFile2OtherPath(sourceFileName,
				desFileName, override_old);
	}
	
	public boolean exportResourceFile(String filename, boolean override_old) {
		return Unity3DHelper.exportResourceFile(filename, override_old);
	}

	public boolean exportResourceDirectory(String directoryName,
			boolean override_old) {
		return Unity3DHelper.exportResourceDirectory(directoryName, override_old);
	}

	/**
	 * Lists the asset folder that matches a storage path. One trailing slash is removed, then the
	 * storage root is cut from the front. A result whose last dot is past the first character
	 * counts as a file and gives null. Otherwise the rest is listed as an asset directory.
	 */
	public String[] getPakFiles(String path) {
		if (path.endsWith("/")){  
		    // 防止最后一个为'/'结尾  
			path = path.substring(0, path.lastIndexOf('/'));  
	   }  
        AssetManager am = mContext.getResources().getAssets();  
	    String[] names = null;  
	    try {  
	    	// replaceAll reads the root path as a regular expression. With root "/r/", the path
	    	// "/r/data" becomes "data", which is then listed.
	    	String srcFilename = path.replaceAll(getSdcardRootPath(), "");
	    	// A dot at index 0, as in ".cache", is not treated as a file extension.
	    	if (srcFilename.lastIndexOf('.') > 0)
	    		return names; // 不是文件夹
	    	names = am.list(srcFilename);  
	    } catch (IOException e) {  
        	e.printStackTrace();  
	    }  
		return names;
	}

	public float getScreenWidth() {
		return Unity3DHelper.getScreenWidth();
	}

	public float getScreenHeight() {
		return Unity3DHelper.getScreenHeight();
	}

	public float getScreenMetricsWidth() {
		return Unity3DHelper.getScreenMetricsWidth();
	}

	public float getScreenMetricsHeight() {
		return Unity3DHelper.getScreenMetricsHeight();
	}

	public float getScreenInches() {
		return Unity3DHelper.getScreenInches();
	}

	public int getDPI() {
		return Unity3DHelper.getDPI();
	}

	public String getLocalIpAddress() {
		return Unity3DHelper.getLocalIpAddress();
	}

	public String getMacAddress() {
		return Unity3DHelper.getMacAddress();
	}

	public void openLink(String url) {
		Unity3DHelper.openLink(url);
	}

	public boolean isWifiConnected() {
		return Unity3DHelper.isWifiConnected();
	}

	public boolean is3GConnected() {
		return Unity3DHelper.is3GConnected();
	}

	public boolean is2GConnected() {
		return Unity3DHelper.is2GConnected();
	}

	public boolean is4GConnected() {
		return Unity3DHelper.is4GConnected();
	}

	public boolean isInternetConnected() {
		return Unity3DHelper.isInternetConnected();
	}

	public String getSdkVersion() {
		return Unity3DHelper.getSdkVersion();
	}

	public String getAndroidVersion() {
		return Unity3DHelper.getAndroidVersion();
	}

	/**
	 * Returns true for existing directories as well as files; a missing path, or any exception
	 * while checking, gives false.
	 */
	public boolean IsFileExist(String strFile) {
		boolean IsExistResult = false;
		try {
			File f = new File(strFile);
			if (f.exists()) {
				IsExistResult = true;
			}
		} catch (Exception ex) {
			IsExistResult = false;
		}
		return IsExistResult;
	}

	/**
	 * Scripts call this with a key registered in onCreate; the manager runs the matching handler
	 * and returns its string.
	 */
	public String CallPlatformFunc(String key, String data,
			String callback) {
		return PlatformInterfaceManager.Instance().CallPlatformFunc(
				key, data, callback);
	}

	public String getPkgName() {
		String pkgname = null;
        try {
        	// Reads the name back through the package manager; a failed lookup logs the error and
        	// returns null.
        	PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        	pkgname = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    	return pkgname;
	}

	public String getPackageVersion() {
		PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
            String version = info.versionName;
            if (version != null)
                return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    	// Unlike the GetVersion function, a failure here returns this fixed text, so callers never
    	// get null.
    	return "getVersionFaild";
	}

	public void showProgress(String msg) {
		Unity3DHelper.showProgress(msg);
	}

	public void closeProgress() {
		Unity3DHelper.closeProgress();
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * Each lifecycle callback below logs, calls the superclass, sends a message to GameMain named
	 * after the event, and then notifies PlatformHelper.
	 */
	@Override
	protected void onStart() {
		Log.v(TAG, "OnStart");
		super.onStart();
		UnityPlayer.UnitySendMessage ("GameMain", "OnStart", "");
		PlatformHelper.onStart();
	}
	
	@Override
	protected void onPause() {
		Log.v(TAG, "OnPause");
		super.onPause();
		UnityPlayer.UnitySendMessage ("GameMain", "OnPause", "");
		PlatformHelper.onPause();
	}
	
	@Override
	protected void onStop() {
		Log.v(TAG, "OnStop");
		super.onStop();
		UnityPlayer.UnitySendMessage ("GameMain", "OnStop", "");
		PlatformHelper.onStop();
	}
	
	@Override
	protected void onRestart() {
		Log.v(TAG, "OnRestart");
		super.onRestart();
		UnityPlayer.UnitySendMessage ("GameMain", "OnRestart", "");
		PlatformHelper.onRestart();
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Remembers the latest focus state so onResume can tell whether the window resumed without
		// focus.
		m_hasFocus = hasFocus;
	}
	
	@Override
	protected void onResume() {
		Log.v(TAG, "OnResume");
		super.onResume();
		UnityPlayer.UnitySendMessage ("GameMain", "OnResume", "");

		// When the window resumes without focus, the superclass receives a focus gain and then the
		// stored false. This override is bypassed, so m_hasFocus is left unchanged.
		if(!m_hasFocus)
		{
			super.onWindowFocusChanged(true);// HACK
			super.onWindowFocusChanged(m_hasFocus);
		}
		
		PlatformHelper.onResume();
	}

	public void copyToClipBoard(final String text) {
		Log.d("x3dgame", "copyToClipBoard text = "
				+ text);
		// The clipboard is written from the UI thread, so scripts on other threads can call this
		// method.
		this.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager)mContext
			            .getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(text);
		    }
		});
	}

	public String getTextFormClipBoard() {
		Log.d("x3dgame", "getTextFormClipBoard");

			    android.content.ClipboardManager clipBoard = (android.content.ClipboardManager)mContext.getSystemService(CLIPBOARD_SERVICE);  //实例化剪贴板的系统服务对象
			    // An empty clipboard shows a toast on the UI thread and returns null, not "".
			    if (!(clipBoard.hasPrimaryClip())) {
			        this.runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			                Toast.makeText(mContext, "剪贴板为空", Toast.LENGTH_SHORT).show();
			            }
			        });

			        return null;
			    } else {
			        ClipData clipData = clipBoard.getPrimaryClip();
			        String sBuf = "";
			        // Each clip item is turned into text and joined with no separator; for
			        // example, items "ab" and "cd" give "abcd".
			        for(int i = 0, count = clipData.getItemCount(); i < count; ++i){
			            ClipData.Item item = clipData.getItemAt(i);
			            CharSequence str = item.coerceToText(mContext);
			            sBuf += str;
			        }
			        return sBuf;
			    }
	}
	
	public int GetBatteryLevel(){

		return Unity3DHelper.getLevel();
	}

	public void popUpdateAlertView(final String title, final String msg, final String okBtnTitle, final String cancelBtnTitle, final String url) {
		// The alert is built by Unity3DHelper. It runs at once on the UI thread and is posted from
		// any other thread.
		if (isInUIThread()) {
			Unity3DHelper.popUpdateAlertView(title, msg, okBtnTitle, cancelBtnTitle, url);
		} else {
			this.runOnUiThread(new Runnable() {
			    @Override
				public void run() {
					Unity3DHelper.popUpdateAlertView(title, msg, okBtnTitle, cancelBtnTitle, url);
				}
			});
		}
	}
	
	public void openCrashReport() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
	    // The back key is always consumed and starts the exit flow; other keys go to the Unity
	    // superclass.
	    if (KeyEvent.KEYCODE_BACK == keyCode) {
	    	exitDialog();
			result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
	    return result;
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy");

		// The receiver is unregistered inside a try, so a failure is only logged and does not stop
		// the rest of the teardown.
		if (batteryReceiver != null) {
			try {
				unregisterReceiver(batteryReceiver);
				batteryReceiver = null;
			} catch (Exception e) {
				Log.e(TAG,"batteryReceiver unregisterReceiver error: " + e);
			}
		}

		// NotificationHelper releases its service link before this activity unbinds its own
		// connection below.
		NotificationHelper.unbindService();

		if (mPushServiceConnection != null && mIsBound) {
			unbindService(mPushServiceConnection);
			mPushServiceConnection = null;
			mIsBound = false;
		}

		// The SDK is shut down before the superclass tears down the Unity player.
		PlatformHelper.exit();
		super.onDestroy();
	}
	
	/**
	 * Each instance binds its own connection in onCreate and unbinds it in onDestroy.
	 */
	private ServiceConnection mPushServiceConnection = null;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// New intents for the running activity go to the SDK, for example results sent back by
		// another app.
		PlatformHelper.onNewIntent(intent);
	}

	/**
	 * Inserts the image into the media store and then announces the returned content URL.
	 */
	public void updatePhoto_old(String fileName){  
  
        Log.e("x3dgame", "updatephoto : "+fileName);
        // getDiskBitmap deletes the source file after decoding, so this method consumes its input
        // file.
        Bitmap bm = getDiskBitmap(fileName);
        if(bm != null){
            // insertImage copies the bitmap into the media store and returns its content URL, or
            // null if the insert fails; then nothing is announced.
            String url=MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bm, "myPhoto", "");  
            Log.e("x3dgame", "save to library url : " + url);
            if (url == null) {
                return;
            }
            //广播通知相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
            // The scan broadcast carries the media store URL returned above, not the original file
            // path.
            Uri uri = Uri.parse(url);  
            intent.setData(uri);  
            mContext.sendBroadcast(intent);  
            Toast.makeText(mContext, "截图已保存到相册中",  Toast.LENGTH_SHORT).show();
        }

	}  
	
	private String getFileName(String pathandname){
		  
        int start=pathandname.lastIndexOf("/");
        int end=pathandname.lastIndexOf(".");

        if(start!=-1 && end!=-1){
            return pathandname.substring(start+1,end);
        }else{
            return "";
        }

    }  
	
	// 保存截图到相册
	public void updatePhoto(final String path) {
		// The whole copy runs inside one posted runnable, so any failure ends in the failure
		// notice on the UI thread.
		this.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		 		try {
		 			
		 			File	file = new File(path);
		 			if(file.exists()){
		 				
		 				// Copies go to a fixed folder under external storage, which is created
		 				// with any missing parents on first use.
		 				String safepath=Environment.getExternalStorageDirectory().getCanonicalPath() + "/obvifen/pictures";
		 				File destDir = new File(safepath);//文件夹路径
		 				
		 				if (!destDir.exists()) { //判断文件夹是否存在
		 					destDir.mkdirs(); //建立文件夹
		 				}
		 				// The file name is the time down to the second as fourteen digits, so two
		 				// saves within the same second write to the same file.
		 				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");     
		 			    Date curDate =   new Date(System.currentTimeMillis());//获取当前时间     
		 			    String str = formatter.format(curDate);

		 				String safefilepath=Environment.getExternalStorageDirectory().getCanonicalPath() + "/obvifen/pictures/" + str + ".png";
		 				
		 				// Try-with-resources closes both streams even when the copy throws; the
		 				// source file is left in place.
		 				try (FileInputStream fileIn = new FileInputStream(path);
		 						FileOutputStream fileOut = new FileOutputStream(safefilepath)) {
		 					// Copies in 1024-byte chunks and writes only the count read each time,
		 					// so the last partial chunk is not padded.
		 					byte[] buf = new byte[1024];
		 					int byteRead;
		 					while((byteRead = fileIn.read(buf)) != -1){
		 						fileOut.write(buf, 0, byteRead);
		 					}
		 					fileOut.flush();
		 				}
		 			
		 				Uri uri = Uri.fromFile(new File(safefilepath));   
		 				Log.e("x3dgame", "contentUri: " + uri);
		 				if (uri == null) {
		 					updatePhoto_old(path);
		 				} else {
		 					// The scan broadcast makes the new file visible to gallery apps; the
		 					// notice shows the saved path.
		 					mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				            Toast.makeText(mContext, "截图已保存到" + safefilepath,  Toast.LENGTH_SHORT).show();
		 				}
		 				
		 			} else {
		 				Log.e("x3dgame", "updatephoto file not found = "+path);
		 			}  
		 			
		 		} catch (Exception e) {
		 			// Any exception, including one from getCanonicalPath or the copy, ends here
		 			// with a failure notice and a stack trace.
		 			Toast.makeText(mContext, "截图保存到相册失败",  Toast.LENGTH_SHORT).show();
		 			e.printStackTrace();
		 		}
		    }
		});
	}
	
	/**
     * 通过 ContentResolver 获取图片文件的路径
     */
    private String getFilePathByContentResolver(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }

        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        String filePath = null;
        if (null == c) {
            throw new IllegalArgumentException(
                    "Query on " + uri + " returns null result.");
        }
        try {
            if ((c.getCount() != 1) || !c.moveToFirst()) {
            } else {
                filePath = c.getString(
                        c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            c.close();
        }
        return filePath;
    }

	/**
	 * 加载本地图片
	 * 
	 * @param pathString
	 * @return
	 */
	private Bitmap getDiskBitmap(String pathString) {
		// Returns null when the file is missing, cannot be decoded, or reading throws.
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(pathString);
				// The file is deleted once decoding has run, whether or not a bitmap was produced.
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	        
		return bitmap;
	}
	
	public void OpenBowser(String url) {
		Log.e("openBrowser", "url = "+url);
		// WebViewHelper reads the address from the "url" extra; the activity is started on the UI
		// thread.
		final Intent intent = new Intent(this,WebViewHelper.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		intent.putExtras(bundle);
		
		this.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
               startActivity(intent);
             }
         });
	}
	
	/********* 检查正在运行的外挂程序 *********/
	public boolean isRunningIllegalApp(String IllegalPackages) {
        // The input is split on '#'; for example "ab#cd" gives the keys "ab" and "cd", each
        // matched as a substring of running process names.
        String[] illegalPackage = IllegalPackages.split("#");
	    boolean hasIllegalApp = false;
		try {
			if (illegalPackage.length <= 0)
				return hasIllegalApp;
			ArrayList<String> runningProcessList = new ArrayList<String>();
	        // Names are gathered from two sources, running app processes and running services,
	        // into one list that is then searched.
	        ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityMgr.getRunningAppProcesses();
            if (null != runningAppProcesses) {
                for(int index = 0; index < runningAppProcesses.size(); index++) {
                    String runningProcess = runningAppProcesses.get(index).processName;
                    runningProcessList.add(runningProcess);
                    Log.d(TAG, "runningProcess : " + runningProcess);
                }
            }
	        // At most 64 running services are read.
	        List<ActivityManager.RunningServiceInfo> runningServiceList = activityMgr.getRunningServices(64);
            if (null != runningServiceList) {
                for(int index = 0; index < runningServiceList.size(); index++) {
                    String runningProcess = runningServiceList.get(index).process;
                    runningProcessList.add(runningProcess);
                    Log.d(TAG, "runningService : " + runningProcess);
                }
            }
           
            // For each key, only the first matching process counts, so scripts get at most one
            // CatchIllegalApp call per key even when several processes match it.
            for (int i = 0; i < illegalPackage.length; i++) {
            	String key= illegalPackage[i];
				for (int j = 0; j < runningProcessList.size(); j++) {
					String process = runningProcessList.get(j);
					if (process.contains(key)) {
						hasIllegalApp = true;
                        PlatformInterfaceManager.Instance().CallScriptFunc(
                                "CatchIllegalApp", key);
                        break;
					}
				}
			}
		} catch (Exception e) {
			// Any exception makes the whole check report false, even if a match was already found.
			hasIllegalApp = false;
			Log.e(TAG, "error : " + e.getStackTrace());
		}

		return hasIllegalApp;
	}

    public boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info= context.getApplicationInfo();
            // Tests the debuggable flag in the app's manifest flags; any exception counts as not
            // debuggable.
            return (info.flags&ApplicationInfo.FLAG_DEBUGGABLE)!=0;
        } catch (Exception e) {
            return false;
        }
    }
	
	public boolean qdkeyboardIsDone() {
		return false;
	}
	
	public String qdkeyboardGetText() {
		// The keyboard calls below all go to the single qdKeyBoardHelper instance that was given
		// the context in onCreate.
		return qdKeyBoardHelper.getInstance().GetText();
	}
	
	public void qdkeyboardSetText(String text) {
		qdKeyBoardHelper.getInstance().SetText(text);
	}
	
	public boolean qdkeyboardIsActive() {
		return qdKeyBoardHelper.getInstance().IsActive();
	}
	
	public void qdkeyboardSetActive (boolean act) {
		qdKeyBoardHelper.getInstance().SetActive(act);
	}
	
	public int qdKeyboardGetHeight() {
		return qdKeyBoardHelper.getInstance().GetHeight();
	}
	
	protected void showSoftInput(String initialText, int type, boolean correction, boolean multiline, boolean secure, boolean alert, String placeholder, int keyboardtype) {
		// Opens the helper's input view with the options passed in, unchanged.
		qdKeyBoardHelper.getInstance().qdKeyBoardOpen(initialText, type,
				correction, multiline, secure, alert, placeholder, keyboardtype);
	}

	/**
	 * Scans every running service visible to this process. It answers "true" only when one belongs
	 * to this app's uid and its class name equals serviceName exactly; otherwise, including an
	 * empty list, it answers "false".
	 */
	private String IsServiceWork(Context mContext, String serviceName) {
		ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);

		ActivityManager.RunningServiceInfo runningServiceInfo;
		String runningService_str;
		//根据Uid也能有效果
		int myUid = android.os.Process.myUid();
		if (runningService.size()>0 ){
			for (Iterator<ActivityManager.RunningServiceInfo> iterator = runningService.iterator(); iterator.hasNext();) {
				runningServiceInfo = iterator.next();
				runningService_str = runningServiceInfo.service.getClassName();
				// Matching on the uid keeps a service with the same class name in another app from
				// counting.
				if(runningServiceInfo.uid == myUid && runningService_str.equals(serviceName)) {
					return "true";
				}
			}
			return "false";
		}else{
			return "false";
		}
	}
	
	public int getVideoState()
	{
		return 4;
	}
	
	public void openvideo(String videopath)
	{
        Intent intent = new Intent();  
        intent.putExtra("videopath", videopath);
        // NEW_TASK and NO_ANIMATION start the video player without a transition; the file to play
        // goes in the "videopath" extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setClass(this,com.obvifen.x3dgame.VideoSystemPlayer.class);	
        this.startActivity(intent);
	}
}
