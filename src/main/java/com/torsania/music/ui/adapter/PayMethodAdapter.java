/*
 * Binds each PayInfo to a row showing its pay name and an icon. A worker thread fetches the icon
 * bitmap through MusicApplication.returnBitMap and posts it as a message with what 121 to the
 * adapter's Handler, which sets the bitmap on the ImageView captured for that row.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.model.PayInfo;

import java.util.List;

public class PayMethodAdapter extends NormalListAdapter<PayInfo> {
	
	/**
	 * Public reference to the holder of the row most recently bound, reassigned on every getView
	 * call.
	 */
	public ViewHolder holder = null;
	
	public PayMethodAdapter(Context context,List<PayInfo> item) {
		super(context, item);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.paymetnodadapterlayout, null);
			holder = new ViewHolder();
				holder.mPayNameTextView = (TextView)convertView.findViewById(R.id.membersType);
				holder.mHeadImageView = (ImageView)convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		PayInfo payInfo = itemContent.get(position);
		holder.mPayNameTextView.setText(payInfo.getPayname());
		
		// With a null icon URL the row falls back to the default drawable; otherwise the icon is
		// fetched on a new thread per getView call and shown in this row's image.
		final String url = payInfo.getPayphoto();
		// Kept in a final local so the worker thread posts to this row's ImageView, not to
		// whatever the shared holder field points at by the time the download ends.
		final ImageView icon = holder.mHeadImageView;
		if(url != null){
			// load the icon off the UI thread, the handler shows it
			new Thread(new Runnable(){
				
				@Override
				public void run() {
					Bitmap bitmap = MusicApplication.returnBitMap(url);
					// Index 0 of the array is the target view and index 1 the bitmap, the order
					// handleMessage unpacks.
					Message msg = handler.obtainMessage(121);
					msg.obj = new Object[] { icon, bitmap };
					msg.sendToTarget();
				}
			}).start();
		}else{
			holder.mHeadImageView.setBackgroundResource(R.drawable.moren_login);
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView mHeadImageView;
		TextView mPayNameTextView;
	}
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the adapter, so when
	 * that is the UI thread, setImageBitmap runs on the UI thread as views require.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 121:
				Object[] iconAndBitmap = (Object[])msg.obj;
				((ImageView)iconAndBitmap[0]).setImageBitmap((Bitmap)iconAndBitmap[1]);
				break;
			default:
				break;
			}
		}
	};
}
