/*
 * Backs a menu list in which each row is an Object[] holding text at index 0, a drawable resource
 * id at index 1 and a view type at index 2, with indexes 1 and 2 parsed from their string form.
 * Type 0 rows use a rounded image with a text label, and any other type uses an image-only layout.
 * Callers fill rows with AddItem and empty them with Clear. Inflated rows keep their holder in the
 * view tag for reuse.
 */
package com.zenlevio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlevio.common.ImageUtils;
import com.zenlevio.model.UserView;
import com.zenlevio.view.R;
import com.zenlevio.viewmodel.imageshow.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

	/**
	 * Each entry must have at least three elements, because getView and getItemViewType read
	 * indexes 0 to 2.
	 */
	private List<Object[]> list = new ArrayList<Object[]>();
	private Context context;
	
	
	public MenuAdapter(Context ctx) {
		context = ctx;
	}
	
	@Override
	public int getCount() {		
		return list.size();
	}
	
	public void AddItem(Object[] data) {
		list.add(data);
	}
	@Override
	public Object getItem(int position) {		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}
	
	public void Clear() {
		list.clear();
	}

	@Override
	public int getItemViewType(int position) {
		// ListView needs the result to be 0 or 1 to stay below getViewTypeCount. A non-numeric
		// value at index 2 throws NumberFormatException.
		return Integer.parseInt(list.get(position)[2].toString());
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		Object[] data = list.get(position);
	
		// The same parse as getItemViewType, so a recycled convertView comes from a row of the
		// same type and its tag cast matches.
		int viewType = Integer.parseInt(data[2].toString());
		if(viewType == 0) {
			ViewRoundHolder ehd;			
				if(convertView == null) {
					 ehd = new ViewRoundHolder();  
					 convertView = LayoutInflater.from(context).inflate(R.layout.menuitem, null);
					 ehd.menuImage = (RoundImageView) convertView.findViewById(R.id.menuImage);				 
					 ehd.menuTextView = (TextView) convertView.findViewById(R.id.menuText);  
					 convertView.setTag(ehd);  
					} else{  
					 ehd = (ViewRoundHolder)convertView.getTag(); 
					}
				// Only the first row can show the team logo, and only when a user is logged in and
				// TeamLogoUrl is non-empty. In that case the resource id at index 1 is ignored.
				if(position == 0){
					if(UserView.getInstance().TeamLogoUrl.isEmpty() == false && UserView.getInstance().getIsLogin()){
						ehd.RefreshTeamLogoWithUrl((String)data[0]);
					}else{
						ehd.RefreshUI(Integer.parseInt(data[1].toString()), (String)data[0]);
					}
				}else{
					ehd.RefreshUI(Integer.parseInt(data[1].toString()), (String)data[0]);
				}
		}else{
			ViewHolder eh = new ViewHolder();
		
			if(convertView == null) {
				 convertView = LayoutInflater.from(context).inflate(R.layout.menuitem2, null);
				 eh.menuImage = (ImageView) convertView.findViewById(R.id.menuImage);		
				 convertView.setTag(eh);  
				} else{  
				 eh = (ViewHolder)convertView.getTag(); 
				}
			// Image-only rows read just index 1, so their text at index 0 is never shown.
			eh.RefreshUI2(Integer.parseInt(data[1].toString()));
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView menuImage;
		public void RefreshUI2(int res){
	 		menuImage.setImageResource(res);
	 	}
	}
	
	private class ViewRoundHolder{
		private RoundImageView menuImage;
		private TextView menuTextView;
		
		public void RefreshUI(int res , String text){
			 menuImage.setImageResource(res);
			 menuTextView.setText(text);
	 	}
		
		/**
		 * The image comes from UserView's TeamLogoUrl, not from the argument; the argument only
		 * sets the label.
		 */
		public void RefreshTeamLogoWithUrl(String text){
	 		ImageUtils.LoadImage(menuImage,UserView.getInstance().TeamLogoUrl);
			 menuTextView.setText(text);
	 	}
	}


}
