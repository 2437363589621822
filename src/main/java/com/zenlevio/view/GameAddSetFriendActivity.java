/*
 * Sets up a handicap between the signed-in user and a chosen friend, registers the friend as a
 * player, and optionally adds them as a friend too. The gamecategory extra decides which inputs
 * appear: "1" shows strokes (par) only, "2" holes only, "-1" both, and any other value hides every
 * handicap control, leaving only the note name. The swap button toggles changeFlag and the shown
 * names; on save a set flag negates the entered numbers so the handicap runs the other way. Saving
 * builds an "AddPlayer" request, then a dialog asks whether to also add as friend: "yes" sends
 * type 1 and "no" sends type 0, and each success path may open GameAddPlayer with a GamePlayer
 * stored in the static player field and in the intent bundle.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.GamePlayer;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.viewmodel.RoundTextView;

public class GameAddSetFriendActivity extends Activity implements View.OnClickListener {
	private EditText rpar;
	private EditText rhole;
	private TextView myselfname;
	private TextView friendname;
	private RoundTextView setchange;

	private EditText notename;
	private TextView btn_save;
	String gamecategory;
	private TextView txt_parlab;
	private TextView txt_holelab;
	private TextView lab_rang;

	/**
	 * Static, so it is shared across instances; it is set just before GameAddPlayer is started.
	 */
	public static GamePlayer player;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gamesethandlicap);

		gamecategory = getIntent().getStringExtra("gamecategory");
		// Carries the "type" that GameAddGameFriend forwarded; only 1 changes behaviour, in the
		// "no" branch.
		istype = getIntent().getIntExtra("istype", 0);
		InitView();
	}

	void InitView() {
		myselfname=(TextView) findViewById(R.id.txt_setmine);
		friendname=(TextView) findViewById(R.id.txt_setfriend);
		// Tapping this toggles which side gives the handicap (see onClick).
		setchange=(RoundTextView) findViewById(R.id.img_set);
		
		friendname.setText(getIntent().getStringExtra("FriendName"));
		lab_rang=(TextView) findViewById(R.id.textView1);

		setchange.setBackgroundColor(getResources().getColor(R.color.title_background_color));
		
		rpar = (EditText) findViewById(R.id.txt_par);
		rhole = (EditText) findViewById(R.id.txt_hole);
		txt_parlab = (TextView) findViewById(R.id.lab_par);
		txt_holelab = (TextView) findViewById(R.id.lab_hole);
		notename = (EditText) findViewById(R.id.txt_note);
		btn_save = (TextView) findViewById(R.id.btn_save);

		TextView title = (TextView) findViewById(R.id.txtview_title);
		title.setText("差点设置");

		ImageButton button_return = (ImageButton) findViewById(R.id.button_return);
		button_return.setOnClickListener(this);

		btn_save.setOnClickListener(this);
		setchange.setOnClickListener(this);
		// gamecategory must be present in the launching intent, because it is dereferenced here
		// without a null check.
		if (gamecategory.equals("1")) {
			rhole.setVisibility(View.GONE);
			rpar.setVisibility(View.VISIBLE);
			txt_parlab.setVisibility(View.VISIBLE);
			txt_holelab.setVisibility(View.GONE);
		} else if (gamecategory.equals("2")) {
			rpar.setVisibility(View.GONE);
			rhole.setVisibility(View.VISIBLE);
			txt_holelab.setVisibility(View.VISIBLE);
			txt_parlab.setVisibility(View.GONE);
		} else if (gamecategory.equals("-1")) {
			rpar.setVisibility(View.VISIBLE);
			rhole.setVisibility(View.VISIBLE);
			txt_parlab.setVisibility(View.VISIBLE);
			txt_holelab.setVisibility(View.VISIBLE);
		} else {
			rpar.setVisibility(View.GONE);
			rhole.setVisibility(View.GONE);
			txt_holelab.setVisibility(View.GONE);
			txt_parlab.setVisibility(View.GONE);
			setchange.setVisibility(View.GONE);
			lab_rang.setVisibility(View.GONE);
			myselfname.setVisibility(View.GONE);
			friendname.setVisibility(View.GONE);
			notename.setHint("请填写备注名");
		}
	}

	UrlBuilder urlBuilder = null;
	RequestManager request=new RequestManager();
	/**
	 * Set by the dialog choice: 1 also adds a friend, 0 registers the player only; sent as the
	 * "type" parameter.
	 */
	int type = 0;
	/**
	 * 0 means the shown layout, where the user gives the handicap; 1 means sides are swapped and
	 * values are sent negated.
	 */
	int changeFlag=0;
	/**
	 * par and hole are fields, so a value stays from an earlier save when its box is empty at the
	 * next save.
	 */
	int par=0;
	int hole=0;
	@SuppressLint("NewApi")
	void AddFriend() {
		// Text that is not an integer makes Integer.parseInt throw NumberFormatException before
		// any request is built.
		if (rpar.getText().toString().length() > 0) {
			par = Integer.parseInt(rpar.getText().toString());
		}

		if (rhole.getText().toString().length() > 0) {
			hole = Integer.parseInt(rhole.getText().toString());
		}
		
		// Example: entering 3 strokes with changeFlag 1 sends par -3, and the prompt text later
		// says the other side gives the user 3 strokes.
		if(changeFlag==1)
		{
			hole=0-hole;
			par=0-par;
		}

		urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
		// Falls back to -1 when the FriendId extra is missing.
		urlBuilder.Append("pid", getIntent().getIntExtra("FriendId", -1));
		urlBuilder.Append("par", par);
		urlBuilder.Append("hole", hole);
		urlBuilder.Append("notename", notename.getText().toString());


		// The request URL is built before the dialog; each button appends its own type value, so
		// type is added exactly once per save.
		new AlertDialog.Builder(this).setTitle("请确认").setMessage("同时把该球友添加为好友吗?").setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				type=1;
				DialogUtils.showDialog(GameAddSetFriendActivity.this);
				urlBuilder.Append("type", type);

				request.AsyncRequest("AddPlayer", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(GameAddSetFriendActivity.this, ErrorMessage);
						} else {
							Utils.showToast(GameAddSetFriendActivity.this, "添加成功");

							// The single & evaluates both sides but gives the same result as &&
							// here; type is always 1 in this callback, so the test reduces to the
							// category not being "-1".
							if (type == 1&!gamecategory.equals("-1"))
							{
								String fname;
								// The player is named by the note name when one was typed,
								// otherwise by the name passed from the search screen.
								if(notename.getText().toString().isEmpty())
									fname=getIntent().getStringExtra("FriendName");
								else	
									fname=notename.getText().toString();
								
								Intent intent = new Intent(GameAddSetFriendActivity.this, GameAddPlayer.class);
								intent.putExtra("PlayerName", fname);

								String ParStr="";
								if (gamecategory.equals("1")) {
									// A positive par means the user gives strokes; zero or
									// negative means the other side gives abs(par), so 0 produces
									// the other-side wording with 0.
									if(par>0) ParStr="我让对方"+String.valueOf(par)+"杆";
									else ParStr="对方让我"+String.valueOf(Math.abs(par))+"杆";	
									player=new GamePlayer(getIntent().getIntExtra("FriendId", -1),fname,1,par,0,fname,getIntent().getStringExtra("FriendHeadUrl"));
								}
								else
								{	
									player=new GamePlayer(getIntent().getIntExtra("FriendId", -1),fname,1,0,hole,fname,getIntent().getStringExtra("FriendHeadUrl"));
									if(hole>0) ParStr="我让对方"+String.valueOf(hole)+"洞";
									else ParStr="对方让我"+String.valueOf(Math.abs(hole))+"洞";	
								}
								
								Bundle bundle=new Bundle();
								// The same GamePlayer is both serialized into the bundle and kept
								// in the static field.
								bundle.putSerializable("player", player);
								intent.putExtras(bundle);
								
								intent.putExtra("ruletype", gamecategory);
								intent.putExtra("MinNum", 2);
								intent.putExtra("type", 5);
								intent.putExtra("playerno", (GameAddSetFriendActivity.this.getIntent().getIntExtra("playerno", 0)));
								intent.putExtra("ParStr", ParStr);
								
								startActivity(intent);
								finish();
							}

							// In the both-inputs case the user is sent to the friend list instead
							// of GameAddPlayer.
							if (gamecategory.equals("-1"))
							{
								Intent mainIntent = new Intent(GameAddSetFriendActivity.this,GameFriendActivity.class);
								mainIntent.putExtra("type", 2);
								mainIntent.putExtra("ruletype", "-1");
								startActivity(mainIntent);
								finish();
							}
						}
					}
				});
				}}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					    type=0;
					    DialogUtils.showDialog(GameAddSetFriendActivity.this);
						urlBuilder.Append("type", type);
						request.AsyncRequest("AddPlayer", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {

							@Override
							public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
								DialogUtils.dismiss();
								if (!IsSuccess) {
									Utils.showToast(GameAddSetFriendActivity.this, ErrorMessage);
								} else {
									Utils.showToast(GameAddSetFriendActivity.this, "添加成功");

									// Unlike the "yes" branch, this one does not check
									// gamecategory; when istype is not 1 the screen stays open
									// after the success toast.
									if (istype == 1)
									{
										String fname;
										if(notename.getText().toString().isEmpty())
											fname=getIntent().getStringExtra("FriendName");
										else	
											fname=notename.getText().toString();
										
										Intent intent = new Intent(GameAddSetFriendActivity.this, GameAddPlayer.class);
										intent.putExtra("PlayerName", fname);

										String ParStr="";
										if (gamecategory.equals("1")) {
											if(par>0) ParStr="我让对方"+String.valueOf(par)+"杆";
											else ParStr="对方让我"+String.valueOf(Math.abs(par))+"杆";	
											player=new GamePlayer(getIntent().getIntExtra("FriendId", -1),fname,1,par,0,fname,getIntent().getStringExtra("FriendHeadUrl"));
										}
										else
										{	
											player=new GamePlayer(getIntent().getIntExtra("FriendId", -1),fname,1,0,hole,fname,getIntent().getStringExtra("FriendHeadUrl"));
											if(hole>0) ParStr="我让对方"+String.valueOf(hole)+"洞";
											else ParStr="对方让我"+String.valueOf(Math.abs(hole))+"洞";	
										}
										
										Bundle bundle=new Bundle();
										bundle.putSerializable("player", player);
										intent.putExtras(bundle);

										intent.putExtra("ruletype", gamecategory);
										intent.putExtra("MinNum", 2);
										intent.putExtra("type", 5);
										intent.putExtra("playerno", (GameAddSetFriendActivity.this.getIntent().getIntExtra("playerno", 0)));
										intent.putExtra("ParStr", ParStr);

										startActivity(intent);
										finish();
									}
								}
							}
						});	
					  }
				}).create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.btn_save:
			AddFriend();
			break;
		case R.id.img_set:
			// Only the two name labels swap here; the sign change is applied later, in AddFriend.
			if(changeFlag==0)
			{
				changeFlag=1;
				friendname.setText("我");
				myselfname.setText(getIntent().getStringExtra("FriendName"));
			}
			else
			{
				changeFlag=0;
				myselfname.setText("我");
				friendname.setText(getIntent().getStringExtra("FriendName"));
			}
			break;
		}
	}

	/**
	 * Read in the "no" callback to decide whether to continue to GameAddPlayer.
	 */
	int istype = 0;

}
