/*
 * Runs a background service that queues song downloads, starts a new transfer only while fewer
 * than three are tracked, and mirrors each task's state into the downloadtaskmusic table. onStart
 * reads an integer command from the intent extras and dispatches it: 99 asks the server through
 * down() and, on approval, queues the item and calls startDownloadMusic; 10 reloads saved tasks
 * through FinalDb; the other codes pause, resume, delete or clear tasks. musicItems is the whole
 * queue, pushed to the application object through setDownloadItems, while currentDownloadItems
 * holds only the running transfers. onCreate opens dbDatabase, which every command needs;
 * onDestroy closes it and stops the 500 ms refresh.
 */
package com.torsania.music.service;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.config.NetWorkState;
import com.torsania.music.db.DbHelper;
import com.torsania.music.downmusic.DowningMusicItem;
import com.torsania.music.downmusic.DownloadFile;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Music;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.FileUtils;
import com.torsania.music.util.LogHelper;
import com.torsania.music.util.SharePersistent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 控制歌曲文件的下载
 * 
 */
public class DownloadService extends BaseService {
	public static final String TAG = "DownloadService";

	/**下载列表*/
	private List<DowningMusicItem> musicItems;
	/**
	 * Application object that shares the download list, the downing flag and the item picked for
	 * pause, resume or delete.
	 */
	private MusicApplication m;
	/**
	 * Passed as the target path to startDownloadMusic and deleteDownload; the actual file path is
	 * built from /TTCY_Player/Song/ instead.
	 */
	private String toPath;
	private FileUtils fileUtils;
	private DbHelper db;
	private FinalDb finalDb;
	private Class<DowningMusicItem> clazz;
	/**
	 * Keyed by uuid, it holds items whose transfer was started and has not succeeded, failed, been
	 * paused or been deleted. Its size is the running count that startDownloadMusic compares with
	 * 3.
	 */
	private Map<Long,DowningMusicItem> currentDownloadItems = new HashMap<Long, DowningMusicItem>();
	/**下载任务数据库*/
	private SQLiteDatabase dbDatabase;
	/**
	 * Source of the stored user id that down() sends to the server.
	 */
	private SharePersistent mSharePersistent;
	private String userIdKey = "UserId";
	
	//http请求
	private static AsyncHttpClient httpClient = null;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops every pending refresh post; without it the runnable would keep reposting itself
		// every 500 ms after the service ends.
		handler.removeCallbacks(runnable);
		dbDatabase.close();
		LogHelper.i(TAG, "服务停止");
		
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		m = MusicApplication.getInstance();
		musicItems = new ArrayList<DowningMusicItem>();
		clazz = DowningMusicItem.class;
		
		// FinalDb and dbDatabase work on the same file: FinalDb reads saved tasks for command 10,
		// and dbDatabase does the raw SQL writes.
		finalDb = FinalDb.create(getBaseContext(), "ttcy_smh_db.db");
		String dbPath = getBaseContext().getDatabasePath("ttcy_smh_db.db").getAbsolutePath();
		fileUtils = new FileUtils();
		httpClient = m.getHttpClient();
		mSharePersistent = SharePersistent.getInstance();
		db = new DbHelper(getApplicationContext());
		// OPEN_READWRITE without CREATE_IF_NECESSARY needs the database file to exist already.
		dbDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		LogHelper.i(TAG, "服务开启成功");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogHelper.i(TAG, "服务开始");
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// A missing extra gives -1, which matches no case, so the intent does nothing.
				int serviceType = bundle.getInt("musicdown_servicetype", -1);
				switch (serviceType) {
				case 99:
					DowningMusicItem dmi = (DowningMusicItem) intent.getSerializableExtra("downloadurl");
					String fileName = dmi.getMusicId() + "@" + dmi.getName();
					LogHelper.i(TAG, "剩余SD卡存储大小：--"+FileUtils.getAvailableExternalMemorySize());
					
					/**判断是否存储卡不可能使用*/
					Long size = FileUtils.getAvailableExternalMemorySize();
					if (size == -1) {
						Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.sdcard_not_applicable), Toast.LENGTH_SHORT).show();
						break;
					}
					/**判断存储卡剩余大小不足5M**/
					if (size < 1024*5) {
						Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.sdcard_space_small), Toast.LENGTH_SHORT).show();
						break;
					}
					/**不添加已存在的歌曲*/
					if (fileUtils.isFileExist("/TTCY_Player/Song/" + fileName + ".mp3")) {
						Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.has_down_list), Toast.LENGTH_SHORT).show();
						break;
					}
					/**判断当前网络是否可以下载**/
				    if (MusicApplication.CURRENT_NET_STATE == NetWorkState.NONE) {
				    	Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.no_available_network), Toast.LENGTH_SHORT).show();
						break;
					}

					// An empty string is sent as the user id when none is stored.
					String userId = mSharePersistent.getString(this, userIdKey, "");
					// The item is queued only later, if the server response approves it.
					down(userId, dmi);
					break;
				case 10:
					// Saved tasks are reloaded only when the in-memory queue is empty, so a live
					// queue is not replaced by stale rows.
					if(musicItems == null || musicItems.size() == 0){
					    musicItems = finalDb.findAll(clazz);
					    LogHelper.d(TAG, "onStart():"+ clazz + "数据 ："+musicItems);
					    if(musicItems != null && musicItems.size() !=0 ){
							for(int i = 0; i < musicItems.size(); i++){
								// Each restored task that is not complete (6) is marked paused
								// (3), because no transfer runs for it after a reload.
								if(musicItems.get(i).getDownloadState() !=6){
									musicItems.get(i).setDownloadState(3); 
								}
							}
					    	m.setDownloadItems(musicItems);
					    }
					}
					break;
				case 3:
					// The target item comes from the application object, not from the intent.
					DowningMusicItem stopItem = m.getStopOrStartDownloadMusicItem();
					m.setDowning(false);
					if (stopItem != null) {
						// False makes stopDownload save the paused row and start the next waiting
						// item.
						stopDownload(stopItem, false);
					}
					break;
				case 8:
					DowningMusicItem delItem = m.getStopOrStartDownloadMusicItem();
					// Removes the row, the queue entry, the transfer and the partial file.
					deleteDownload(delItem, toPath, false);
					break;
				case 13:
					setAllDownloadTaskStart();
					break;
				case 11:
					setAllDownloadTaskSuspend();
					break;
				case 9: 
					m.setDowning(false);
					// Clearing stops every transfer, deletes every row and partial file, and
					// empties all lists.
					clearAllDownload();
					break;
				case 7:
					DowningMusicItem dSelmi = m.getStopOrStartDownloadMusicItem();
					if (dSelmi != null) {
						// Marks the item as requested (4) and tries to start it.
						startPasuingDownload(dSelmi, toPath);
					}
					break;
				}
				
			}
		}
	}

	/**
	 * 下一首歌的下载， 对下载列表的循环，内部逻辑 3首停下载中的不需理
	 */
	public void startDownloadMusic(final String toPathString, final DowningMusicItem item) {
		// Walks the queue in order and starts each item in state 4 (requested) or 12 (waiting)
		// while fewer than three transfers are tracked.
		int size = musicItems.size();
		File file = null; 
		for (int i = 0; i<size; i++) {
			if (musicItems.get(i).getDownloadState() == 4 || musicItems.get(i).getDownloadState() == 12 ) {
				if (currentDownloadItems.size() < 3) {
					//创建文件
					final DowningMusicItem  di= musicItems.get(i);
					fileUtils.createSDDir("/TTCY_Player/Song/");
					String fileName = di.getMusicId() + "@" + di.getName();
					try {
						// An existing file of this name is reused for the new transfer.
						file = fileUtils.createSDFile("/TTCY_Player/Song/" + fileName + ".mp3");
					} catch (IOException e) {
						LogHelper.e(TAG, "startDownloadMusic :" + e.getMessage());
						// No file for this item: it is marked failed (5) and the loop goes on.
						di.setDownloadState(5);
						continue;
					}
					
					di.setFilePath(file.getAbsolutePath());
					LogHelper.e(TAG, "startDownloadMusic :" + di.getFilePath());
					
					//开启下载
					di.setDownloadState(2);
					
					if (di.getUuid() == null) {
						// The uuid is made only once, from the low 64 bits of a random UUID; it is
						// saved in the uuid column, so a resumed task keeps the same key.
						di.setUuid(UUID.randomUUID().getLeastSignificantBits());
					}
					if (di.getUuid() != null) {
						// Registered before the transfer starts, so the next loop pass already
						// counts it against the cap of three.
						currentDownloadItems.put(di.getUuid(), di);
					}
					
					DownloadFile downloadFile = download(di.getDownloadUrl(), file.getAbsolutePath(), new AjaxCallBack<File>() {
										@Override
										public void onStart() {
											di.setDownloadState(2);
											LogHelper.d(TAG, "开始任务 = " +di.getName());
											
											// Looks up the task row by its uuid written as text.
											List<DowningMusicItem> list = finalDb.findAllByWhere(clazz, "uuid=?", di.getUuid() + "");//根据ID查询数据库对象;
											
											if (list != null && list.size() != 0) {//判断是否有对象；
												for (int i = 0; i < list.size(); i++) {
													// Matches the row by uuid value, or else by name.
													if (di.getUuid().equals(list.get(i).getUuid()) || list.get(i).getName().equals(di.getName())) {
														String sql;
														// Nine values fill the nine placeholders in order;
														// the last one is the name used by WHERE.
														Object[] args = new Object[]{di.getMusicId(), di.getName(), di.getCurrentProgress(),
																di.getProgressCount(), di.getPercentage(), di.getFilePath(), di.getDownloadUrl(),
																di.getUuid(), di.getName()};
														// The stored state is flipped: a row saved as 2 is
														// written as 3, 3 is written as 2, 6 stays 6, and
														// any other state deletes the row.
														switch (list.get(i).getDownloadState()) {//判断对象为哪种状态；
														case 2:
															sql = "UPDATE downloadtaskmusic SET musicId=?,Name=?,currentProgress=?"
															+ ",progressCount=?,percentage=?"
															+ ",filePath=?,downloadUrl=?,uuid=?" 
															+",downloadState=" + 3
															+ " WHERE Name=?";
															break;
														case 3:
															sql = "UPDATE downloadtaskmusic SET musicId=?,Name=?,currentProgress=?"
															+ ",progressCount=?,percentage=?"
															+ ",filePath=?,downloadUrl=?,uuid=?" 
															+",downloadState=" + 2
															+ " WHERE Name=?";
															break;
														case 6:
															sql = "UPDATE downloadtaskmusic SET musicId=?,Name=?,currentProgress=?"
															+ ",progressCount=?,percentage=?"
															+ ",filePath=?,downloadUrl=?,uuid=?" 
															+",downloadState=" + 6
															+ " WHERE Name=?";
															break;
														default://删除的状态
															sql = "DELETE from downloadtaskmusic WHERE Name=?;";
															// DELETE has a single placeholder, so the arguments
															// shrink to the name alone.
															args = new Object[]{di.getName()};
															break;
														}
														dbDatabase.execSQL(sql, args);
													}else {
														dbDatabase.insert("downloadtaskmusic", null, setDbValues(di));
													}
												}
											}else {
												// No row carries this uuid yet, so the first start
												// inserts one.
												dbDatabase.insert("downloadtaskmusic", null, setDbValues(di));//第一次下载；
											}
										}

										@Override
										public void onLoading(long count, long current) {
											super.onLoading(count, current);
											di.setProgressCount(count);
											di.setCurrentProgress(current);
											if (current != 0) {
												// Whole percent by integer division: count 4000 and
												// current 1000 give 100000 / 4000 = 25, shown as
												// 25%.
												int p = (int) ((current * 100) / count);
												di.setPercentage(p + "%");
											}else {
												di.setPercentage("0%");
											}
											di.setDownloadState(2);
										}

										@Override
										public void onSuccess(File t) {
											super.onSuccess(t);
											di.setDownloadState(6);
											LogHelper.i(TAG, "下载成功：" + t.getAbsolutePath());
											// Frees a slot before the recursive call below, so
											// that call can start the next waiting item.
											currentDownloadItems.remove(di.getUuid());
											
											Music music = new Music();
											music.setId(di.getMusicId());
											music.setAlbum(di.getAlbum());
											music.setAuthor(di.getAuth());
											music.setName(di.getName());
											music.setPath(di.getFilePath());
											music.setImg(di.getMusicImagePath());
											music.setLyric(di.getLyric());
											music.setLanguageid(di.getLanguage());
											// The finished song goes into the store kept by
											// DbHelper, so its task row below is no longer needed.
											db.addDownMusic(music);//往数据库写入下载歌曲；
											
												String sql = "DELETE from downloadtaskmusic WHERE Name=?;";
												dbDatabase.execSQL(sql, new Object[]{di.getName()});
											
										    // Removing the item and publishing the list makes the
										    // finished song leave the download screen.
										    musicItems.remove(di);
										    
											m.setDownloadItems(musicItems);
											
											// With a null item, this call only fills free slots;
											// it writes no waiting rows.
											startDownloadMusic(toPathString, null);//调用自身进行循环
										}

										@Override
										public void onFailure(Throwable t,String strMsg) {
											super.onFailure(t, strMsg);
											// State 5 is neither 4 nor 12, so later passes of
											// startDownloadMusic skip this item until it is
											// resumed.
											di.setDownloadState(5);
											LogHelper.i(TAG, "下载失败:" +strMsg + ":"+ di.getDownloadUrl() + "：\n原因：" + t.getMessage() + "异常信息:" + t.getLocalizedMessage());
											Toast.makeText(getApplicationContext(), di.getName()+"：下载失败", Toast.LENGTH_SHORT).show();
											t.printStackTrace();
											currentDownloadItems.remove(di.getUuid());
											// Waits one second on the callback thread before
											// trying the next item.
											SystemClock.sleep(1000);
											startDownloadMusic(toPath, null);
											
											//更新数据库中的任务状态
										     String sql = "UPDATE downloadtaskmusic SET musicId=?,Name=?,currentProgress=?"
													+ ",progressCount=?,percentage=?"
													+ ",filePath=?,downloadUrl=?,uuid=?" 
													+",downloadState=? WHERE Name=?";
											    // The row is updated with state 5 after the next
											    // item has already been started.
											    dbDatabase.execSQL(sql, new Object[]{di.getMusicId(), di.getName(), di.getCurrentProgress(),
											    		di.getProgressCount(), di.getPercentage(), di.getFilePath(), di.getDownloadUrl(),
											    		di.getUuid(), di.getDownloadState(), di.getName()});
											    Toast.makeText(getApplicationContext(), di.getName()+"下载失败,可能是存储空间不足或者网络环境太差", Toast.LENGTH_SHORT).show();
											    m.setDowning(false);
										}
							});
					// The handle is kept so that pausing, deleting and clearing can call
					// stopDownload on it.
					di.setDownloadFile(downloadFile);
				}else if (item != null) {
					// 12 marks an item queued while all three slots are busy; startDownloadMusic
					// treats it like 4. All slots stay busy for the rest of the loop, so its row is
					// written once: updated when the item already has one, inserted otherwise.
					item.setDownloadState(12);
					if (dbDatabase.update("downloadtaskmusic", setDbValues(item), "Name=?", new String[]{item.getName()}) == 0) {
						dbDatabase.insert("downloadtaskmusic", null, setDbValues(item));
					}
					break;
				}
		      }
			}
	}

	/**
	 * 封装数据库的操作
	 * @param di 
	 * @return
	 */
	private ContentValues setDbValues(DowningMusicItem di) {
		ContentValues value = new ContentValues();
		// An item not read from the table has no id yet: SQLite assigns one on insert, and an
		// update must not set the key to null.
		if (di.getId() != null) {
			value.put("Id", di.getId());
		}
		// Keys are lower case while the SQL strings say Name; SQLite column names ignore case, so
		// both reach the same column.
		value.put("name", di.getName());
		value.put("currentProgress", di.getCurrentProgress());
		value.put("progressCount", di.getProgressCount());
		// A Boolean put into ContentValues is stored by SQLite as 0 or 1.
		value.put("isSelected", di.isSelected());
		value.put("percentage", di.getPercentage());
		value.put("filePath", di.getFilePath());
		value.put("downloadUrl", di.getDownloadUrl());
		value.put("uuid", di.getUuid());
		value.put("downloadState", di.getDownloadState());
		value.put("musicId", di.getMusicId());
		return value;
	}

	/**
	 * 每隔500毫秒执行runnable进行界面刷新
	 */
	private void startTimerUpdateProgress() {
		// The first refresh runs after 500 ms; the runnable then reposts itself until onDestroy
		// removes it.
		handler.postDelayed(runnable, 500);
	}
	
	

	/**
	 * Created when the service is constructed, so it posts to the main thread's Looper.
	 */
	private Handler handler = new Handler();

	/**
	 * 更新Item的回调任务
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			// Pushes the same list reference each time, so progress fields changed by the download
			// callbacks reach the screen.
			m.setDownloadItems(musicItems);
			handler.postDelayed(this, 500);
		}
	};

	/**
	 * 暂停下载任务并记录状态，删除时不记录状态。
	 */
	private void stopDownload(final DowningMusicItem diItem, final boolean isDel) {
		// Only running transfers are in the map; for an item that is not running, only the failure
		// message is logged.
		DowningMusicItem dItem = currentDownloadItems.get(diItem.getUuid());
		if (dItem != null) {
			Toast.makeText(getApplicationContext(), "暂停："+dItem.getName(), Toast.LENGTH_SHORT).show();
			dItem.setDownloadState(3);
			if (dItem.getDownloadFile() != null) {
				diItem.getDownloadFile().stopDownload();
			}
			// Frees a slot so the startDownloadMusic call below can start a waiting item.
			currentDownloadItems.remove(dItem.getUuid());
			// When the task is being deleted, the row write and the restart are skipped because
			// the row is about to be removed.
			if (!isDel) {
				String sql = "UPDATE downloadtaskmusic SET musicId=?,Name=?,currentProgress=?"
						+ ",progressCount=?,percentage=?"
						+ ",filePath=?,downloadUrl=?,uuid=?" 
						+",downloadState=? WHERE Name=?";
				System.out.println(sql);
				dbDatabase.execSQL(sql, new Object[]{dItem.getMusicId(), dItem.getName(), dItem.getCurrentProgress(),
						diItem.getProgressCount(), dItem.getPercentage(), dItem.getFilePath(), dItem.getDownloadUrl(),
						dItem.getUuid(), dItem.getDownloadState(), dItem.getName()});
				startDownloadMusic(toPath, null);
			}
			LogHelper.i(TAG, "stopDownload ："+dItem.getName()+"：任务暂停："+dItem.getPercentage()+"状态："+dItem.getDownloadState());
		}else {
			LogHelper.i(TAG, "暂停失败,原因是未知的下载状态");
		}
	}

	/**
	 * 通过uuid 找到该下载任务，将它的下载状态设置为“开始下载”
	 */
	private void startPasuingDownload(final DowningMusicItem dmi, String toPath) {
		for (int i = 0; i < musicItems.size(); i++) {
			// A match gets state 4, its row is saved by uuid, and it is passed as item; if all
			// three slots are busy, startDownloadMusic stores it as waiting (12).
			if( dmi.getUuid()  == musicItems.get(i).getUuid()){
				musicItems.get(i).setDownloadState(4);
				Toast.makeText(getApplicationContext(), dmi.getName()+":开始下载", Toast.LENGTH_SHORT).show();
				dbDatabase.update("downloadtaskmusic", setDbValues(musicItems.get(i)), "uuid=?",new String[]{musicItems.get(i).getUuid()+""});
				startDownloadMusic(toPath, musicItems.get(i));
				
			}
			
		}
	}

	/**
	 * 删除本地下载及某一个下载列表任务中的任务；
	 */
	private void deleteDownload(final DowningMusicItem dmi, String toPath, boolean allDel) {
		String name = dmi.getName();
		String sql = "DELETE from downloadtaskmusic WHERE Name=?;";
		LogHelper.i(TAG, "deleteDownload() :"+ sql);
		// The row is deleted first, then the item leaves both collections, its transfer stops and
		// its partial file is removed.
		dbDatabase.execSQL(sql, new Object[]{name});
		LogHelper.i(TAG, "删除 ：" + name);
		currentDownloadItems.remove(dmi.getUuid());
		musicItems.remove(dmi);
		if (dmi.getDownloadFile() != null) {
			dmi.getDownloadFile().stopDownload();
		}
		if (!TextUtils.isEmpty(dmi.getFilePath())) {
			File f = new File(dmi.getFilePath());
			f.delete();
		}
		// An empty queue clears the application's downing flag.
		if (musicItems.size() == 0) {
			m.setDowning(false);
		}

	}

	/**
	 * 清空下载列表及本地创建的临时文件
	 */
	private void clearAllDownload() {
		// For each item, its row is deleted, its transfer is stopped and its partial file is
		// removed; the lists are emptied only after the loop.
		for (int i =0; i <musicItems.size(); i++) {
			String name = musicItems.get(i).getName();
			String sql = "DELETE from downloadtaskmusic WHERE Name=?;";
			LogHelper.i(TAG, "clearAllDownload() :"+ sql);
			dbDatabase.execSQL(sql, new Object[]{name});
			LogHelper.i(TAG, "删除 ：" + name);
			if (musicItems.get(i).getDownloadFile() != null) {
				musicItems.get(i).getDownloadFile().stopDownload();
			}
			if (!TextUtils.isEmpty(musicItems.get(i).getFilePath())) {
				File f = new File(musicItems.get(i).getFilePath());
				f.delete();
			}
		}
		musicItems.clear();
		currentDownloadItems.clear();
		m.getDownloadItems().clear();
		
	}
	
	
	/**
	 * 暂停所有下载任务
	 */
	private void setAllDownloadTaskSuspend() {
		for (int i = 0; i < musicItems.size(); i++) {
			DowningMusicItem sdmi = musicItems.get(i);
			// Each item is stopped and dropped from currentDownloadItems. startDownloadMusic is
			// not called here, so no waiting item takes the freed slots.
			sdmi.setDownloadState(3);
			 String sql = "UPDATE downloadtaskmusic SET musicId=?,Name=?,currentProgress=?"
						+ ",progressCount=?,percentage=?"
						+ ",filePath=?,downloadUrl=?,uuid=?" 
						+",downloadState=" + 4 + " WHERE Name=?";
			    LogHelper.i(TAG, "setAllDownloadTaskSuspend() : " +sql);
				dbDatabase.execSQL(sql, new Object[]{sdmi.getMusicId(), sdmi.getName(), sdmi.getCurrentProgress(),
						sdmi.getProgressCount(), sdmi.getPercentage(), sdmi.getFilePath(), sdmi.getDownloadUrl(),
						sdmi.getUuid(), sdmi.getName()});
				if (sdmi.getDownloadFile() != null) {
					sdmi.getDownloadFile().stopDownload();
				}
				currentDownloadItems.remove(sdmi.getUuid());
			
		}
	}
	
	/**
	 * 开始所有下载任务
	 */
	private void setAllDownloadTaskStart() {
		for (int i = 0; i < musicItems.size(); i++) {
			// With five idle items, the first three calls start items 0, 1 and 2; for items 3 and
			// 4 the cap is reached, so each is marked 12 and saved as waiting.
			musicItems.get(i).setDownloadState(4);
			Toast.makeText(getApplicationContext(), musicItems.get(i).getName()+":开始下载", Toast.LENGTH_SHORT).show();
			dbDatabase.update("downloadtaskmusic", setDbValues(musicItems.get(i)), "uuid=?",new String[]{musicItems.get(i).getUuid()+""});
			startDownloadMusic(toPath, musicItems.get(i));
		}
	}
	
	/**
	 * 下载文件
	 * 
	 * @param url
	 *            下载的url
	 * @param toPath
	 *            保存的路径
	 * @param downCallBack
	 *            下载之后的回调
	 * 
	 */
	private DownloadFile download(String url, String toPath, AjaxCallBack<File> downCallBack) {
		
		// Returns the DownloadFile handle, which the caller keeps for stopping the transfer.
		return new DownloadFile().startDownloadFileByUrl(url, toPath, downCallBack);
	}
	
	/**
	 * 连接到服务器加入下载列表
	 * @param userId
	 * @param musicItem
	 */
	private void down(String userId, final DowningMusicItem musicItem) {
		// Asks the server for download permission, sending the user id and song id.
		ApiBuildMap map = new ApiBuildMap("Down_Vip");
		map.put("userid", userId);
		map.put("songid", String.valueOf(musicItem.getMusicId()));
		String url = ApiUtils.buildApi(map, "http://api.musicapp.example/api/chmusic/getInfo/member.do?");
		httpClient.get(url, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(final JSONObject response) {
				try {
					String responseString = response.getString("state").toString();
					// State values 2, 0 and 3 each show a refusal message; any other value
					// approves the download.
					if ("2".equals(responseString)) {
						Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.downfailed), Toast.LENGTH_SHORT).show();
					} else if ("0".equals(responseString)) {
						Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.hasdown), Toast.LENGTH_SHORT).show();
					} else if ("3".equals(responseString)) {
						Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.downmax), Toast.LENGTH_SHORT).show();
					} else {
						// The item joins the queue only on approval, and then startDownloadMusic
						// either starts it or stores it as waiting.
						DownloadService.this.musicItems.add(musicItem);
						//开始下载
						m.setDowning(true);
						startDownloadMusic(toPath,musicItem);
						//开启界面定时更新Item
						startTimerUpdateProgress();
					}
				} catch (JSONException e) {
					// A response without a state field ends here, and the item is not queued.
					e.printStackTrace();
				}
			}
		});
		
	}
	

}
