/*
 * Lists the PDF and TXT files found on external storage and lets the user open, search, share,
 * print, fax, scan, rename or delete them. At start the activity shows the list cached in ACache,
 * works through storage permissions in onCreate and onResume, then runs queryAdapterData on a
 * worker thread. That thread walks the storage tree into pdfDaosList and txtDaosList and posts
 * message 0 to mHandler. handleMessage runs on the main thread: it caches the scanned lists and
 * copies them into the adapter_ lists bound to the two ListViews and into the search_ lists that
 * the search box filters from. Long-press actions reach sharePDF through message 30, after an
 * optional password-protected copy is written, and native ads are slotted into the PDF list as
 * PDFDao rows flagged as ads.
 */
package com.github.barteksc.sample;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.easyinc.pdfviewer.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * The activity is its own Handler.Callback, so messages posted to mHandler from worker threads
 * come back to handleMessage. It is also the click listener for the toolbar icons and the
 * pull-to-refresh listener.
 */
public class PDFListActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private MyApplication mapp;
	private PDFListActivity mActivity;
	/**
	 * Filled by the scan thread and read on the main thread only after message 0 arrives; it never
	 * holds ad rows.
	 */
	private ArrayList<PDFDao> pdfDaosList = new ArrayList<>();
	/**
	 * Rows bound to the PDF ListView: the current search result plus at most one native-ad row.
	 * Positions passed by list clicks index into this list.
	 */
	private ArrayList<PDFDao> adapter_pdfDaosList = new ArrayList<>();
	/**
	 * Unfiltered PDF rows that getResults filters from. addAll copies references, so this list
	 * holds the same PDFDao objects as the adapter list, and editing a row shows in both.
	 */
	private ArrayList<PDFDao> search_pdfDaosList = new ArrayList<>();
	/**
	 * TXT counterparts of the three PDF lists above; none of them ever gets an ad row.
	 */
	private ArrayList<TXTDao> txtDaosList = new ArrayList<>();
	private ArrayList<TXTDao> adapter_txtDaosList = new ArrayList<>();
	private ArrayList<TXTDao> search_txtDaosList = new ArrayList<>();
	private ProgressBar selectfile_list_progreebar;
	private TextView pdflist_appname_textview;
	private ImageView pdflist_more;
	private ImageView main_callnowlink;
	private ImageView main_faxlink;

	private ImageView pdflist_imagesearch;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Keeps a second scan thread from starting while one runs; only messages 0 and 1 clear it.
	 */
	private boolean isRunQuaryDataThrend = false;
	/**
	 * True while the search bar is open; the TextWatcher filters only then.
	 */
	private boolean isSearch = false;

	private ListView pdf_title_listview;
	private RelativeLayout progressBar_relativelayout;
	private TextView progressBar_title;

	private ListView text_title_listview;

	private SwipeRefreshLayout swipeLayout;
	private ACache mCache;
	private String root_Path;
	private String encrypt_Path;
	private RelativeLayout pdf_list_adslayout;
	/**
	 * Launch count as read at the start of this launch, before it is incremented.
	 */
	private int times;
	private PDFBaseAdapter pdfDaoListAdapter;

	/**
	 * 0 shows the PDF list and 1 the TXT list; list actions, rename, delete and the file picker
	 * all branch on it.
	 */
	private int defualt_showPDF_or_TXT = 0;
	/**
	 * Set when all-files access is requested or its settings screen is opened, so the next
	 * onResume checks the grant instead of starting the permission flow again.
	 */
	private boolean isrequest_succes = false;
	private RelativeLayout android11_relativelayout;
	private LinearLayout showpdf_dailog_button_textview_linearlayout;

	private EditText pdflist_search_text;
	private ImageView pdflist_search_text_delete;
	private ImageView pdflist_back;
	private RelativeLayout pdflist_search_relative;
	private IAPBuy1 iapBuy;
	private PopupWindow popupWindow;
	private TXTBaseAdapter txtDaoListAdapter;
	private AlertDialog rateNewDialog;
	private boolean isClickReminderMeLater;
	/**
	 * Launches since the user last chose "not now" in the rating dialog, starting at 1.
	 */
	private int inAndOutTimes;

	private PrintManager printManager;
	private int pdffileSize = 0;
	private FirebaseConfigUtils firebaseConfigUtils;
	/**
	 * Exit-dialog ad, kept once it has loaded; the two views below belong to the latest exit
	 * dialog.
	 */
	private NativeAd exitapp_nativeAd;
	private RelativeLayout exitapp_nativeads_relativelayout;
	private NativeAdView exitapp_native_ads_unifiedNativeAdView;

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty permissions array, which the platform passes when a request is interrupted,
		// needs no handling.
		if (permissions == null || permissions.length <= 0) {

		} else {
			// A full storage grant needs no work here; the scan starts from onResume, which runs
			// again once the system dialog closes.
			if (requestCode == Android11PermissionsUtils.REQUEST_CODE_STORAGE && Android11PermissionsUtils.hasAllPermissionGranted(grantResults)) {

			} else {
				// Only denials that include either storage permission get a dialog; the names are
				// matched inside the array's string form.
				if (Arrays.toString(permissions).contains(Android11PermissionsUtils.PERMISSION_storage[0]) || Arrays.toString(permissions).contains(Android11PermissionsUtils.PERMISSION_storage[1])) {
					// When a rationale may be shown for both permissions, the cancel dialog is
					// used; otherwise the missing-permission dialog with help text.
					if (shouldShowRequestPermissionRationale(Android11PermissionsUtils.PERMISSION_storage[0]) && shouldShowRequestPermissionRationale(Android11PermissionsUtils.PERMISSION_storage[1])) {
						Android11PermissionsUtils.showCancelPermissionDialog(mActivity, permissions);
					} else {
						Android11PermissionsUtils.showMissingPermissionDialog(mActivity, 1, getResources().getString(R.string.string_help_text1));
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// Every counter and flag used below is kept in the "pdfviewer" preferences file.
		preferences = getSharedPreferences("pdfviewer", Context.MODE_PRIVATE);
		editor = preferences.edit();
		mapp = MyApplication.getApplication(mActivity);
		mapp.setPad(isPad());
		// Phones are locked to portrait; large screens may rotate.
		if (!mapp.isPad()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_pdflist);

		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		mCache = ACache.get(this);
		times = preferences.getInt("times", 0);
		// A count of 0 marks the first launch, which sets both newUser keys. onResume treats a
		// missing newUser_3.4_40 key (read as -1) differently from a present one.
		if (times == 0) {
			editor.putInt("newUser_3.7_43", 1);
			editor.putInt("newUser_3.4_40", 1);
			editor.commit();
		}
		// Written after the read, so on the third launch the local times is 2 while the stored
		// value becomes 3.
		editor.putInt("times", times + 1);
		editor.commit();
		isClickReminderMeLater = preferences.getBoolean("ISCLICKREMINDERMELATER", false);
		inAndOutTimes = preferences.getInt("INANDOUTTIMES", 1);
		initView();
		defualt_showPDF_or_TXT = preferences.getInt("DEFULAT_PDF_OR_TXT", 0);
		// The rating dialog is offered only while ISSHOWRATE_NUMBER is still 1 (no star click yet)
		// and "not now" has been clicked at most 3 times. The null and isShowing checks keep a
		// second copy from opening.
		if (preferences.getInt("ISSHOWRATE_NUMBER", 1) == 1 && preferences.getInt("click_notnow_times", 0) <= 3) {
			if (preferences.getBoolean("ISCLICKREMINDERMELATER", false)) {
				// After a "not now" click, INANDOUTTIMES restarts at 1 and grows by one per
				// launch, so launches read 1, 2, then 3, and the dialog returns on the third
				// launch after the click.
				if (inAndOutTimes >= 3) {
					if (rateNewDialog == null) {
						showRateDialog();
					} else {
						if (!rateNewDialog.isShowing()) {
							showRateDialog();
						}
					}
				}
			} else {
				// Before any "not now" click, the dialog appears from the third launch on, when
				// times reads 2.
				if (times >= 2) {
					if (rateNewDialog == null) {
						showRateDialog();
					} else {
						if (!rateNewDialog.isShowing()) {
							showRateDialog();
						}
					}
				}
			}
		}
		// isClickReminderMeLater was read before this launch's dialog, so a click in this launch
		// isn't counted here. That click sets the count to 1 itself, after onCreate has returned.
		if (isClickReminderMeLater) {
			editor.putInt("INANDOUTTIMES", (inAndOutTimes + 1));
			editor.commit();
		}
		// The list cached by the last scan, delete or rename is shown at once so the screen has
		// rows while a new scan runs.
		if (defualt_showPDF_or_TXT == 0) {
			pdf_title_listview.setVisibility(View.VISIBLE);
			text_title_listview.setVisibility(View.GONE);
			if (getAcacheListDatas() != null) {
				adapter_pdfDaosList.clear();
				search_pdfDaosList.clear();
				adapter_pdfDaosList.addAll(getAcacheListDatas());
				search_pdfDaosList.addAll(adapter_pdfDaosList);
				UpdateData();
			}
		} else if (defualt_showPDF_or_TXT == 1) {
			pdf_title_listview.setVisibility(View.GONE);
			text_title_listview.setVisibility(View.VISIBLE);
			if (getAcacheListDatas_txt() != null) {
				adapter_txtDaosList.clear();
				search_txtDaosList.clear();
				adapter_txtDaosList.addAll(getAcacheListDatas_txt());
				search_txtDaosList.addAll(adapter_txtDaosList);
				UpdateData();
			}
		}

		// The banner and the app-open ads are skipped once ad removal has been bought.
		if (!mapp.getIsBuyGoogleAds()) {
			AdsUtils.showAds(mActivity, pdf_list_adslayout, 1);
		}

		//kaiping ads
		if (!mapp.getIsBuyGoogleAds()) {
			mapp.getAppOpenManager().initkaiping_ads(mActivity, mapp);
		}
		editor.putLong("kaipingads_inout_position", 0);
		editor.commit();

		firebaseConfigUtils = new FirebaseConfigUtils(mActivity);
		firebaseConfigUtils.initFirebaseConfig();
		firebaseConfigUtils.getBackgroundConfiguration_Value(mapp, mActivity);
		iapBuy = new IAPBuy1(mActivity);
		// First runtime request for storage: new users are asked on API 23 to 29 and others on API
		// 23 to 32. New users on API 30 and up go through the all-files access flow in onResume
		// instead.
		if (preferences.getInt("newUser_3.7_43", 0) == 1) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (Android11PermissionsUtils.isCheckPermission(mActivity, 1)) {
					} else {
						Android11PermissionsUtils.requstPermisstion(mActivity, Android11PermissionsUtils.PERMISSION_storage);
					}
				}
			}
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Android11PermissionsUtils.isCheckPermission(mActivity, 1)) {
				} else {
					Android11PermissionsUtils.requstPermisstion(mActivity, Android11PermissionsUtils.PERMISSION_storage);
				}
			}
		}
		// App-open ads start from the second launch, because the stored times has already been
		// incremented to 2 by then.
		if (!mapp.getIsBuyGoogleAds()) {
			if (preferences.getInt("times", 0) >= 2) {
				mapp.getAppOpenManager().onStart(mActivity);
			}
		}
	}

	/**
	 * True for the large and extra-large screen-size buckets.
	 */
	private boolean isPad() {
		return (mActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapp.getIsBuyGoogleAds()) {
			pdf_list_adslayout.setVisibility(View.GONE);
		}

		// Back from an access request or the settings screen: scan if all-files access was
		// granted, else show the panel that explains the access and reopens the request.
		if (isrequest_succes) {
			if (Android11PermissionsUtils.getAndroid11_allaccessfiles_permission()) {
				queryData();
				android11_relativelayout.setVisibility(View.GONE);
				swipeLayout.setVisibility(View.VISIBLE);
			} else {
				android11_relativelayout.setVisibility(View.VISIBLE);
				progressBar_relativelayout.setVisibility(View.GONE);
				swipeLayout.setVisibility(View.GONE);
			}
		} else {
			// New users: API 30 and up need all-files access before a scan, API 23 to 29 need the
			// runtime storage permission, and below 23 the scan runs straight away.
			if (preferences.getInt("newUser_3.7_43", 0) == 1) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//>=30
					if (Android11PermissionsUtils.getAndroid11_allaccessfiles_permission()) {
						queryData();
					} else {
						// Set before the request so the return visit takes the branch above.
						isrequest_succes = true;
						Android11PermissionsUtils.requestAccessPdf_Permission(mapp, mActivity, mHandler);
					}
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (Android11PermissionsUtils.isCheckPermission(mActivity, 1)) {
							queryData();
						}
					} else {
						queryData();
					}
				}
			} else {
				// Other users: on API 33 and up, a missing newUser_3.4_40 key scans without
				// all-files access while a present key requires it. API 30 to 32 apply the same
				// rule only after the runtime storage permission is held.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//>=33
					if (preferences.getInt("newUser_3.4_40", -1) == -1) {
						queryData();
					} else {
						if (Android11PermissionsUtils.getAndroid11_allaccessfiles_permission()) {
							queryData();
						} else {
							isrequest_succes = true;
							Android11PermissionsUtils.requestAccessPdf_Permission(mapp, mActivity, mHandler);
						}
					}
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//>=30
						if (Android11PermissionsUtils.isCheckPermission(mActivity, 1)) {
							if (preferences.getInt("newUser_3.4_40", -1) == -1) {
								queryData();
							} else {
								if (Android11PermissionsUtils.getAndroid11_allaccessfiles_permission()) {
									queryData();
								} else {
									isrequest_succes = true;
									Android11PermissionsUtils.requestAccessPdf_Permission(mapp, mActivity, mHandler);
								}
							}
						}
					} else {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (Android11PermissionsUtils.isCheckPermission(mActivity, 1)) {
								queryData();
							}
						} else {
							queryData();
						}
					}
				}
			}
		}
	}

	/**
	 * Ensures the app folders exist, starts a scan unless one is already running, and forwards a
	 * launch that carried a file URI to the viewer.
	 */
	public void queryData() {
		if (Utils.ExistSDCard()) {
			makerFolder();
		} else {
			Toast.makeText(mActivity, getString(R.string.sdcardnotready), Toast.LENGTH_SHORT).show();
		}
		if (!isRunQuaryDataThrend) {
			isRunQuaryDataThrend = true;
			new Thread(queryAdapterData).start();
		}

		Intent intent = getIntent();
		if (intent != null && intent.getData() != null) {
			Intent intent1 = new Intent(this, PDFViewActivity.class);
			intent1.setData(intent.getData());
			// Clearing the data keeps a later call of this method from forwarding the same URI
			// again.
			intent.setData(null);
			startActivity(intent1);
			finish();
		}
	}

	/**
	 * Creates the app folder and its encrypted-copy folder under external storage; mkdirs leaves
	 * folders that already exist alone. jiamiPDFFile and sharePDF read encrypt_Path set here.
	 */
	private void makerFolder() {
		root_Path = Environment.getExternalStorageDirectory() + "/PDF Viewer/";
		encrypt_Path = Environment.getExternalStorageDirectory()
				+ "/PDF Viewer/temporary/pdf_Encrypt/";
		File filePath = new File(root_Path);
		File encryptFolder = new File(encrypt_Path);
		filePath.mkdirs();
		encryptFolder.mkdirs();
	}

	/**
	 * Runs on a worker thread. It walks external storage, sorts by the saved choice (1 newest
	 * first, 2 by name, any other value keeps walk order) and reports 0 when done or 1 when no
	 * storage is present.
	 */
	private Runnable queryAdapterData = new Runnable() {

		@Override
		public void run() {
			if (Utils.ExistSDCard()) {
				File file = Environment.getExternalStorageDirectory();
				// The scan lists are rebuilt from scratch on each run; the adapter lists stay as
				// they are until message 0 arrives.
				pdfDaosList.clear();
				txtDaosList.clear();
				filePath(file);
				if (preferences.getInt("defulat_sort_index", 0) == 1) {
					Collections.sort(pdfDaosList, comparator_datesort);
					Collections.sort(txtDaosList, comparator_datesort_TXT);
				} else if (preferences.getInt("defulat_sort_index", 0) == 2) {
					Collections.sort(pdfDaosList, comparator_filesort);
					Collections.sort(txtDaosList, comparator_filesort_TXT);
				}
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Created while the activity is being constructed on the main thread, so it binds to that
	 * thread's looper and messages from worker threads are handled there.
	 */
	private Handler mHandler = new Handler(this);

	/**
	 * Depth-first walk that appends every .pdf and .txt file under filePath, with the extension
	 * matched in any case, to the scan lists.
	 */
	public void filePath(File filePath) {
		// A missing or non-directory path, or a folder that can't be listed (listFiles returns
		// null), ends that branch quietly.
		if (filePath == null || !filePath.exists() || !filePath.isDirectory()) {
			return;
		}
		File[] file = filePath.listFiles();
		if (file == null)
			return;
		for (File file1 : file) {
			if (file1 == null) {
				continue;
			}
			if (file1.isDirectory()) {
				filePath(file1);
			} else {
				if (file1.getName().toLowerCase().endsWith(".pdf")) {
					PDFDao pdfDao = new PDFDao();
					pdfDao.setName(file1.getName());
					try {
						pdfDao.setFilesize(Utils.FormetFileSize(Utils.getFileSize(file1)));
						// An empty PDF gets error code 1, so a tap shows an error instead of
						// opening it; a size lookup that throws is treated the same way and shown
						// as 0KB.
						if (Utils.getFileSize(file1) == 0) {
							pdfDao.setErrorcode("1");
						} else {
							pdfDao.setErrorcode("0");
						}
					} catch (Exception e) {
						e.printStackTrace();
						pdfDao.setFilesize("0KB");
						pdfDao.setErrorcode("1");
					}
					pdfDao.setPath(file1.getAbsolutePath());
					pdfDao.setLastModificationTime(Utils.dateToString(new Date(file1.lastModified())));
					// Encrypted copies made for sharing sit in the app's temporary folder and are
					// kept out of the list.
					if (!pdfDao.getPath().contains("/PDF Viewer/temporary/pdf_Encrypt/")) {
						pdfDaosList.add(pdfDao);
					}
				} else if (file1.getName().toLowerCase().endsWith(".txt")) {
					TXTDao txtDao = new TXTDao();
					txtDao.setName(file1.getName());
					// TXT rows get no error code, and their size stays unset when the lookup
					// throws.
					try {
						txtDao.setFilesize(Utils.FormetFileSize(Utils.getFileSize(file1)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					txtDao.setTxtpath(file1.getAbsolutePath());
					txtDao.setLastModificationTime(Utils.dateToString(new Date(file1.lastModified())));
					txtDaosList.add(txtDao);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// On the Android 11 path, a pull rescans right away for users without the newUser_3.4_40
		// key or with all-files access. Otherwise it stops the spinner and asks for access,
		// flagging the request for onResume.
		if (Android11PermissionsUtils.isAndroid11(mActivity)) {
			if (preferences.getInt("newUser_3.4_40", -1) == -1) {
				onrefresh_method();
			} else {
				if (Android11PermissionsUtils.getAndroid11_allaccessfiles_permission()) {
					onrefresh_method();
				} else {
					swipeLayout.setRefreshing(false);
					isrequest_succes = true;
					Android11PermissionsUtils.requestAccessPdf_Permission(mapp, mActivity, mHandler);
				}
			}
		} else {
			onrefresh_method();
		}
	}

	/**
	 * Same single-scan guard as in queryData; the spinner stops when message 0 or 1 arrives.
	 */
	private void onrefresh_method() {
		if (!isRunQuaryDataThrend) {
			isRunQuaryDataThrend = true;
			new Thread(queryAdapterData).start();
		}
	}

	/**
	 * Looks up the views and wires their listeners; onCreate calls it before any list data is
	 * loaded.
	 */
	private void initView() {
		swipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeLayout.setVisibility(View.VISIBLE);
		selectfile_list_progreebar = findViewById(R.id.selectfile_list_progreebar);
		pdflist_appname_textview = findViewById(R.id.pdflist_appname_textview);
		pdflist_more = findViewById(R.id.pdflist_more);
		pdflist_imagesearch = findViewById(R.id.pdflist_imagesearch);
		pdflist_back = findViewById(R.id.pdflist_back);
		pdflist_search_relative = findViewById(R.id.pdflist_search_relative);
		pdflist_search_text = findViewById(R.id.pdflist_search_text);
		pdflist_search_text_delete = findViewById(R.id.pdflist_search_text_delete);
		main_callnowlink = findViewById(R.id.main_callnowlink);
		// Each link icon is hidden once it has been tapped twice, as counted in preferences, or
		// when the app it promotes is installed.
		if (preferences.getInt("callnow_showcount", 0) >= 2||Utils.isPkgInstalled(mActivity,"com.tongsoft.callphone")) {
			main_callnowlink.setVisibility(View.GONE);
		}
		main_faxlink = findViewById(R.id.main_faxlink);
		main_faxlink.setImageResource(R.drawable.fax_link);
		if (preferences.getInt("simplefax_showcount", 0) >= 2||Utils.isPkgInstalled(mActivity,"com.simpleapp.fax")) {
			main_faxlink.setVisibility(View.GONE);
		}
		main_faxlink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is saved before the check below, so the second tap hides the icon at
				// once: 0 → 1 stays visible, 1 → 2 hides it.
				editor.putInt("simplefax_showcount", preferences.getInt("simplefax_showcount", 0) + 1);
				editor.commit();
				Utils.showSimpleFaxDialog(mActivity, mapp);
				mapp.mFirebaseAnalytics.logEvent("main_faxrlink", null);

				if (preferences.getInt("simplefax_showcount", 0) >= 2) {
					main_faxlink.setVisibility(View.GONE);
				}
			}
		});
		main_callnowlink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mapp.mFirebaseAnalytics.logEvent("main_callnowlink", null);
				editor.putInt("callnow_showcount", preferences.getInt("callnow_showcount", 0) + 1);
				editor.commit();
				Utils.showcallnow_ads(mapp, mActivity);
				if (preferences.getInt("callnow_showcount", 0) >= 2) {
					main_callnowlink.setVisibility(View.GONE);
				}
			}
		});
		pdf_title_listview = findViewById(R.id.pdf_title_listview);
		progressBar_relativelayout = findViewById(R.id.progressBar_relativelayout);
		progressBar_title = findViewById(R.id.progressBar_title);

		if (defualt_showPDF_or_TXT == 0) {
			progressBar_title.setText(mActivity.getResources().getString(R.string.loadingpdffile));
		} else if (defualt_showPDF_or_TXT == 1) {
			progressBar_title.setText(mActivity.getResources().getString(R.string.loadingtxtfile));
		}
		progressBar_relativelayout.setVisibility(View.VISIBLE);

		android11_relativelayout = findViewById(R.id.android11_relativelayout);
		showpdf_dailog_button_textview_linearlayout = findViewById(R.id.showpdf_dailog_button_textview_linearlayout);
		android11_relativelayout.setVisibility(View.GONE);
		// Opens the all-files access settings; the flag makes onResume recheck the grant on
		// return.
		showpdf_dailog_button_textview_linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isrequest_succes = true;
				Android11PermissionsUtils.gotoAllAccesPermission_Setiing(mActivity);
			}
		});

		text_title_listview = findViewById(R.id.text_title_listview);

		onItemClickListener();
		pdflist_more.setOnClickListener(mActivity);
		pdflist_imagesearch.setOnClickListener(mActivity);
		pdflist_back.setOnClickListener(mActivity);
		pdflist_search_text_delete.setOnClickListener(mActivity);
		// Shows the clear icon only while there is text and, in search mode, refilters on every
		// change.
		pdflist_search_text.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().equals("")) {
					pdflist_search_text_delete.setVisibility(View.INVISIBLE);
				} else {
					pdflist_search_text_delete.setVisibility(View.VISIBLE);
				}
				if (isSearch) {
					getResults(s.toString());
				}
			}
		});
		pdf_list_adslayout = findViewById(R.id.pdf_list_adslayout);
		if (mapp.getIsBuyGoogleAds()) {
			pdf_list_adslayout.setVisibility(View.GONE);
		} else {
			pdf_list_adslayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the adapter list from the search list. An empty keyword restores every row;
	 * otherwise it keeps rows whose name contains the keyword ignoring case, so "rep" keeps
	 * "Report.pdf" and drops "notes.pdf". Ad rows never sit in the search list, so they drop out
	 * of the result.
	 */
	private void getResults(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			if (defualt_showPDF_or_TXT == 0) {
				adapter_pdfDaosList.clear();
				for (int i = 0; i < search_pdfDaosList.size(); i++) {
					adapter_pdfDaosList.add(search_pdfDaosList.get(i));
				}
				if (pdfDaoListAdapter != null) {
					pdfDaoListAdapter.notifyDataSetChanged();
				}
			} else if (defualt_showPDF_or_TXT == 1) {
				adapter_txtDaosList.clear();
				for (int i = 0; i < search_txtDaosList.size(); i++) {
					adapter_txtDaosList.add(search_txtDaosList.get(i));
				}
				if (txtDaoListAdapter != null) {
					txtDaoListAdapter.notifyDataSetChanged();
				}
			}
		} else {
			if (defualt_showPDF_or_TXT == 0) {
				adapter_pdfDaosList.clear();
				for (int i = 0; i < search_pdfDaosList.size(); i++) {
					if (search_pdfDaosList.get(i).getName().toLowerCase().contains(keyword.toString().toLowerCase())) {
						adapter_pdfDaosList.add(search_pdfDaosList.get(i));
					}
				}
				if (pdfDaoListAdapter != null) {
					pdfDaoListAdapter.notifyDataSetChanged();
				}
			} else if (defualt_showPDF_or_TXT == 1) {
				adapter_txtDaosList.clear();
				for (int i = 0; i < search_txtDaosList.size(); i++) {
					if (search_txtDaosList.get(i).getName().toLowerCase().contains(keyword.toString().toLowerCase())) {
						adapter_txtDaosList.add(search_txtDaosList.get(i));
					}
				}
				if (txtDaoListAdapter != null) {
					txtDaoListAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pdflist_more:
				initPopuptWindow();
				// Opens the menu under the more icon, shifted up by 48 dp; at density 3 that is
				// -144 px.
				popupWindow.showAsDropDown(v, 0, -dip2px(48));
				break;
			case R.id.pdflist_imagesearch:
				// Search mode hides the title, menu and link icons and shows the search field with
				// the keyboard.
				isSearch = true;
				pdflist_appname_textview.setVisibility(View.GONE);
				pdflist_imagesearch.setVisibility(View.GONE);
				pdflist_more.setVisibility(View.GONE);
				main_faxlink.setVisibility(View.GONE);
				main_callnowlink.setVisibility(View.GONE);
				pdflist_search_relative.setVisibility(View.VISIBLE);
				pdflist_back.setVisibility(View.VISIBLE);
				pdflist_search_text.requestFocus();
				Utils.showKeyboard(pdflist_search_text);
				break;
			case R.id.pdflist_back:
				CancelSearch();
				break;
			case R.id.pdflist_search_text_delete:
				// Empty text fires the TextWatcher, which restores the full list.
				pdflist_search_text.setText("");
				break;
			default:
				break;
		}
	}

	/**
	 * Leaves search mode and restores the toolbar. The text is cleared while isSearch is still
	 * true, so the TextWatcher restores the full list before filtering is turned off; with the
	 * steps swapped, the filtered rows would stay on screen.
	 */
	private void CancelSearch() {
		pdflist_search_text.setText("");
		pdflist_appname_textview.setVisibility(View.VISIBLE);
		pdflist_imagesearch.setVisibility(View.VISIBLE);
		pdflist_more.setVisibility(View.VISIBLE);

		// The link icons come back only under the same rules initView applies.
		if (preferences.getInt("simplefax_showcount", 0) >= 2||Utils.isPkgInstalled(mActivity,"com.simpleapp.fax")) {
			main_faxlink.setVisibility(View.GONE);
		} else {
			main_faxlink.setVisibility(View.VISIBLE);
		}
		if (preferences.getInt("callnow_showcount", 0) >= 2||Utils.isPkgInstalled(mActivity,"com.tongsoft.callphone")) {
			main_callnowlink.setVisibility(View.GONE);
		} else {
			main_callnowlink.setVisibility(View.VISIBLE);
		}

		pdflist_search_relative.setVisibility(View.GONE);
		pdflist_back.setVisibility(View.GONE);
		Utils.closeKeyBoard(mActivity, pdflist_search_text);
		isSearch = false;
	}


	/**
	 * Newest first: a later modification time sorts earlier. The times are parsed back from the
	 * strings that Utils.dateToString wrote during the scan.
	 */
	private Comparator<PDFDao> comparator_datesort = new Comparator<PDFDao>() {
		@Override
		public int compare(PDFDao item1, PDFDao item2) {
			long time1 = Utils.stringToDate(item1.getLastModificationTime()).getTime();
			long time2 = Utils.stringToDate(item2.getLastModificationTime()).getTime();
			if (time2 > time1) {
				return 1;
			} else if (time2 < time1) {
				return -1;
			} else {
				return 0;
			}
		}
	};

	/**
	 * Ascending String.compareTo, which is case-sensitive, so "Zeta.pdf" sorts before "alpha.pdf".
	 */
	private Comparator<PDFDao> comparator_filesort = new Comparator<PDFDao>() {
		@Override
		public int compare(PDFDao item1, PDFDao item2) {
			return item1.getName().compareTo(item2.getName());
		}
	};

	/**
	 * TXT version of the newest-first order above.
	 */
	private Comparator<TXTDao> comparator_datesort_TXT = new Comparator<TXTDao>() {
		@Override
		public int compare(TXTDao item1, TXTDao item2) {
			long time1 = Utils.stringToDate(item1.getLastModificationTime()).getTime();
			long time2 = Utils.stringToDate(item2.getLastModificationTime()).getTime();
			if (time2 > time1) {
				return 1;
			} else if (time2 < time1) {
				return -1;
			} else {
				return 0;
			}
		}
	};

	/**
	 * TXT version of the name order above.
	 */
	private Comparator<TXTDao> comparator_filesort_TXT = new Comparator<TXTDao>() {
		@Override
		public int compare(TXTDao item1, TXTDao item2) {
			return item1.getName().compareTo(item2.getName());
		}
	};

	/**
	 * Wires taps and long presses on both lists; each position indexes the matching adapter list,
	 * which is the list being shown.
	 */
	private void onItemClickListener() {
		pdf_title_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Ad rows are not files, so taps on them do nothing.
				if (adapter_pdfDaosList.get(position).getIsNativeAds()) {
					return;
				}
				if (adapter_pdfDaosList.get(position).getErrorcode().equals("1")) {
					Toast.makeText(mActivity, mActivity.getResources().getString(R.string.dataerror), Toast.LENGTH_SHORT).show();
				} else {
					// The path is also stored on the application object before the viewer opens
					// with a file URI.
					mapp.setStringpath(adapter_pdfDaosList.get(position).getPath());
					Intent intent = new Intent(PDFListActivity.this, PDFViewActivity.class);
					intent.setData(Uri.fromFile(new File(adapter_pdfDaosList.get(position).getPath())));
					startActivity(intent);
				}
			}
		});
		// The order of these labels fixes the values of which below: 0 share, 1 scan, 2 rename, 3
		// delete, 4 fax, 5 print.
		final String[] itemNames = {mActivity.getResources().getString(R.string.share),
				mActivity.getResources().getString(R.string.pdfscan),
				mActivity.getResources().getString(R.string.rename),
				mActivity.getResources().getString(R.string.delete),
				mActivity.getResources().getString(R.string.fax),
				mActivity.getResources().getString(R.string.print)};
		pdf_title_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				if (adapter_pdfDaosList.get(position).getIsNativeAds()) {
					return true;
				}
				Dialog builder = new AlertDialog.Builder(mActivity)
						.setItems(itemNames,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														final int which) {
										switch (which) {
											case 0:
												// Share and print both go through jiamiPDFFile,
												// which reaches sharePDF through message 30 with
												// shareType 0 or 1. Only share may first write a
												// password-protected copy.
												jiamiPDFFile(position, 0);
												return;

											case 1: {
												// shareType 4 hands the file to the scanner app or,
												// failing that, shows the dialog promoting it.
												sharePDF(position, 4);
											}
											return;

											case 2: {
												dialog.dismiss();
												renameFile(position);
											}
											return;

											case 3: {
												dialog.dismiss();
												deleteDocment(position);
											}
											return;

											case 4: {
												ArrayList<Uri> imageUris = new ArrayList<>();
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
													imageUris.add(FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", new File(adapter_pdfDaosList.get(position).getPath())));
												} else {
													imageUris.add(Uri.fromFile(new File(adapter_pdfDaosList.get(position).getPath())));
												}
												// When the helper returns false, the dialog
												// promoting the fax app is shown instead.
												if (!Utils.findAndGotoApp1(mActivity, "com.simpleapp.fax", imageUris)) {
													Utils.showSimpleFaxDialog(mActivity, mapp);
												}
											}
											return;

											case 5:
												jiamiPDFFile(position, 1);
												return;
											default:
												return;
										}
									}
								}).create();
				builder.setCanceledOnTouchOutside(true);
				builder.show();
				return true;
			}
		});
		// A tap opens TextActivity with the file path in the TXTDATAPATH extra.
		text_title_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				Intent intent = new Intent(PDFListActivity.this,
						TextActivity.class);
				intent.putExtra("TXTDATAPATH", adapter_txtDaosList.get(position).getTxtpath());
				startActivity(intent);
			}
		});
		text_title_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// The TXT menu offers only rename (0) and delete (1).
				Dialog builder = new AlertDialog.Builder(mActivity)
						.setItems(
								new String[]{mActivity.getResources()
										.getString(R.string.rename),
										mActivity.getResources().getString(
												R.string.delete)},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														final int which) {
										switch (which) {
											case 0:
												dialog.dismiss();
												renameFile(position);
												break;
											case 1:
												dialog.dismiss();
												deleteDocment(position);
												break;
										}
									}
								}).create();
				builder.setCanceledOnTouchOutside(true);
				builder.show();
				return true;
			}
		});
	}

	/**
	 * Deletes a file, or a folder after deleting its contents depth-first, since File.delete
	 * removes only empty folders.
	 */
	public void clearFile(File file) {
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			for (File f : childFile) {
				clearFile(f);
			}
		}
		file.delete();
	}

	/**
	 * Accepts names that contain the text anywhere, so ".pdf" also matches "a.pdf.bak", not only
	 * names that end with it.
	 */
	class MyFilter implements FilenameFilter {
		/**
		 * Text the file name has to contain, compared in lower case
		 */
		private String name;

		public MyFilter(String name) {
			this.name = name.toLowerCase();
		}

		@Override
		public boolean accept(File dir, String filename) {
			filename = filename.toLowerCase();
			return filename.contains(name);
		}
	}

	/**
	 * index is the shareType passed on (0 share, 1 print). With no saved password, or for print,
	 * message 30 is posted at once; otherwise a copy is encrypted on a worker thread and message
	 * 30 is posted when it is done. Either way, sharePDF runs on the main thread.
	 */
	private void jiamiPDFFile(final int position, final int index) {
		if (preferences.getString("setting_pdffilepassword_values", "").equals("") || index != 0) {
			Message msg = new Message();
			msg.what = 30;
			// Packed as "shareType/position", for example "0/5", and split back in handleMessage.
			msg.obj = index + "/" + position;
			mHandler.sendMessage(msg);
		} else {
			// The progress bar stays up until message 30 hides it.
			selectfile_list_progreebar.setVisibility(View.VISIBLE);
			File encryptFolder = new File(encrypt_Path);
			// Old .pdf copies are deleted first, because sharePDF shares the first .pdf it finds
			// in this folder.
			if (encryptFolder.exists()) {
				File[] files = encryptFolder.listFiles(new MyFilter(".pdf"));
				for (File f : files) {
					clearFile(f);
				}
			} else {
				encryptFolder.mkdir();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					File file = new File(adapter_pdfDaosList.get(position).getPath());
					String pdfdes = encrypt_Path + file.getName();
					Log.i("TAG", "path====" + file.getPath());
					boolean isout = Utils.doEncryptPdf(file.getPath(), pdfdes, preferences.getString("setting_pdffilepassword_values", ""));
					if (!isout) {
						// This flag tells sharePDF whether to share the encrypted copy or fall
						// back to the original file.
						editor.putBoolean("setting_pdffilepassword_pdf_success", false);
						editor.commit();
						Message msg = new Message();
						// Message 300 only shows an error toast; message 30 still follows, and
						// sharePDF then shares the original file.
						msg.what = 300;
						mHandler.sendMessage(msg);
					} else {
						editor.putBoolean("setting_pdffilepassword_pdf_success", true);
						editor.commit();
					}
					Message msg = new Message();
					msg.what = 30;
					msg.obj = index + "/" + position;
					mHandler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * shareType selects the action: 0 share, 1 print, 2 email, 3 fax, 4 scan. Only share uses the
	 * encrypted copy, and only when a password is saved and the last encryption succeeded; every
	 * other case uses the row's own file.
	 */
	private void sharePDF(final int position, final int shareType) {
		Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
		i.putExtra(Intent.EXTRA_SUBJECT, mActivity.getResources().getString(R.string.app_name));
		i.setType("application/pdf");
		File file = null;
		ArrayList<Uri> uriArrayList = new ArrayList<>();
		uriArrayList.clear();
		if (!preferences.getBoolean("setting_pdffilepassword_pdf_success", true) || preferences.getString("setting_pdffilepassword_values", "").equals("") || shareType != 0) {
			if (adapter_pdfDaosList.get(position).getPath() == null) {
				Toast.makeText(mActivity, getResources().getString(R.string.filedoesnotexist), Toast.LENGTH_SHORT).show();
				return;
			}
			file = new File(adapter_pdfDaosList.get(position).getPath());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uriArrayList.add(FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", new File(adapter_pdfDaosList.get(position).getPath())));
			} else {
				uriArrayList.add(Uri.fromFile(new File(adapter_pdfDaosList.get(position).getPath())));
			}
		} else {
			// The encrypted copy is the first .pdf in the temporary folder, which jiamiPDFFile
			// emptied before writing it.
			File[] files1 = new File(encrypt_Path).listFiles(new MyFilter(".pdf"));
			if (files1 != null && files1.length > 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uriArrayList.add(FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", files1[0]));
				} else {
					uriArrayList.add(Uri.fromFile(files1[0]));
				}
			}
		}
		if (shareType != 0) {
			if (shareType == 1) {
				// file is set whenever shareType is not 0, because any non-zero type takes the
				// first branch above.
				if (file != null) {
					mapp.setPdf_path(file.getPath());
					mapp.setPdf_Name(file.getName().replace(".pdf", ""));
					// The print adapter gets mapp, where the path, the name with ".pdf" removed
					// and the page count have just been stored.
					mapp.setPdf_pages(Utils.getPdfPages(file.getPath()));
					try {
						printManager = (PrintManager) mActivity.getSystemService(Context.PRINT_SERVICE);
						printManager.print(mapp.getPdf_Name(), new MyPrintDocumentAdapter(mapp), null);
					} catch (Exception e) {
						Toast.makeText(mActivity, "printing error.", Toast.LENGTH_SHORT).show();
					}
				}
			} else if (shareType == 2) {
				// One targeted intent is built for each activity that can take the multi-file
				// send. Only those whose package or class name contains a mail-like term get the
				// attachment and are offered; the saved email settings fill recipient, subject and
				// body.
				List allIntents = new ArrayList();
				PackageManager pm = getPackageManager();
				List<ResolveInfo> launchables = pm.queryIntentActivities(i, 0);
				if (!launchables.isEmpty()) {
					for (ResolveInfo ri : launchables) {
						Intent i2 = new Intent(Intent.ACTION_SEND_MULTIPLE);
						i2.setType("application/pdf");
						if (!"".equals(preferences.getString("emailsetting_to", ""))) {
							i2.putExtra(Intent.EXTRA_EMAIL, new String[]{preferences.getString("emailsetting_to", "")});
						}
						if (!"".equals(preferences.getString("emailsetting_subject", ""))) {
							i2.putExtra(Intent.EXTRA_SUBJECT, preferences.getString("emailsetting_subject", ""));
						} else {
							i2.putExtra(Intent.EXTRA_SUBJECT, adapter_pdfDaosList.get(position).getName());
						}
						if (!"".equals(preferences.getString("emailsetting_body", ""))) {
							i2.putExtra(Intent.EXTRA_TEXT, preferences.getString("emailsetting_body", ""));
						}
						if (ri.activityInfo.packageName.toLowerCase().contains("mail")
								|| ri.activityInfo.name.toLowerCase().contains("mail")
								|| ri.activityInfo.packageName.toLowerCase().contains("inbox")
								|| ri.activityInfo.packageName.toLowerCase().contains("com.fsck.k9")
								|| ri.activityInfo.name.toLowerCase().contains("blue")
								|| ri.activityInfo.packageName.toLowerCase().contains("outlook")) {

							i2.putExtra(Intent.EXTRA_STREAM, uriArrayList);
							i2.setPackage(ri.activityInfo.packageName);
							allIntents.add(i2);
						}
					}
					if (allIntents.size() > 0) {
						// The first match becomes the chooser's main intent and the rest are
						// listed through EXTRA_INITIAL_INTENTS. Request code 3 is not
						// REQUEST_CODE, so its result goes to the superclass.
						Intent chooser = Intent.createChooser((Intent) allIntents.remove(0), "Export");
						chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
								(Parcelable[]) allIntents.toArray(new Parcelable[]{}));
						startActivityForResult(chooser, 3);
					} else {
						Toast.makeText(mActivity, getResources().getString(R.string.cannofindmail), Toast.LENGTH_SHORT).show();
					}
				}
			} else if (shareType == 3) {
				if (!Utils.findAndGotoApp1(mActivity, "com.simpleapp.fax", uriArrayList)) {
					Utils.showSimpleFaxDialog(mActivity, mapp);
				}
			} else if (shareType == 4) {
				if (!Utils.findAndGotoApp2(mActivity, "com.simplescan.scanner", uriArrayList)) {
					Utils.showSimplescanDialog(mActivity);
				}
			}
		} else {
			// A plain share sends the first URI as a single ACTION_SEND through a chooser.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("application/pdf");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, adapter_pdfDaosList.get(position).getName());
			shareIntent.putExtra(Intent.EXTRA_STREAM, uriArrayList.get(0));
			startActivity(Intent.createChooser(shareIntent, "Share PDF file"));
		}
	}

	/**
	 * Redraws one row in place instead of the whole list. The position becomes a child index among
	 * the visible rows, and rows scrolled above the top (negative index) are skipped; for example,
	 * position 12 with row 10 first on screen is child 2.
	 */
	private void updateView(int position) {
		if (defualt_showPDF_or_TXT == 0) {
			int visibleIndex = position - pdf_title_listview.getFirstVisiblePosition();
			if (visibleIndex >= 0) {
				View view = pdf_title_listview.getChildAt(visibleIndex);
				pdfDaoListAdapter.updateView(view, position);
			}
		} else if (defualt_showPDF_or_TXT == 1) {
			int visibleIndex = position - text_title_listview.getFirstVisiblePosition();
			if (visibleIndex >= 0) {
				View view = text_title_listview.getChildAt(visibleIndex);
				txtDaoListAdapter.updateView(view, position);
			}
		}
	}

	protected void deleteDocment(final int position) {
		new AlertDialog.Builder(mActivity)
				.setMessage(getResources().getString(R.string.areyousuiryouwanttodeletaallselected))
				.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (defualt_showPDF_or_TXT == 0) {
							// Guards a position that is no longer in the list; ad rows are never
							// deleted.
							if (position < adapter_pdfDaosList.size()) {
								if (adapter_pdfDaosList.get(position).getIsNativeAds()) {
									return;
								}
								File f = new File(adapter_pdfDaosList.get(position).getPath());
								if (f.exists()) {
									f.delete();
								}
								// remove(position) returns the removed row, which is then taken
								// out of the search list too, so clearing the search can't bring
								// it back.
								search_pdfDaosList.remove(adapter_pdfDaosList.remove(position));
								if (pdfDaoListAdapter != null) {
									pdfDaoListAdapter.notifyDataSetChanged();
								}
								// The search list holds every row, so caching it saves the full
								// list minus the deleted file.
								setAcacheListDates(search_pdfDaosList);
							}
						} else if (defualt_showPDF_or_TXT == 1) {
							File f = new File(adapter_txtDaosList.get(position).getTxtpath());
							if (f.exists()) {
								f.delete();
							}
							search_txtDaosList.remove(adapter_txtDaosList.remove(position));
							if (txtDaoListAdapter != null) {
								txtDaoListAdapter.notifyDataSetChanged();
							}
							setAcacheListDates_txt(search_txtDaosList);
						}
					}
				})
				.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				}).create().show();
	}


	/**
	 * Prefills the name without its last extension, so "report.v2.pdf" becomes "report.v2", and
	 * renames the file inside the same folder with the current list's extension added back.
	 */
	private void renameFile(final int position) {

		final View dialogView = mActivity.getLayoutInflater().inflate(R.layout.rename_dialog, null);
		EditText mEditText = dialogView.findViewById(R.id.rename_edittext);
		mEditText.setSelectAllOnFocus(true);
		if (defualt_showPDF_or_TXT == 0) {
			if (adapter_pdfDaosList.get(position).getName() != null) {
				mEditText.setText(adapter_pdfDaosList.get(position).getName().substring(0, adapter_pdfDaosList.get(position).getName().lastIndexOf(".")));
			} else {
				mEditText.setText("");
			}
		} else if (defualt_showPDF_or_TXT == 1) {
			mEditText.setText(adapter_txtDaosList.get(position).getName().substring(0, adapter_txtDaosList.get(position).getName().lastIndexOf(".")));
		}
		new AlertDialog.Builder(mActivity)
				.setTitle(getResources().getString(R.string.rename))
				.setView(dialogView)
				.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditText mEditText = dialogView.findViewById(R.id.rename_edittext);
						Utils.closeKeyBoard(mActivity, mEditText);
						if (defualt_showPDF_or_TXT == 0) {
							if (adapter_pdfDaosList.get(position).getName() != null) {
								// An unchanged name closes the dialog without touching the disk.
								if (mEditText.getText().toString().equals(adapter_pdfDaosList.get(position).getName().substring(0, adapter_pdfDaosList.get(position).getName().lastIndexOf(".")))) {
									dialog.dismiss();
									return;
								}
							}
						} else if (defualt_showPDF_or_TXT == 1) {
							if (mEditText.getText().toString().equals(adapter_txtDaosList.get(position).getName().substring(0, adapter_txtDaosList.get(position).getName().lastIndexOf(".")))) {
								dialog.dismiss();
								return;
							}
						}
						if (mEditText.getText().toString().trim().equals("")) {
							Toast.makeText(mActivity, mActivity.getResources()
									.getString(R.string.filemamecouldbeempty), Toast.LENGTH_SHORT).show();
						} else {
							String inputName = mEditText.getText().toString();
							String path = "";
							String name = "";
							if (defualt_showPDF_or_TXT == 0) {
								path = adapter_pdfDaosList.get(position).getPath();
								name = adapter_pdfDaosList.get(position).getName();
							} else if (defualt_showPDF_or_TXT == 1) {
								path = adapter_txtDaosList.get(position).getTxtpath();
								name = adapter_txtDaosList.get(position).getName();
							}
							if (path == null) {
								path = "";
							}
							if (name == null) {
								name = "";
							}
							// The folder is the path with the name cut off its end:
							// "/x/Docs/a.pdf" minus "a.pdf" (5 characters) gives "/x/Docs/". A
							// clash with a file of the list's type posts message 2, which shows
							// the warning dialog.
							boolean havefile = checkFilename(new File(path.substring(0, path.length() - (name).length())), inputName);
							if (havefile) {
								dialog.dismiss();
								Message msg = new Message();
								msg.what = 2;
								mHandler.sendMessage(msg);
								return;
							}
							dialog.dismiss();
							File f = new File(path);
							boolean renamed = false;
							if (f.exists()) {
								if (defualt_showPDF_or_TXT == 0) {
									renamed = f.renameTo(new File(path.substring(0, path.length() - (name).length()) + inputName + ".pdf"));
								} else if (defualt_showPDF_or_TXT == 1) {
									renamed = f.renameTo(new File(path.substring(0, path.length() - (name).length()) + inputName + ".txt"));
								}
							}
							// A failed rename leaves the row and the cache as they were.
							if (!renamed) {
								Toast.makeText(mActivity, mActivity.getResources().getString(R.string.dataerror), Toast.LENGTH_SHORT).show();
								return;
							}
							// The adapter row is the same object the search list holds, so caching
							// the search list saves the new name and path.
							if (defualt_showPDF_or_TXT == 0) {
								adapter_pdfDaosList.get(position).setName(inputName + ".pdf");
								adapter_pdfDaosList.get(position)
										.setPath(path.substring(0, path.length() - (name).length()) + inputName + ".pdf");
								updateView(position);
								setAcacheListDates(search_pdfDaosList);
							} else if (defualt_showPDF_or_TXT == 1) {
								adapter_txtDaosList.get(position).setName(inputName + ".txt");
								adapter_txtDaosList.get(position).setTxtpath(path.substring(0, path.length() - (name).length()) + inputName + ".txt");
								updateView(position);
								setAcacheListDates_txt(search_txtDaosList);
							}
						}
					}
				})
				.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
		Utils.showKeyboard(mEditText);
	}

	/**
	 * Compares inputname only with the names of the files of the list shown (.txt in TXT mode, else
	 * .pdf) in the directory, without their extension and case-sensitively. It returns false when
	 * the directory is null, missing or unreadable.
	 */
	public boolean checkFilename(File file, String inputname) {
		if (file != null) {
			if (file.exists()) {
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					if (files != null) {
						for (File file1 : files) {
							if (file1 != null) {
								if (!file1.isDirectory()) {
									if (file1.getName().endsWith(defualt_showPDF_or_TXT == 1 ? ".txt" : ".pdf")) {
										if (inputname.equals(file1.getName().substring(0, file1.getName().lastIndexOf(".")))) {
											return true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Request code of the file picker opened by launchPicker.
	 */
	private final static int REQUEST_CODE = 42;

	/**
	 * Only picker results are handled here. A picked file opens in the viewer for the current list
	 * type, and a result without a URI shows an error.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != REQUEST_CODE) {
			super.onActivityResult(requestCode, resultCode, intent);
		} else if (resultCode == RESULT_OK) {
			if (intent != null && intent.getData() != null) {
				if (defualt_showPDF_or_TXT == 0) {
					Intent intent1 = new Intent(this, PDFViewActivity.class);
					intent1.setData(intent.getData());
					startActivity(intent1);
				} else if (defualt_showPDF_or_TXT == 1) {
					Intent intent1 = new Intent(this, TextActivity.class);
					// TXT files are passed on as the path part of the returned URI.
					intent1.putExtra("TXTDATAPATH", intent.getData().getPath());
					startActivity(intent1);
				}
			} else {
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.dataerror), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns null when nothing is cached yet; otherwise returns the rows saved by the last scan,
	 * delete or rename, parsed with Gson.
	 */
	private ArrayList<PDFDao> getAcacheListDatas() {
		JSONArray jsonArray = mCache.getAsJSONArray("PDFDAOARRAY_LIST");
		if (jsonArray == null) {
			return null;
		}
		Type listType = new TypeToken<ArrayList<PDFDao>>() {
		}.getType();
		ArrayList<PDFDao> itemList = GsonUtil.getGson().fromJson(jsonArray.toString(), listType);
		return itemList;
	}

	/**
	 * Ad rows are removed from the passed list itself, not a copy, so the cache holds only file
	 * entries.
	 */
	private void setAcacheListDates(ArrayList<PDFDao> mqList) {
		for (int i = mqList.size() - 1; i >= 0; i--) {
			if (mqList.get(i).getIsNativeAds()) {
				mqList.remove(mqList.get(i));
			}
		}
		mCache.remove("PDFDAOARRAY_LIST");
		mCache.put("PDFDAOARRAY_LIST", GsonUtil.getGson().toJson(mqList));

	}

	private ArrayList<TXTDao> getAcacheListDatas_txt() {
		JSONArray jsonArray = mCache.getAsJSONArray("TXTDAOARRAY_LIST");
		if (jsonArray == null) {
			return null;
		}
		Type listType = new TypeToken<ArrayList<TXTDao>>() {
		}.getType();
		ArrayList<TXTDao> itemList = GsonUtil.getGson().fromJson(jsonArray.toString(), listType);
		return itemList;
	}

	/**
	 * TXT rows are cached as given, since they never contain ad rows.
	 */
	private void setAcacheListDates_txt(ArrayList<TXTDao> mqList) {
		mCache.remove("TXTDAOARRAY_LIST");
		mCache.put("TXTDAOARRAY_LIST", GsonUtil.getGson().toJson(mqList));
	}

	/**
	 * Main-thread handler for every message: 0 scan done, 1 no storage, 2 name taken, 30 share or
	 * print, 300 encryption failed, access refused, and 3 to 6 for the download dialog.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				swipeLayout.setRefreshing(false);
				isRunQuaryDataThrend = false;
				// The lists are cached before being copied into the adapter lists, which are the
				// only lists an ad row is later added to.
				setAcacheListDates(pdfDaosList);
				setAcacheListDates_txt(txtDaosList);
				adapter_pdfDaosList.clear();
				adapter_pdfDaosList.addAll(pdfDaosList);
				search_pdfDaosList.clear();
				search_pdfDaosList.addAll(pdfDaosList);
				adapter_txtDaosList.clear();
				adapter_txtDaosList.addAll(txtDaosList);
				search_txtDaosList.clear();
				search_txtDaosList.addAll(txtDaosList);
				UpdateData();
				break;
			case 1:
				swipeLayout.setRefreshing(false);
				isRunQuaryDataThrend = false;
				Toast.makeText(mActivity, getString(R.string.sdcardnotready), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				new AlertDialog.Builder(mActivity)
						.setTitle(getResources().getString(R.string.warning))
						.setMessage(getResources().getString(R.string.namealreadlyexists))
						.setPositiveButton(getResources().getString(R.string.ok), null)
						.create().show();
				break;
			case 30:
				selectfile_list_progreebar.setVisibility(View.GONE);
				String str = (String) msg.obj;
				String[] strs = str.split("/");
				// strs[0] is the shareType and strs[1] the row position, as packed by
				// jiamiPDFFile.
				sharePDF(Integer.valueOf(strs[1]), Integer.valueOf(strs[0]));
				break;
			case 300:
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.pdffileencryptionerror), Toast.LENGTH_SHORT).show();
				break;
			case Android11PermissionsUtils.MSG_ACCESS_REFUSED:
				// Refused access clears the request flag and swaps the list for the panel
				// explaining the access.
				isrequest_succes = false;
				android11_relativelayout.setVisibility(View.VISIBLE);
				progressBar_relativelayout.setVisibility(View.GONE);
				swipeLayout.setVisibility(View.GONE);
				break;
			case 3:
				// Messages 3 to 6 drive a download progress dialog: 3 closes it with a "file
				// missing" toast, 4 and 5 set progress out of 100 (5 also shows pdffileSize), and
				// 6 closes it with a success toast.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog=null;
				Toast.makeText(mActivity, getResources().getString(R.string.downloadpdffilenotexist), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				int sizeincurrent = (Integer) msg.obj;
				Showprogress("", getResources().getString(R.string.startdownloadfile) + "...", sizeincurrent, 100);
				break;
			case 5:
				int sizeincurrent1 = (Integer) msg.obj;
				Showprogress("", getResources().getString(R.string.startdownloadfile) + "... (" + Utils.FormetFileSize(pdffileSize) + ")", sizeincurrent1, 100);
				break;
			case 6:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog=null;
				Toast.makeText(mActivity, getResources().getString(R.string.filedownloadsucceeded), Toast.LENGTH_SHORT).show();
				break;
		}
		// Returning false lets Handler.handleMessage run as well, which does nothing by default.
		return false;
	}

	private void UpdateData() {
		progressBar_relativelayout.setVisibility(View.GONE);
		// The ad request completes later, and its row is then inserted by loading_NativeAds.
		shownativeAds();
		// Each adapter is created once over its list object, so later changes to that list need
		// only a notify.
		if (pdfDaoListAdapter == null) {
			pdfDaoListAdapter = new PDFBaseAdapter(mActivity, adapter_pdfDaosList);
			pdf_title_listview.setAdapter(pdfDaoListAdapter);
		} else {
			pdfDaoListAdapter.notifyDataSetChanged();
		}
		if (txtDaoListAdapter == null) {
			txtDaoListAdapter = new TXTBaseAdapter(mActivity, adapter_txtDaosList);
			text_title_listview.setAdapter(txtDaoListAdapter);
		} else {
			txtDaoListAdapter.notifyDataSetChanged();
		}
		// Setting the same text fires the TextWatcher, which refilters the new rows with the
		// current keyword; the cursor is then put back at the end.
		if (isSearch) {
			pdflist_search_text.setText(pdflist_search_text.getText().toString());
			pdflist_search_text.setSelection(pdflist_search_text.getText().toString().length());
		}
	}

	/**
	 * The ad goes at index 2 when the list has two or more rows, at index 1 after a single row,
	 * and nowhere for an empty list or after ad removal has been bought.
	 */
	private void shownativeAds() {
		if (!mapp.getIsBuyGoogleAds()) {
			if (adapter_pdfDaosList.size() >= 1) {
				if (adapter_pdfDaosList.size() >= 2) {
					loading_NativeAds(2);
				} else {
					loading_NativeAds(adapter_pdfDaosList.size());
				}
			}
		}
	}

	public void loading_NativeAds(final int position) {
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(true)
				.build();
		NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.setRequestMultipleImages(false)
				.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
				.setReturnUrlsForImageAssets(false)
				.build();
		AdLoader adLoader = new AdLoader.Builder(mActivity, "ca-app-pub-0000000000000000/0000000000").forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
			@Override
			public void onNativeAdLoaded(NativeAd nativeAd) {
				// Older ad rows are removed first, so the list holds at most one.
				for (int i = adapter_pdfDaosList.size() - 1; i >= 0; i--) {
					if (adapter_pdfDaosList.get(i).getIsNativeAds()) {
						adapter_pdfDaosList.remove(adapter_pdfDaosList.get(i));
					}
				}
				PDFDao pdfDao = new PDFDao();
				pdfDao.setIsNativeAds(true);
				pdfDao.setUnifiedNativeAd(nativeAd);
				// The list may have shrunk through a search or delete since the request; the ad is
				// dropped when position is past its end. Position 2 with one row left is skipped,
				// while position 1 with one row appends.
				if (adapter_pdfDaosList.size() >= position) {
					adapter_pdfDaosList.add(position, pdfDao);
					if (pdfDaoListAdapter != null) {
						pdfDaoListAdapter.notifyDataSetChanged();
					} else {
						pdfDaoListAdapter = new PDFBaseAdapter(mActivity, adapter_pdfDaosList);
						pdf_title_listview.setAdapter(pdfDaoListAdapter);
					}
				}
			}
		}).withNativeAdOptions(nativeAdOptions).withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				Log.i("TAG", "errorCode==========Failed to load native ad: " + loadAdError);
			}
		}).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel: 13 dp at density 1.5 is 19.5,
	 * which becomes 20.
	 */
	private int dip2px(float dpValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private void showRateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(mActivity.getResources().getString(R.string.rateappname))
				.setMessage(mActivity.getResources().getString(R.string.newrate123))
				.setNegativeButton(mActivity.getResources().getString(R.string.notnow).toUpperCase(),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, int id) {
								dialog.cancel();
								// "Not now" counts the click, restarts the launch count at 1 and
								// turns on the reminder path in onCreate. After four clicks the
								// count is 4, past onCreate's limit of 3, and the dialog stops.
								editor.putInt("click_notnow_times", preferences.getInt("click_notnow_times", 0) + 1);
								editor.putInt("INANDOUTTIMES", 1);
								inAndOutTimes = 1;
								editor.putBoolean("ISCLICKREMINDERMELATER", true);
								editor.commit();
							}
						})
				.setPositiveButton(mActivity.getResources().getString(R.string.stars).toUpperCase(),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
												final int id) {
								dialog.cancel();
								// Raising ISSHOWRATE_NUMBER to 2 ends the dialog for good, since
								// onCreate shows it only while the value is 1.
								editor.putInt("ISSHOWRATE_NUMBER", preferences.getInt("ISSHOWRATE_NUMBER", 1) + 1);
								editor.commit();
								Utils.showGooglePlayApplication(mActivity);
							}
						});
		rateNewDialog = builder.create();
		// Outside touches are ignored, and so is the first back press (see the key listener), so
		// one of the two buttons has to be chosen.
		rateNewDialog.setCanceledOnTouchOutside(false);
		// No window is shown for an activity that is already finishing.
		if (!mActivity.isFinishing()) {
			rateNewDialog.show();
		}

		rateNewDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Back closes the search bar first; otherwise it opens the quit dialog. Returning true
	 * consumes the key, so the activity closes only through that dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isSearch) {
				CancelSearch();
			} else {
				if (!mapp.getIsBuyGoogleAds()) {
					// The exit ad loads asynchronously; if it arrives while the dialog is open,
					// its callback fills the dialog views kept in fields.
					if (exitapp_nativeAd == null) {
						loading_NativeAds_exitapp(mActivity);
					}
				}
				showEsxitTips(mActivity, exitapp_nativeAd);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a new menu each time, dismissing any old one. Its width is a share of the screen: 3/5
	 * on phones (648 px on a 1080 px screen), 2/5 on tablets in portrait and 2/7 in landscape.
	 */
	private void initPopuptWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		View contentView = mActivity.getLayoutInflater().inflate(R.layout.pdflist_more_popu, null, false);
		popupWindow = new PopupWindow(mActivity);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		if (mapp.isPad()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				popupWindow.setWidth(width * 2 / 5);
			} else {
				popupWindow.setWidth(width * 2 / 7);
			}
		} else {
			popupWindow.setWidth(width * 3 / 5);
		}
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(contentView);
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that reaches the menu background dismisses it; returning false leaves
				// the event unconsumed.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				popupWindow = null;
				return false;
			}
		});

		TextView pdf_more_datesort = contentView.findViewById(R.id.pdflist_more_datesort);
		pdf_more_datesort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				popupWindow = null;
				// Ad rows are removed before sorting so none lands at a sorted index. The search
				// list is sorted too, so later filtering keeps the order, and the choice is saved
				// for future scans.
				if (defualt_showPDF_or_TXT == 0) {
					editor.putInt("defulat_sort_index", 1);
					editor.commit();
					for (int i = adapter_pdfDaosList.size() - 1; i >= 0; i--) {
						if (adapter_pdfDaosList.get(i).getIsNativeAds()) {
							adapter_pdfDaosList.remove(adapter_pdfDaosList.get(i));
						}
					}
					Collections.sort(adapter_pdfDaosList, comparator_datesort);
					Collections.sort(search_pdfDaosList, comparator_datesort);
					if (pdfDaoListAdapter != null) {
						pdfDaoListAdapter.notifyDataSetChanged();
					}
				} else if (defualt_showPDF_or_TXT == 1) {
					editor.putInt("defulat_sort_index", 1);
					editor.commit();
					Collections.sort(adapter_txtDaosList, comparator_datesort_TXT);
					Collections.sort(search_txtDaosList, comparator_datesort_TXT);
					if (txtDaoListAdapter != null) {
						txtDaoListAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		TextView pdf_more_filesort = contentView.findViewById(R.id.pdflist_more_filesort);
		pdf_more_filesort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				popupWindow = null;
				if (defualt_showPDF_or_TXT == 0) {
					editor.putInt("defulat_sort_index", 2);
					editor.commit();
					for (int i = adapter_pdfDaosList.size() - 1; i >= 0; i--) {
						if (adapter_pdfDaosList.get(i).getIsNativeAds()) {
							adapter_pdfDaosList.remove(adapter_pdfDaosList.get(i));
						}
					}
					Collections.sort(adapter_pdfDaosList, comparator_filesort);
					Collections.sort(search_pdfDaosList, comparator_filesort);
					if (pdfDaoListAdapter != null) {
						pdfDaoListAdapter.notifyDataSetChanged();
					}
				} else if (defualt_showPDF_or_TXT == 1) {
					editor.putInt("defulat_sort_index", 2);
					editor.commit();
					Collections.sort(adapter_txtDaosList, comparator_filesort_TXT);
					Collections.sort(search_txtDaosList, comparator_filesort_TXT);
					if (txtDaoListAdapter != null) {
						txtDaoListAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		TextView pdf_more_txt = contentView.findViewById(R.id.pdflist_more_showtxt);
		TextView pdf_more_showpdf = contentView.findViewById(R.id.pdflist_more_showpdf);
		// The list-type toggles and the download entry are hidden in this menu.
		pdf_more_txt.setVisibility(View.GONE);
		pdf_more_showpdf.setVisibility(View.GONE);

		TextView pdf_more_getcontent = contentView.findViewById(R.id.pdflist_more_getcontent);
		pdf_more_getcontent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				popupWindow = null;
				launchPicker();
			}
		});
		TextView pdflist_more_downloadpdf = contentView.findViewById(R.id.pdflist_more_downloadpdf);
		pdflist_more_downloadpdf.setVisibility(View.GONE);
		TextView pdflist_more_setting = contentView.findViewById(R.id.pdflist_more_setting);
		pdflist_more_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				popupWindow = null;
				Intent intent = new Intent(PDFListActivity.this, SettingActivity.class);
				startActivity(intent);
			}
		});
		TextView pdflist_more_removeads = contentView.findViewById(R.id.pdflist_more_removeads);
		if (mapp.getIsBuyGoogleAds()) {
			pdflist_more_removeads.setVisibility(View.GONE);
		} else {
			pdflist_more_removeads.setVisibility(View.VISIBLE);
		}
		pdflist_more_removeads.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				popupWindow = null;
				// Starts the purchase that removes ads.
				if (iapBuy != null) {
					iapBuy.IAP_Buy();
				}
			}
		});
		LinearLayout reader_menu_ll = contentView.findViewById(R.id.more_pop2_ll);
		reader_menu_ll.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back while the menu has focus dismisses it; returning false lets the key go on
				// as usual.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
						&& popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				popupWindow = null;
				return false;
			}
		});
	}

	/**
	 * Asks for any app that can return content of the current type (application/pdf or
	 * text/plain). The result comes back to onActivityResult under REQUEST_CODE, and a device with
	 * no such app gets a toast.
	 */
	private void launchPicker() {
		Intent target = new Intent(Intent.ACTION_GET_CONTENT);
		if (defualt_showPDF_or_TXT == 0) {
			target.setType("application/pdf");
		} else if (defualt_showPDF_or_TXT == 1) {
			target.setType("text/plain");
		}
		try {
			startActivityForResult(target, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.toast_pick_file_error, Toast.LENGTH_SHORT).show();
		}
	}

	private ProgressDialog progressDialog;

	/**
	 * Updates the dialog in place while it is showing; otherwise creates and shows a horizontal
	 * one that outside touches can't close.
	 */
	public void Showprogress(String title, String msg, int value, int maxdata) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setProgress(value);
			progressDialog.setTitle(title);
			progressDialog.setMessage(msg);
			progressDialog.setMax(maxdata);
		} else {
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setTitle(title);
			progressDialog.setMessage(msg);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(maxdata);
			progressDialog.setProgress(value);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// swallow the back key so the download dialog stays open
					return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK;
				}
			});
		}
	}

	/**
	 * Lets the PDF adapter release the native ads it holds.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pdfDaoListAdapter != null) {
			pdfDaoListAdapter.nativead_onDestroy();
		}
	}

	/**
	 * Keeps the loaded ad in exitapp_nativeAd so later exit dialogs reuse it. If the views from
	 * the last showEsxitTips call exist, it fills them and shows the ad area.
	 */
	public void loading_NativeAds_exitapp(final Activity activity) {
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(true)
				.build();
		NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.setRequestMultipleImages(false)
				.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
				.setReturnUrlsForImageAssets(false)
				.build();
		AdLoader adLoader = new AdLoader.Builder(activity, "ca-app-pub-0000000000000000/0000000001").forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
			@Override
			public void onNativeAdLoaded(NativeAd nativeAd) {
				exitapp_nativeAd = nativeAd;
				if (exitapp_nativeads_relativelayout != null && exitapp_native_ads_unifiedNativeAdView != null) {
					exitapp_nativeads_relativelayout.setVisibility(View.VISIBLE);
					exitapp_native_ads_unifiedNativeAdView.setNativeAd(nativeAd);
					VideoController vc = nativeAd.getMediaContent().getVideoController();
					vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
						public void onVideoEnd() {
							super.onVideoEnd();
						}
					});
				}
			}
		}).withNativeAdOptions(nativeAdOptions).withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
			}
		}).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Builds the quit dialog; its ad area stays hidden unless an ad is passed in. The views are
	 * stored in fields so an ad that arrives late can fill them.
	 */
	private void showEsxitTips(final Activity mActivity, final NativeAd native_ad) {
		final View esxit = mActivity.getLayoutInflater().inflate(R.layout.exitapp_native_ads_dialog, null);
		exitapp_nativeads_relativelayout = esxit.findViewById(R.id.exitapp_nativeads_relativelayout);
		exitapp_native_ads_unifiedNativeAdView = esxit.findViewById(R.id.exitapp_native_ads_unifiedNativeAdView);
		MediaView exitapp_native_ads_media = esxit.findViewById(R.id.exitapp_native_ads_media);
		ImageView exit_cancel_imageview = esxit.findViewById(R.id.exitapp_cancel_imageview);
		RadioButton exitapp_yesquitnow_radiobutton = esxit.findViewById(R.id.exitapp_yesquitnow_radiobutton);
		TextView exitapp_msg_textview = esxit.findViewById(R.id.exitapp_msg_textview);
		exitapp_msg_textview.setText(mActivity.getResources().getString(R.string.areyousureyouwanttoquit));
		ImageView exitapp_remove_nativeads = esxit.findViewById(R.id.exitapp_remove_nativeads);
		exitapp_nativeads_relativelayout.setVisibility(View.GONE);
		exitapp_remove_nativeads.setVisibility(View.GONE);
		// The media view is registered on the ad view before any ad is attached.
		exitapp_native_ads_unifiedNativeAdView.setMediaView(exitapp_native_ads_media);
		if (native_ad != null) {
			exitapp_nativeads_relativelayout.setVisibility(View.VISIBLE);
			exitapp_native_ads_unifiedNativeAdView.setNativeAd(native_ad);
			VideoController vc = native_ad.getMediaContent().getVideoController();
			vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
				public void onVideoEnd() {
					super.onVideoEnd();
				}
			});
		} else {
			exitapp_nativeads_relativelayout.setVisibility(View.GONE);
		}
		final androidx.appcompat.app.AlertDialog builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity).setView(esxit).create();
		exitapp_yesquitnow_radiobutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Quitting closes the dialog, calls mapp.exit and finishes this activity.
				builder.cancel();
				mapp.exit();
				PDFListActivity.this.finish();
			}
		});
		exit_cancel_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.cancel();
			}
		});
		// A transparent window background leaves only the inflated layout visible.
		builder.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		builder.setCanceledOnTouchOutside(true);
		if (!mActivity.isFinishing()) {
			builder.show();
		}
	}
}
