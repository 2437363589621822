/*
 * Lets the user pick scoring extras and returns them to the caller with result code 103. Option 1
 * is an on/off toggle kept in temp1 and isaward. Options 2 and 3 exclude each other, are tracked
 * by setcarray and IsCarray, and can each be turned off again. On confirm the choices are joined
 * into a "/"-separated description and returned together with the raw flags.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SelectGameAward extends Activity implements OnClickListener {
   private RelativeLayout relayout1,relayout2,relayout3;
   private Button btn1,btn2,btn3;
   private TextView txt1,txt2,txt3;
   /**
    * "Y" when option 1 is on, "N" otherwise.
    */
   private String isaward = "N";
   /**
    * "N" for none, "Y" when option 2 is chosen and "S" when option 3 is chosen.
    */
   private String IsCarray = "N";
   /**
    * -1 means option 1 is off, 0 means it is on.
    */
   private int temp1=-1;
   /**
    * 0 for none, 1 for option 2, 2 for option 3.
    */
   private int setcarray = 0;
   private TextView title;
   private String awardstr1="";
   private String awardstr2="";
   private String awardstr3="";
   TextView award_des;
   /**
    * Read from the "class" extra; any value other than 2 replaces the description with the
    * gameaward2 string.
    */
   int classid = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_selectaward);
		title = (TextView)findViewById(R.id.txtview_title);
		classid = getIntent().getIntExtra("class", 0);
		title.setText("选择加分项");
		
		InitView();
	}
	
	
	void InitView(){
		relayout1 = (RelativeLayout)findViewById(R.id.rel_btn1);
		relayout2 = (RelativeLayout)findViewById(R.id.rel_btn2);
		relayout3 = (RelativeLayout)findViewById(R.id.rel_btn3);
		
		award_des = (TextView)findViewById(R.id.award_des);
		if(classid!=2){
		   award_des.setText(getResources().getText(R.string.gameaward2));
		}
		
		btn1 = (Button)findViewById(R.id.btn_1);
		btn2 = (Button)findViewById(R.id.btn_2);
		btn3 = (Button)findViewById(R.id.btn_3);
		
		txt1 = (TextView)findViewById(R.id.txt_award1);
		txt2 = (TextView)findViewById(R.id.txt_award2);
		txt3 = (TextView)findViewById(R.id.txt_award3);
		
		
		TextView btn_ok = (TextView)findViewById(R.id.btn_ok);
		
		ImageButton return_back = (ImageButton)findViewById(R.id.button_return);
		return_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		
		relayout1.setOnClickListener(this);
		relayout2.setOnClickListener(this);
		relayout3.setOnClickListener(this);
	}
	
	/**
	 * Each option's button and its surrounding row share a case, so tapping either one toggles the
	 * same state.
	 */
	@SuppressLint("NewApi") public void onClick(View v) {
		switch(v.getId())
		{
		    case R.id.button_return:
		    	finish();
		    	break;
		    case R.id.btn_ok:
		    	Intent intent = new Intent();
		    	StringBuilder sbBuilder = new StringBuilder();

		    	// Example: option 1 on and option 3 chosen gives the bonus text, a "/" and the
		    	// pool text. With nothing chosen, the "award" extra is empty and both flags are
		    	// "N".
		    	if(isaward.equals("Y"))
		    	{
		    		sbBuilder.append("小鸟+1/老鹰+4/信天翁+9/一杆进洞+9");
		    	}
		    	if(IsCarray.equals("Y")){		    	
		    		// The slash is added only when text already precedes it.
		    		if (sbBuilder.length() > 0)
	                    sbBuilder.append("/");		    		
		    		sbBuilder.append("打平累洞(全收制)"); 
		    	}
		    	if(IsCarray.equals("S")){    	
		    		if (sbBuilder.length() > 0)
	                    sbBuilder.append("/");		    		
		    		sbBuilder.append("打平累洞(累洞池制)"); 
		    		
		    	}
		    	intent.putExtra("award", sbBuilder.toString());	    		
		    	intent.putExtra("Isaward", isaward);
		    	intent.putExtra("IsCarray", IsCarray);
		    	setResult(103, intent);
		    	finish();
		    	break;
		    case R.id.btn_1:
		    case R.id.rel_btn1:
		    	if(temp1==-1)
		    	{
		    		temp1=0;
		    		btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_ok));
		    		isaward = "Y";
		    		awardstr1 = txt1.getText().toString();
		    	}else{
		    		btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_nomarl));
		    		temp1=-1;
		    		isaward = "N";
		    		awardstr1 = "";
		    	}
		    	
		    	break;
		    case R.id.btn_2:
		    case R.id.rel_btn2:
		    	// Choosing option 2 while option 3 is active switches to option 2 and resets
		    	// button 3's look; tapping option 2 again sets setcarray back to 0.
		    	if(setcarray==0||setcarray==2)
		    	{
		    		
		    		setcarray = 1;
		    		btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_ok));
		    		btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_nomarl));
		    		IsCarray = "Y";
		    		awardstr2 = txt2.getText().toString();
		    	}else{
		    		setcarray = 0;
		    		btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_nomarl));
		    		IsCarray = "N";
		    		awardstr2 = "";
		    	}
		    	break;
		    case R.id.btn_3:
		    case R.id.rel_btn3:
		    	// Mirrors option 2: choosing option 3 resets button 2, and tapping it again clears
		    	// the choice.
		    	if(setcarray==0||setcarray==1)
		    	{
		    		
		    		setcarray = 2; 
		    		btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_ok));
		    		btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_nomarl));
		    		IsCarray = "S";
		    		awardstr3 = txt3.getText().toString();
		    	}else{
		    		setcarray = 0;
		    		btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_nomarl));
		    		IsCarray = "N";
		    		awardstr3 = "";
		    	}
		    	break;	
		}
		
	}
}
