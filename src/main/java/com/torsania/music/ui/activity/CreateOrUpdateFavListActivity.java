/*
 * Creates a new favourite list or renames an existing one, chosen by the "type" extra: 0 creates,
 * while any other value shows the modify title and reads the FavList from the "favlist" extra. The
 * add menu item checks the trimmed name, rejects names DbHelper reports as present, writes through
 * DbHelper and finishes with a result code the caller can check.
 */
package com.torsania.music.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.db.DbHelper;
import com.torsania.music.model.FavList;

public class CreateOrUpdateFavListActivity extends BaseActivity {
	public static final String KEY_FAV_LIST = "favlist";
	public static final String KEY_TYPE = "type";
	
	/**
	 * Result codes passed to setResult so the starting activity can tell a creation from a rename.
	 */
	public static final int BACK_CODE_CREATE_FAVLIST = 1003;
	public static final int BACK_CODE_UPDATE_FAVLIST = 1004;
	
	private int type = 0;// 创建收藏list类型0；更新list类型1；
	private EditText mEditText = null;
	private DbHelper dbHelper = null;
	private FavList favList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_fav_list);
		dbHelper = new DbHelper(this);
		mEditText = (EditText) findViewById(R.id.et_name);

		Intent intent = getIntent();
		type = intent.getIntExtra(KEY_TYPE, 0);
		String title;
		if (type == 0) {
			title = getString(R.string.new_playlist);
		}else{//修改list
			title = getString(R.string.modify_playlist);
			
			// Only read in this branch, so favList stays null when type is 0.
			favList = intent.getParcelableExtra(KEY_FAV_LIST);
			mEditText.setText(favList.getName());
		}
		setActionBarTitle(title);

		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.create_fav_list, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			defaultFinish();
			break;
		case R.id.add:
			String name = mEditText.getText().toString().trim();
			if (name == null || name.length() == 0) {
				showShortToast(R.string.please_enter_the_content);
				break;
			}

			// Checked for both creating and renaming, before anything is written.
			if (dbHelper.fansIsPresence(name)) {
				showShortToast(R.string.fans_is_presence);
				break;
			}
			
			if(type == 0){//创建list
				FavList list = new FavList();
				list.setName(name);
				list.setDescription("");
				dbHelper.createFavList(list);
				
				setResult(BACK_CODE_CREATE_FAVLIST);
				this.finish();
			}else if(type == 1){//修改list
				favList.setName(name);
				boolean isSuccess = dbHelper.updateFavList(favList);
				
				// A failed update keeps the screen open with an error toast instead of returning a
				// result.
				if(!isSuccess){
					showShortToast(R.string.modify_songlist_faild);
					break;
				}
				
				setResult(BACK_CODE_UPDATE_FAVLIST);
				this.finish();
			}

			
			break;
		}
		return true;
	}
}
