/*
 * Lets the user pick exactly six of holes 1–18 for the team challenge given by the "aid" extra,
 * and posts them with "SaveExculdeHole". InitView builds a grid of 18 buttons tagged with id 100.
 * Tapping one copies it into the top strip as a button tagged 101 and disables the grid button.
 * Tapping a strip button removes it and re-enables the grid button. The random button replaces the
 * whole selection with six distinct holes, and posting is allowed only when the strip holds six
 * buttons.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.viewmodel.MGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExculdeHoleActivity extends Activity implements View.OnClickListener{

	TextView btn_random,btn_post;//随机选择和提交
	/**
	 * Stays -1 when the intent lacks the extra; onCreate then finishes without building any views.
	 */
	int aid;//球队挑战赛ID
	/**
	 * Holds three RelativeLayout rows of six grid buttons each; selectButtonColor and
	 * enableButtonHole walk these two levels to find a hole button by its text.
	 */
	LinearLayout parentHoles;
	/**
	 * Every child is a hole button, so getExculdeHoles casts each one to Button, and the child
	 * count is the number of holes chosen so far.
	 */
	RelativeLayout selectedHoles;
	MGridView mGridView;
	ImageButton returnButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamscore_xxbly);
		aid  = getIntent().getIntExtra("aid", -1);
		// The else branch keeps InitView from running after finish, so no listeners are attached
		// for a missing challenge.
		if(aid == -1){
			Utils.showToast(this, "数据传输错误!");
			this.finish();
		}
		else{
			InitView();
		}
	}
	
	void InitView(){
		selectedHoles = (RelativeLayout) findViewById(R.id.selectedHoles); 
		parentHoles = (LinearLayout) findViewById(R.id.parentHoles);
		btn_random = (TextView) findViewById(R.id.txt_random);
		btn_post = (TextView) findViewById(R.id.txt_post);
		returnButton = (ImageButton) findViewById(R.id.button_return);
		btn_random.setOnClickListener(this);
		btn_post.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		RelativeLayout itemContainer = null;
		int width =  Utils.getScreenSize(this).width() - Utils.dipTopx(this, 20);
		int itemWidth = Utils.dipTopx(this, 46);
		// Six buttons share the usable width with seven equal gaps; for example, a usable width of
		// 340px and a button of 46px give (340 - 276) / 7 = 9px per gap (integer division).
		int itemSpace = (width - itemWidth * 6)/7;
		int top = Utils.dipTopx(this, 12);
		int parentHeight = Utils.dipTopx(this, 70);
		for(int i=1;i<=18;i++){
			// i % 6 gives the column 1..6, with 0 standing for column 6; a column of 1 (holes 1, 7
			// and 13) starts a new row container.
			int index = (i%6);
			if(index == 1 ){
				itemContainer = new RelativeLayout(this);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,parentHeight);
				itemContainer.setLayoutParams(layout);
				itemContainer.setGravity(RelativeLayout.CENTER_VERTICAL);
				parentHoles.addView(itemContainer);
			}
			Button button = new Button(this);
			RelativeLayout.LayoutParams buttonLayOut = new LayoutParams(itemWidth,itemWidth);
			if(index == 0)
				index = 6;
			// Left margin for column k is k gaps plus k-1 buttons; with the numbers above, column
			// 3 sits at 27 + 92 = 119px.
			buttonLayOut.setMargins((index)*itemSpace+(index-1)*itemWidth, top, 0, 0);
			button.setLayoutParams(buttonLayOut);
			// All grid buttons share id 100, and onClick uses that id to tell grid taps from strip
			// taps (id 101); the hole number is read back from the button text.
			button.setId(100);
			button.setText(String.valueOf(i));
			button.setOnClickListener(this);
			button.setTextColor(Color.WHITE);
			button.setBackgroundResource(R.drawable.radio_button_normal);
			itemContainer.addView(button);
		}
	}
	
	/**
	 * Sets every grid button to match the given list: listed holes get the selected look and are
	 * disabled, and all others are reset to normal and enabled. This clears any earlier manual
	 * picks before a random set is shown.
	 */
	void selectButtonColor(List<String> holes){
		int cc = parentHoles.getChildCount();
		for(int i=0;i<cc;i++){
			View view = parentHoles.getChildAt(i);
			if(view instanceof RelativeLayout){
				RelativeLayout holeLayOut = (RelativeLayout) view;
				int bc = holeLayOut.getChildCount();
				for(int j=0;j<bc;j++){
					View subView = holeLayOut.getChildAt(j);
					if(subView instanceof Button){
						Button holeButton = (Button) subView;
						String btnText = holeButton.getText().toString();
						if(holes.contains(btnText)){
							holeButton.setBackgroundResource(R.drawable.radio_button_selected);
							holeButton.setTextColor(getResources().getColor(R.color.main_qiudui));
							holeButton.setEnabled(false);
						}
						else{
							holeButton.setTextColor(Color.WHITE);
							holeButton.setBackgroundResource(R.drawable.radio_button_normal);
							holeButton.setEnabled(true);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Restores the normal look of the single grid button whose text equals holeId and stops
	 * searching at the first match.
	 */
	void enableButtonHole(String holeId){
		int cc = parentHoles.getChildCount();
		for(int i=0;i<cc;i++){
			View view = parentHoles.getChildAt(i);
			if(view instanceof RelativeLayout){
				RelativeLayout holeLayOut = (RelativeLayout) view;
				int bc = holeLayOut.getChildCount();
				for(int j=0;j<bc;j++){
					View subView = holeLayOut.getChildAt(j);
					if(subView instanceof Button){
						Button holeButton = (Button) subView;
						String btnText = holeButton.getText().toString();
						if(holeId.equals(btnText)){
							holeButton.setTextColor(Color.WHITE);
							holeButton.setBackgroundResource(R.drawable.radio_button_normal);
							holeButton.setEnabled(true);
							return;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Clears the strip and rebuilds it from the list in order, using the same column margins as
	 * the grid. Past six items, columns wrap back to 1 but stay on the same row.
	 */
	public void addRadomHoles(List<String> holes){
		selectedHoles.removeAllViews();
		int width =  Utils.getScreenSize(this).width() - Utils.dipTopx(this, 20);
		int itemWidth = Utils.dipTopx(this, 46);
		int itemSpace = (width - itemWidth * 6)/7;
		int top = Utils.dipTopx(this, 12);
		for(int i=1;i<=holes.size();i++){
			int index = (i%6);
			Button button = new Button(this);
			RelativeLayout.LayoutParams buttonLayOut = new LayoutParams(itemWidth,itemWidth);
			if(index == 0)
				index = 6;
			buttonLayOut.setMargins((index)*itemSpace+(index-1)*itemWidth, top, 0, 0);
			button.setLayoutParams(buttonLayOut);
			button.setId(101);
			button.setOnClickListener(this);
			button.setText(String.valueOf(holes.get(i-1)));
			button.setTextColor(Color.WHITE);
			button.setBackgroundResource(R.drawable.radio_button_normal);
			selectedHoles.addView(button);
		}
		
	}
	
	/**
	 * Appends one button after the existing ones; a strip that already holds 2 buttons places the
	 * new one at 3 gaps plus 2 button widths.
	 */
	public void addHoleToTop(String holeId){
		int itemIndex = selectedHoles.getChildCount();
		int width =  Utils.getScreenSize(this).width() - Utils.dipTopx(this, 20);
		int itemWidth = Utils.dipTopx(this, 46);
		int itemSpace = (width - itemWidth * 6)/7;
		int top = Utils.dipTopx(this, 12);
		Button button = new Button(this);
		RelativeLayout.LayoutParams buttonLayOut = new LayoutParams(itemWidth,itemWidth);
		buttonLayOut.setMargins((itemIndex+1)*itemSpace+itemIndex*itemWidth, top, 0, 0);
		button.setLayoutParams(buttonLayOut);
		button.setId(101);
		button.setOnClickListener(this);
		button.setText(String.valueOf(holeId));
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(R.drawable.radio_button_normal);
		selectedHoles.addView(button);
	}
	
	/**
	 * Draws six different holes from 1–18 by removing each pick from the pool, so the pool shrinks
	 * from 18 to 13 and no hole can repeat.
	 */
	public List<String> GetRadomHole(){
		List<String> holes = new ArrayList<String>();
		for(int i=1;i<19;i++){
			holes.add(String.valueOf(i));
		}
		Random r = new Random();
		List<String> retHoles = new ArrayList<String>();
		for(int i=0;i<6;i++){
			int idx = r.nextInt(holes.size());
			retHoles.add(holes.get(idx));
			holes.remove(idx);
		}
		return retHoles;
	}

	/**
	 * Returns hole numbers as strings, in the order the buttons appear in the strip.
	 */
	List<String> getExculdeHoles(){
		List<String> holesList = new ArrayList<String>();
		int c = selectedHoles.getChildCount();
		for(int i=0;i<c;i++){
			Button btnButton  = (Button) selectedHoles.getChildAt(i);
			holesList.add(btnButton.getText().toString());
		}
		return holesList;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
			case R.id.txt_random:
				// The grid is recoloured first, then the strip is rebuilt from the same list, so
				// both show the same six holes.
				List<String> rList = GetRadomHole();
				selectButtonColor(rList);
				addRadomHoles(rList);
				break;
			case 100://移动到屏幕上面
				// Once six holes are chosen, further grid taps do nothing; the tapped button is
				// disabled only after its copy has been added to the strip.
				if(selectedHoles.getChildCount() != 6){
					Button btn = (Button)view;
					String holeId = btn.getText().toString();
					addHoleToTop(holeId);
					btn.setBackgroundResource(R.drawable.radio_button_selected);
					btn.setTextColor(getResources().getColor(R.color.main_qiudui));
					btn.setEnabled(false);
				}
				break;
			case 101://移动到屏幕的球洞列表
				Button btn = (Button)view;
				selectedHoles.removeView(btn);
				// Rebuilding from the remaining buttons closes the gap the removed button left, so
				// the survivors shift left into consecutive columns.
				addRadomHoles(getExculdeHoles());
				String holeId = btn.getText().toString();
				enableButtonHole(holeId);
				break;
			case R.id.button_return:
				finish();
				break;
			case R.id.txt_post:
				// Both posting and grid selection depend on the strip holding exactly six buttons.
				if(selectedHoles.getChildCount()!=6){
					Utils.showToast(this, "请选择6个需要排除的球洞!");
				}
				else{
					List<String> data = getExculdeHoles();
					StringBuilder sb = new StringBuilder();
					sb.append("[");
					String sper = "";
					for (String s : data)
					{
					    // Builds a bracketed, comma-separated list; holes 3, 7 and 12 would become
					    // "[3,7,12]".
					    sb.append(String.format("%s%s" ,sper, s));
					    sper = ",";
					}
					sb.append("]");
					UrlBuilder urlParams = new UrlBuilder("aid", aid);
					urlParams.Append("holes", sb.toString());
					DialogUtils.showDialogReading(this);
				    RequestManager requestManager = new RequestManager();
				    requestManager.AsyncRequest("SaveExculdeHole", urlParams.toString(), new RequestManager.IAsyncDataCallBack() {
						
						@Override
						public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
							// The loading dialog is closed on both outcomes; on success only a
							// toast is shown and the activity stays open.
							DialogUtils.dismiss();
							if(!IsSuccess){
								Utils.showToast(ExculdeHoleActivity.this, ErrorMessage);
								return;
							}
							else{
								Utils.showToast(ExculdeHoleActivity.this, "操作成功!");
							}
						}
					});
				}
				
				break;
		}
		
	}

}
