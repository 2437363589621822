/*
 * Shows eighteen hole buttons and returns the tapped hole number as the starting hole. InitView
 * binds each RoundTextView from the layout and registers the activity as its click listener.
 * onClick maps the clicked view's id to a number from 1 to 18, puts it under "HoleId" with result
 * code 101 and finishes. The return button finishes without setting a result, which the caller
 * receives as RESULT_CANCELED.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlevio.viewmodel.RoundTextView;

public class SelectHoleActivity extends Activity implements View.OnClickListener{
	private ImageButton return_back;
	/**
	 * One field per hole button, kept only so InitView can attach the click listener; hole N is
	 * bound from R.id.hole_N.
	 */
	private RoundTextView hole1;
	private RoundTextView hole2;
	private RoundTextView hole3;
	private RoundTextView hole4;
	private RoundTextView hole5;
	private RoundTextView hole6;
	private RoundTextView hole7;
	private RoundTextView hole8;
	private RoundTextView hole9;
	private RoundTextView hole10;
	private RoundTextView hole11;
	private RoundTextView hole12;
	private RoundTextView hole13;
	private RoundTextView hole14;
	private RoundTextView hole15;
	private RoundTextView hole16;
	private RoundTextView hole17;
	private RoundTextView hole18;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_gamehole);
		InitView();
	}
	
	/**
	 * Every lookup must succeed before its listener is set, since an id missing from the layout
	 * gives null and the setOnClickListener call below would throw a NullPointerException.
	 */
	void InitView(){
		hole1=(RoundTextView)findViewById(R.id.hole_1);
		hole2=(RoundTextView)findViewById(R.id.hole_2);
		hole3=(RoundTextView)findViewById(R.id.hole_3);
		hole4=(RoundTextView)findViewById(R.id.hole_4);
		hole5=(RoundTextView)findViewById(R.id.hole_5);
		hole6=(RoundTextView)findViewById(R.id.hole_6);
		hole7=(RoundTextView)findViewById(R.id.hole_7);
		hole8=(RoundTextView)findViewById(R.id.hole_8);
		hole9=(RoundTextView)findViewById(R.id.hole_9);
		hole10=(RoundTextView)findViewById(R.id.hole_10);
		hole11=(RoundTextView)findViewById(R.id.hole_11);
		hole12=(RoundTextView)findViewById(R.id.hole_12);
		hole13=(RoundTextView)findViewById(R.id.hole_13);
		hole14=(RoundTextView)findViewById(R.id.hole_14);
		hole15=(RoundTextView)findViewById(R.id.hole_15);
		hole16=(RoundTextView)findViewById(R.id.hole_16);
		hole17=(RoundTextView)findViewById(R.id.hole_17);
		hole18=(RoundTextView)findViewById(R.id.hole_18);
		
		// The heading is set in code; the header also carries the return button wired just below.
		TextView text =(TextView)findViewById(R.id.txtview_title);
		text.setText("选择开球球洞");
		return_back = (ImageButton) findViewById(R.id.button_return);
		return_back.setOnClickListener(this);
		// A hole that is not registered here never reaches onClick, so tapping it does nothing.
		hole1.setOnClickListener(this);
		hole2.setOnClickListener(this);
		hole3.setOnClickListener(this);
		hole4.setOnClickListener(this);
		hole5.setOnClickListener(this);
		hole6.setOnClickListener(this);
		hole7.setOnClickListener(this);
		hole8.setOnClickListener(this);
		hole9.setOnClickListener(this);
		hole10.setOnClickListener(this);
		hole11.setOnClickListener(this);
		hole12.setOnClickListener(this);
		hole13.setOnClickListener(this);
		hole14.setOnClickListener(this);
		hole15.setOnClickListener(this);
		hole16.setOnClickListener(this);
		hole17.setOnClickListener(this);
		hole18.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so each hole needs its own case; ids not listed match no case
		// and are ignored.
		switch(v.getId()){
		case R.id.button_return:
		// No setResult before finishing, so the caller gets RESULT_CANCELED and no HoleId.
		finish();
		break;
		case R.id.hole_1:
			// Each hole case builds a fresh intent carrying only the integer hole number.
			Intent idIntent = new Intent();
			idIntent.putExtra("HoleId", 1);  
			// Result code 101 marks a hole choice; the result must be set before finish() for the
			// extra to be delivered.
			setResult(101,idIntent);
			finish();
			break;
		case R.id.hole_2:
			Intent id2Intent = new Intent();
			id2Intent.putExtra("HoleId", 2);  
			setResult(101,id2Intent);
			finish();
			break;
		case R.id.hole_3:
			Intent id3Intent = new Intent();
			id3Intent.putExtra("HoleId", 3);  
			setResult(101,id3Intent);
			finish();
			break;
		case R.id.hole_4:
			Intent id4Intent = new Intent();
			id4Intent.putExtra("HoleId", 4);  
			setResult(101,id4Intent);
			finish();
			break;
		case R.id.hole_5:
			Intent id5Intent = new Intent();
			id5Intent.putExtra("HoleId", 5);  
			setResult(101,id5Intent);
			finish();
			break;
		case R.id.hole_6:
			Intent id6Intent = new Intent();
			id6Intent.putExtra("HoleId", 6);  
			setResult(101,id6Intent);
			finish();
			break;
		case R.id.hole_7:
			Intent id7Intent = new Intent();
			id7Intent.putExtra("HoleId", 7);  
			setResult(101,id7Intent);
			finish();
			break;
		case R.id.hole_8:
			Intent id8Intent = new Intent();
			id8Intent.putExtra("HoleId", 8);  
			setResult(101,id8Intent);
			finish();
			break;
		case R.id.hole_9:
			Intent id9Intent = new Intent();
			id9Intent.putExtra("HoleId", 9);  
			setResult(101,id9Intent);
			finish();
			break;
		// Two-digit holes follow the same pattern, e.g. the hole_10 view returns HoleId 10.
		case R.id.hole_10:
			Intent id10Intent = new Intent();
			id10Intent.putExtra("HoleId", 10);  
			setResult(101,id10Intent);
			finish();
			break;
		case R.id.hole_11:
			Intent id11Intent = new Intent();
			id11Intent.putExtra("HoleId", 11);  
			setResult(101,id11Intent);
			finish();
			break;
		case R.id.hole_12:
			Intent id12Intent = new Intent();
			id12Intent.putExtra("HoleId", 12);  
			setResult(101,id12Intent);
			finish();
			break;
		case R.id.hole_13:
			Intent id13Intent = new Intent();
			id13Intent.putExtra("HoleId", 13);  
			setResult(101,id13Intent);
			finish();
			break;
		case R.id.hole_14:
			Intent id14Intent = new Intent();
			id14Intent.putExtra("HoleId", 14);  
			setResult(101,id14Intent);
			finish();
			break;
		case R.id.hole_15:
			Intent id15Intent = new Intent();
			id15Intent.putExtra("HoleId", 15);  
			setResult(101,id15Intent);
			finish();
			break;
		case R.id.hole_16:
			Intent id16Intent = new Intent();
			id16Intent.putExtra("HoleId", 16);  
			setResult(101,id16Intent);
			finish();
			break;
		case R.id.hole_17:
			Intent id17Intent = new Intent();
			id17Intent.putExtra("HoleId", 17);  
			setResult(101,id17Intent);
			finish();
			break;
		// Hole 18 is the highest number returned, so HoleId always lies between 1 and 18 whenever
		// result code 101 is set.
		case R.id.hole_18:
			Intent id18Intent = new Intent();
			id18Intent.putExtra("HoleId", 18);  
			setResult(101,id18Intent);
			finish();
		}
		
	}
}
