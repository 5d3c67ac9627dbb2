/*
 * Keeps one device ID string in private SharedPreferences and mirrors it into plain files in the
 * public Android, DCIM and Download directories and in the app's cache directory. buidleID creates
 * the shared instance on its first call, and on every call it recomputes the static
 * isCanUseExtStorage flag from both storage permissions, so it must run before check. getUUID only
 * returns a value after check has set the static preferences. check reads the preference first,
 * then tries the four files in a fixed order, and writes whatever it finds back to every location
 * it may use.
 */
package wyd.android.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;

public class UUIDS_OLD {
	private final static String TAG = UUIDS_OLD.class.getName();

	/**
	 * Key under which the ID is stored in the preferences file.
	 */
	private static final String DEFAULT_DEVICE_ID = "dervice_id";
	/**
	 * The cache-directory copy and the three public-directory copies all use the same file name.
	 */
	private static final String DEFAULT_FILE_NAME = "system_device_id";
	private static final String DEFAULT_NAME = "system_device_id";

	/**
	 * These paths are built once, when the class is initialised, from the public external storage
	 * directories; this one sits in the top-level Android directory.
	 */
	private static final String FILE_ANDROID = Environment
			.getExternalStoragePublicDirectory("Android").getPath()+ File.separator+DEFAULT_NAME;

	private static final String FILE_DCIM = Environment
			.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM).getPath()+ File.separator+DEFAULT_NAME;

	private static final String FILE_DOWNLOAD_CACHE = Environment
			.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS).getPath()+ File.separator+DEFAULT_NAME;

	/**
	 * Static and shared by all instances: check sets it and getUUID reads it.
	 */
	private static SharedPreferences preferences = null;
	private Context context = null;

	private static UUIDS_OLD device = null;
	private String uuid = null;
	private static boolean isDebug = false;


	/**
	 * Set by buidleID. While it is false, every file read and write returns at once and only the
	 * preferences are used.
	 */
	public static boolean isCanUseExtStorage = false;// 是否可以读写外部存储

	/**
	 * Returns null until check has run; after that it returns the stored ID, or null if check
	 * found none.
	 */
	public static String getUUID() {
		if (preferences == null) {
			Log.d(TAG, "Please check the UUIDS_OLD.buidleID in Application (this).Check ()");
			return null;
		}
		return preferences.getString(DEFAULT_DEVICE_ID, null);
	}

	/**
	 * 获取单例，并检查外部存储读写权限
	 *
	 * @param context
	 * @return UUIDS_OLD实例
	 */
	public static UUIDS_OLD buidleID(Context context) {
		// Only the Context of the first call is kept in the instance; the contexts of later calls
		// are used just for the permission check below.
		if (device == null) {
			synchronized (UUIDS_OLD.class) {
				if (device == null) {
					device = new UUIDS_OLD(context);
				}
			}
		}
		String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
		// ba ends up true only when both permissions are granted; one missing permission turns off
		// all file access.
		boolean ba = true;
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED){
				ba = false;
			}
		}
		isCanUseExtStorage = ba ;
		return device;
	}

	public UUIDS_OLD(Context context) {
		super();
		this.context = context;
	}

	private String createUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 获取UUID
	 */
	public void check() {

		preferences = context.getSharedPreferences("system_device_id",Context.MODE_PRIVATE);
		uuid = preferences.getString(DEFAULT_DEVICE_ID, null);
		// Lookup order is preferences, Android dir, DCIM, Download, then cache dir; the first
		// non-null value wins.
		if (uuid == null) {
			Log.d(TAG, "this.uuid == null");
			uuid = checkAndroidFile();
			if (uuid == null) {
				Log.d(TAG, "this.uuid == null  =====>   checkAndroidFile");
				uuid = checkDCIMFile();
			}
			if (uuid == null) {
				Log.d(TAG, "this.uuid == null  =====>   checkDCIMFile");
				uuid = checkDownloadCacheFile();
			}
			if (uuid == null) {
				Log.d(TAG, "this.uuid == null  =====>   checkDownloadCacheFile");
				uuid = checkExternalCacheFile();
			}
			// When no location holds an ID, nothing is written and uuid stays null; check does not
			// generate a new ID.
			if (uuid == null) {
				Log.d(TAG, "this.uuid == null  =====>   checkExternalCacheFile");
			} else {
				Log.d(TAG, "this.uuid != null  0");
				// The value found in one file is written to all four files, so any location
				// missing it gets it back.
				if(isCanUseExtStorage) {
					saveAndroidFile(uuid);
					saveDCIMFile(uuid);
					saveDownloadCacheFile(uuid);
					saveExternalCacheFile(uuid);
				}
				// commit writes synchronously, so getUUID sees the value as soon as check returns.
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString(DEFAULT_DEVICE_ID, uuid);
				edit.commit();
				Log.d(TAG, "save uuid_old SharePref:" + uuid);
			}
		} else {
			Log.d(TAG, "this.uuid != null  1");
			// Even when the preferences already hold the ID, the files are rewritten on every
			// check.
			if(isCanUseExtStorage) {
				saveAndroidFile(uuid);
				saveDCIMFile(uuid);
				saveDownloadCacheFile(uuid);
				saveExternalCacheFile(uuid);
			}
		}
		Log.d(TAG, "result uuid_old:"+(uuid==null?"null":uuid));
	}

	/**
	 * 保存uuid_old 到文件卡指定路径
	 * 
	 * @param uuid_old
	 */
	private void saveAndroidFile(String uuid_old) {
		// FileWriter truncates the file and writes the bare ID with no newline; the readers take
		// the first line, so they get the whole ID back. Any exception, such as a missing
		// directory, is printed and swallowed.
		if(!isCanUseExtStorage) {
			return ;
		}
		Log.i(TAG, "saveAndroidFile");
		try {
			File f = new File(FILE_ANDROID);
			Log.i("dandandao", "saveAndroidFile" + f.toString());
			FileWriter fw = new FileWriter(f);
			fw.write(uuid_old);
			fw.flush();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取文件卡指定路径的uuid_old
	 * 
	 * @return
	 */
	private String checkAndroidFile() {
		// Returns null for missing permission, a missing file or any read error, so check moves on
		// to the next location.
		if(!isCanUseExtStorage) {
			return null;
		}

		Log.i("dandandao", "checkAndroidFile");

		BufferedReader fw = null;
		try {
			File f = new File(FILE_ANDROID);
			fw = new BufferedReader(new FileReader(f));
			return fw.readLine();
		} catch (Exception e) {
			return null;
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存uuid_old 到文件卡指定路径
	 * 
	 * @param uuid_old
	 */
	private void saveDCIMFile(String uuid_old) {
		// Same as saveAndroidFile but for the DCIM path; putting the flag check inside the try
		// changes nothing.
		try {
			if(!isCanUseExtStorage) {
				return ;
			}
			Log.i(TAG, "saveDCIMFile");
			File f = new File(FILE_DCIM);
			Log.i("dandandao", "saveDCIMFile " + f.toString());

			FileWriter fw = new FileWriter(f);
			fw.write(uuid_old);
			fw.flush();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取文件卡指定路径的uuid_old
	 * 
	 * @return
	 */
	private String checkDCIMFile() {
		// DCIM counterpart of checkAndroidFile, with the same null results.
		if(!isCanUseExtStorage) {
			return null;
		}

		Log.i("dandandao", "checkDCIMFile");

		BufferedReader fw = null;
		try {
			File f = new File(FILE_DCIM);
			fw = new BufferedReader(new FileReader(f));
			return fw.readLine();
		} catch (Exception e) {
			return null;
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存uuid_old 到文件卡指定路径
	 * 
	 * @param uuid_old
	 */
	private void saveDownloadCacheFile(String uuid_old) {
		// Download-directory counterpart of saveAndroidFile.
		try {
			if(!isCanUseExtStorage) {
				return ;
			}

			Log.i(TAG, "saveDownloadCacheFile");
			File f = new File(FILE_DOWNLOAD_CACHE);
			Log.i("dandandao", "saveDownloadCacheFile:" + f.toString());

			FileWriter fw = new FileWriter(f);
			fw.write(uuid_old);
			fw.flush();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取文件卡指定路径的uuid_old
	 * 
	 * @return
	 */
	private String checkDownloadCacheFile() {
		// Download-directory counterpart of checkAndroidFile.
		if(!isCanUseExtStorage) {
			return null;
		}

		Log.i("dandandao", "checkDownloadCacheFile");

		BufferedReader fw = null;
		try {
			File f = new File(FILE_DOWNLOAD_CACHE);
			fw = new BufferedReader(new FileReader(f));
			return fw.readLine();
		} catch (Exception e) {
			return null;
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * SD卡是否存在
	 * 
	 * @return
	 */
	public static boolean IsExistSDCard() {
		// True only when the state is exactly MEDIA_MOUNTED; storage mounted read-only counts as
		// absent.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 读取外部缓存目录（不可用时为/data/data/[包名]/cache目录）找uuid_old
	 * 
	 * @return
	 */
	private String checkExternalCacheFile() {
		// Needs both the permission flag and mounted storage, even though the path may fall back
		// to the internal cache directory.
		if(!isCanUseExtStorage) {
			return null;
		}

		Log.i(TAG, "checkExternalCacheFile");
		if (context == null) {
			Log.i(TAG, "checkExternalCacheFile:" + "this.context is null");
			return null;
		}
		if (!IsExistSDCard()) {
			Log.i(TAG, "checkExternalCacheFile:" + "  --!IsExistSDCard");
			return null;
		}
		BufferedReader fw = null;
		try {
			// Uses the external cache dir when it exists and the internal cache dir otherwise.
			// Save and read therefore pick the same file only if that existence check gives the
			// same answer both times.
			File f = (context.getExternalCacheDir() != null && context.getExternalCacheDir().exists())?context.getExternalCacheDir():context.getCacheDir();
			if (f == null) {
				Log.i(TAG, "checkExternalCacheFile:" + "  getExternalCacheDir null");
				return null;
			}
			String path = f.getAbsolutePath() + File.separator + DEFAULT_FILE_NAME;
			f = new File(path);
			fw = new BufferedReader(new FileReader(f));
			return fw.readLine();
		} catch (Exception e) {
			return null;
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存到外部缓存目录（不可用时为/data/data/[包名]/cache目录）
	 * 
	 * @param uuid_old
	 */
	private void saveExternalCacheFile(String uuid_old) {
		// Write counterpart of checkExternalCacheFile, with the same guards and the same directory
		// choice.
		if(!isCanUseExtStorage) {
			return ;
		}

		Log.i(TAG, "saveExternalCacheFile");
		if (context == null) {
			Log.i(TAG, "saveExternalCacheFile:" + "this.context is null");
			return;
		}
		if (!IsExistSDCard()) {
			Log.i(TAG, "saveExternalCacheFile:" + "  --!IsExistSDCard");
			return;
		}
		try {
			File f = (context.getExternalCacheDir() != null && context.getExternalCacheDir().exists())?context.getExternalCacheDir():context.getCacheDir();
			if (f == null) {
				Log.i(TAG, "saveExternalCacheFile:" + "  getExternalCacheDir null");
				return;
			}
			String path = f.getAbsolutePath() + File.separator + DEFAULT_FILE_NAME;
			f = new File(path);
			Log.i(TAG, "saveExternalCacheFile:" + f.toString());
			FileWriter fw = new FileWriter(f);
			fw.write(uuid_old);
			fw.flush();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
