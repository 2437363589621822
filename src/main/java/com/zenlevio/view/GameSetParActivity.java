/*
 * Sets the handicap between the user and another player and reports it back. The gamecategory
 * extra picks the form: "1" shows a stroke count, "2" a hole count, "-1" both plus a note, and any
 * other value only a name field. Direction is carried by sign: a positive rpar or rhole means the
 * user gives, and a negative one means the other player gives. The swap control flips which label
 * shows 我. Saving in category "-1" posts UpdatePlayer to the server; the other categories return
 * the values in an Intent with result code 118.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserView;
import com.zenlevio.viewmodel.RoundTextView;

@SuppressLint("NewApi")
public class GameSetParActivity extends Activity implements View.OnClickListener{
	private RoundTextView changeimage;
	private TextView title;
	private TextView lab_rang;
	private TextView txt_parlab;
	private TextView txt_holelab;
	String gamecategory;
	private TextView btn_save;
	private TextView setmine;
	private TextView setfriend;
	/**
	 * This is -1 while 我 sits on the giving side (setmine) and 0 after a swap. The save logic
	 * checks the text of setmine, not this flag.
	 */
	int changeflag=-1;
	private int type;
	private TextView mnote;
	private EditText edithole;
	private EditText editpar;
	private EditText txt_note;
	String chadiannote;
	String playername;
	String typestr;
	/**
	 * Holds the entered count for the note text. par and hole keep their default of 0 when the
	 * chosen mode does not set them.
	 */
	int parcount=0;
	int par=0;
	int hole=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// gamecategory must be present, because loaddata and onClick call equals on it.
		gamecategory=getIntent().getStringExtra("gamecategory");
		type=getIntent().getIntExtra("type", 0);
		setContentView(R.layout.layout_gamesethandlicap);
		InitView();
		loaddata();	
		
	}
	
	void InitView(){
		title=(TextView)findViewById(R.id.txtview_title);
		title.setText("选择战友");
		changeimage=(RoundTextView)this.findViewById(R.id.img_set);
		lab_rang=(TextView)this.findViewById(R.id.textView1);
		changeimage.setBackgroundColor(getResources().getColor(R.color.title_background_color));
		setmine=(TextView)this.findViewById(R.id.txt_setmine);
		setfriend=(TextView)this.findViewById(R.id.txt_setfriend);
		editpar=(EditText)findViewById(R.id.txt_par);
		edithole=(EditText)findViewById(R.id.txt_hole);
		mnote=(TextView)this.findViewById(R.id.txt_note);
		txt_parlab=(TextView)this.findViewById(R.id.lab_par);
		txt_holelab=(TextView)this.findViewById(R.id.lab_hole);
		btn_save=(TextView)this.findViewById(R.id.btn_save);
		ImageButton button_return=(ImageButton)this.findViewById(R.id.button_return);
		button_return.setOnClickListener(this);
		// setfriend starts with the other player's name; the swap handler then moves that name
		// between the two labels.
		setfriend.setText(getIntent().getStringExtra("player"));
		changeimage.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}
	
	void loaddata(){
		if(gamecategory.equals("1")){
			edithole.setVisibility(View.GONE);
			editpar.setVisibility(View.VISIBLE);
			txt_parlab.setVisibility(View.VISIBLE);
			txt_holelab.setVisibility(View.GONE);
			// Prefill is skipped for the player named 游客. Otherwise rpar must be a numeric string
			// extra, since Integer.parseInt throws on null or non-numeric text. A value of 0
			// leaves the field empty.
			if(!getIntent().getStringExtra("player").equals("游客")){
				if(Integer.parseInt(getIntent().getStringExtra("rpar"))>0){
					editpar.setText(getIntent().getStringExtra("rpar"));		
				}
				// A negative value means the other player gives. The names are swapped and the
				// field shows the magnitude; for example, rpar "-3" shows 3 with the player's name
				// on the giving side.
				if(Integer.parseInt(getIntent().getStringExtra("rpar"))<0){
					setmine.setText(getIntent().getStringExtra("player"));
					setfriend.setText("我");
					editpar.setText(String.valueOf(Math.abs(Integer.parseInt(getIntent().getStringExtra("rpar")))));		
				}
			}
			typestr="杆";		
		}else if(gamecategory.equals("2")){
			editpar.setVisibility(View.GONE);
			edithole.setVisibility(View.VISIBLE);
			txt_holelab.setVisibility(View.VISIBLE);
			txt_parlab.setVisibility(View.GONE);
			if(!getIntent().getStringExtra("player").equals("游客")){
				if(Integer.parseInt(getIntent().getStringExtra("rhole"))>0){
					edithole.setText(getIntent().getStringExtra("rhole"));
					
				}else if (Integer.parseInt(getIntent().getStringExtra("rhole"))<0) {
					setmine.setText(getIntent().getStringExtra("player"));
					setfriend.setText("我");
					edithole.setText(String.valueOf(Math.abs(Integer.parseInt(getIntent().getStringExtra("rhole")))));
				}
			}
			typestr="洞";
		}else if(gamecategory.equals("-1")){
			edithole.setVisibility(View.VISIBLE);
			editpar.setVisibility(View.VISIBLE);
			txt_parlab.setVisibility(View.VISIBLE);
			txt_holelab.setVisibility(View.VISIBLE);
			// In this category rpar and rhole are read as int extras rather than strings, and
			// default to 0.
			editpar.setText(String.valueOf(Math.abs(getIntent().getIntExtra("rpar", 0))));	
			edithole.setText(String.valueOf(Math.abs(getIntent().getIntExtra("rhole", 0))));
			// If either value is negative, the sides are swapped and changeflag is set to 0, so
			// the next tap on the swap control restores the default.
			if(getIntent().getIntExtra("rpar", 0)<0||getIntent().getIntExtra("rhole", 0)<0){
				changeflag=0;
				setmine.setText(getIntent().getStringExtra("player"));
				setfriend.setText("我");
			}	
			mnote.setText(getIntent().getStringExtra("notename"));
		}else{
			// Any other category only collects a guest name. All count fields and the swap
			// controls are hidden, and typestr becomes 差点, which makes the save branch skip the
			// count logic.
			editpar.setVisibility(View.GONE);
			edithole.setVisibility(View.GONE);
			txt_holelab.setVisibility(View.GONE);
			txt_parlab.setVisibility(View.GONE);
			changeimage.setVisibility(View.GONE);
			lab_rang.setVisibility(View.GONE);
			setmine.setVisibility(View.GONE);
			setfriend.setVisibility(View.GONE);
			mnote.setHint("请填写游客姓名");
			typestr="差点";
		}		
	}
	

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_return:
			finish();
			break;
		case R.id.img_set:
			// Toggles which label shows 我; the text of setmine is what later decides the sign of
			// the saved values.
			if(changeflag==-1){
				changeflag=0;
				setfriend.setText("我");
				setmine.setText(getIntent().getStringExtra("player"));
			}else {
				changeflag=-1;
				setmine.setText("我");
				setfriend.setText(getIntent().getStringExtra("player"));
			}
			break;
		case R.id.btn_save:
			// Both counts are required here. If setmine shows 我 they are sent positive, otherwise
			// negated; for example, par 3 and hole 1 with the sides swapped send par=-3 and
			// hole=-1.
			if(gamecategory.equals("-1")){
				if(editpar.getText().toString().isEmpty()){
					Utils.showToast(this, "请输入您的让杆数！");
					return;
				}
				if(edithole.getText().toString().isEmpty()){
					Utils.showToast(this, "请输入您的让洞数！");
					return;
				}
				if(setmine.getText().toString().equals("我")){
					hole=Integer.parseInt(edithole.getText().toString());
					par=Integer.parseInt(editpar.getText().toString());
				}
				if(!setmine.getText().toString().equals("我")){
					par=0-Integer.parseInt(editpar.getText().toString());
					hole=0-Integer.parseInt(edithole.getText().toString());	
				}					
				UrlBuilder urlBuilder=new UrlBuilder("uid", UserView.getInstance().Id);
				// pid comes from the int extra Id, which is -1 when absent.
				urlBuilder.Append("pid", getIntent().getIntExtra("Id",-1));
				urlBuilder.Append("par", par);
				urlBuilder.Append("hole", hole);
				urlBuilder.Append("notename", mnote.getText().toString());
				RequestManager request=new RequestManager();
				request.AsyncRequest("UpdatePlayer", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
					
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage,
							String retData) {
						// On failure the screen stays open and shows the error; on success it
						// returns result code 200 without extras.
						if(!IsSuccess){
							Utils.showToast(GameSetParActivity.this, ErrorMessage);
						}else{
							setResult(200);
							finish();
						}

					}
				});
			}else{
				Intent intent=new Intent();
				// A filled name field wins; otherwise the name is taken from whichever label does
				// not show 我.
				if(!mnote.getText().toString().isEmpty())
					playername=mnote.getText().toString();
				else if(setmine.getText().toString().equals("我"))
					playername=setfriend.getText().toString();
				else
					playername=setmine.getText().toString();
				// Only the field that matches typestr is validated and parsed into parcount; in
				// guest mode neither field is read.
				if(typestr.equals("杆")){
					if(editpar.getText().toString().isEmpty()){
						Utils.showToast(this, "请输入您的让杆数！");
						return;
					}
					parcount=Integer.parseInt(editpar.getText().toString());
				}
				if(typestr.equals("洞")){
					if(edithole.getText().toString().isEmpty()){
						Utils.showToast(this, "请输入您的让洞数！");
						return;
					}
					parcount=Integer.parseInt(edithole.getText().toString());
				}			
				// The value is positive when the user gives and negative when the other player
				// gives. With 2 strokes given by the user, the note reads 我让对方2杆. In guest mode
				// neither block runs, so chadiannote keeps its earlier value, which is null on a
				// first save.
				if(setmine.getText().toString().equals("我")&&!typestr.equals("差点")){
					if(typestr.equals("洞"))
						hole=Integer.parseInt(edithole.getText().toString());
					else par=Integer.parseInt(editpar.getText().toString());
					chadiannote="我让对方"+parcount+typestr;	
				}
				if(!setmine.getText().toString().equals("我")&&!typestr.equals("差点")){
					if(typestr.equals("杆"))
						par=0-Integer.parseInt(editpar.getText().toString());
					else 
						hole=0-Integer.parseInt(edithole.getText().toString());
					chadiannote="对方让我"+parcount+typestr;		
				}
				// The caller receives note, playername and the signed rpar/rhole under result code
				// 118.
				intent.putExtra("note", chadiannote);
				intent.putExtra("playername", playername);
				intent.putExtra("rpar", par);
				intent.putExtra("rhole", hole);
				setResult(118, intent);
				finish();
			}
			break;
		case R.id.btn_saveset:			
			// An empty name falls back to 游客. The other extras are the current field values, and
			// the result code matches the btn_save path.
			playername=txt_note.getText().toString();
			if(playername.isEmpty())
				playername="游客";
			Intent intent=new Intent();
			intent.putExtra("note", chadiannote);
			intent.putExtra("playername", playername);
			intent.putExtra("rpar", par);
			intent.putExtra("rhole", hole);
			setResult(118, intent);
			finish();
			break;
		default:
				
		}		
	}

}
