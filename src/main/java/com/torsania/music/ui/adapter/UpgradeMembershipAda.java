/*
 * Lists membership upgrade options, each row holding a checkbox labelled with the level name and
 * monthly price, plus a text with the price in yuan. Rows are recycled through a ViewHolder in the
 * view tag. Several fields are static and get rewritten on each bind, so they are shared across
 * all instances and keep the values of whichever row was bound last.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.model.UpgradeMemberShip;

import io.vov.vitamio.utils.Log;

import java.util.HashMap;
import java.util.List;

public class UpgradeMembershipAda extends NormalListAdapter<UpgradeMemberShip>{
	public static HashMap<Integer, Boolean> isSelected;
	public ViewHolder holder = null;
	private Context activity;
	private int temp = 0;
	public TextView t = null;
	public static String moneyString;
	/**
	 * Starts at 6; nothing in this class changes it.
	 */
	public static float totalMoney = 6;    //所给的的money 
	public int pos;
	/**
	 * Starts at 1; nothing in this class changes it.
	 */
	public static int month = 1;

	public UpgradeMembershipAda(Context context, List<UpgradeMemberShip> item) {
		super(context, item);
		activity = context;
	}
	
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view==null) {
			view = inflater.inflate(R.layout.payadapterlayout, null);
			holder = new ViewHolder();
			holder.mName = (TextView)view.findViewById(R.id.membersMoney);
			holder.mSelectTypeButton = (CheckBox)view.findViewById(R.id.radioButton1);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		
		final UpgradeMemberShip item =  itemContent.get(position);
		//初始项设成 没有被选中
		isSelected = new HashMap<Integer, Boolean>();
		isSelected.put(temp, false);
		
		Log.d("获取会员级别 ---》" + item.getName());
		// Example: a pay of 30 shows as 30元.
		holder.mName.setText(  item.getPay() +"元" );
		//设置tag 值 ，标识当前item 位置
		holder.mName.setTag(position);
		moneyString =item.getPay();
		// Example: name Gold with pay 30 reads "Gold  :  30/月".
		holder.mSelectTypeButton.setText( item.getName()  + "  " + ":" +  "  " +  item.getPay()  +  "/月");
		//radio 的id  设置 成 position ，标识当前位置
		holder.mSelectTypeButton.setId(position);
		pos = position;
		if(position != temp)
		{
			holder.mSelectTypeButton.setChecked(false); 
		}
		else
		{
			holder.mSelectTypeButton.setChecked(true); 
		}		
		// 没有记录的位置视为未选中
		holder.mSelectTypeButton.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return view;
	}

	public class ViewHolder {
		public TextView mName = null;		
		public CheckBox mSelectTypeButton;  
 	}
	
	
}
