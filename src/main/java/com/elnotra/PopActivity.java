/*
 * Runs a phone-number sign-up screen for a prize draw and shows the draw result. onCreate reads
 * the saved number and code from MainPreferences, then wires the save button and a main-thread
 * Handler. The save button and GetWinStatus each call PopUtils on a worker thread and post a code
 * to that Handler: 1 means the number was saved, 200 means draw status arrived, anything else
 * shows an error toast. The Handler alone switches the panels, and ShowWinList fills the winner
 * lists from the fetched status.
 */
package com.elnotra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.elnotra.comp.CFun;
import com.elnotra.comp.MainPreferences;
import com.elnotra.comp.PopUtils;
import com.elnotra.comp.ShowDialog;
import com.elnotra.entities.PopWinList;
import com.elnotra.entities.PopWinStatus;

import java.util.List;

public class PopActivity extends FragmentActivity {
	/**
	 * Number saved by an earlier sign-up; GetWinStatus queries with this value, not with the typed
	 * one.
	 */
	private String cMobile = "";
	private LinearLayout winResult, winSuccess, winFalse, mInput, winWait,
			popIn, mOk;
	private TextView uMobile, sOne, sTwo, sThree, wLevel, uMobile1, uMobile2;
	private Handler handler1;
	private EditText tbxMobile;
	/**
	 * Typed number, set on the UI thread before the worker starts, then read by the Handler to
	 * display and store it on success.
	 */
	String mobile;
	private MainPreferences preferences;
	private Dialog dlog;
	private PopWinStatus popWinStatus;
	private Button btnSave;
	private Context context;
	String mCode;
	String mGuid;
	/**
	 * Fixed id sent with both the save and the status request.
	 */
	String mActId = "2";
	String mdKey = "MD_KEY_PLACEHOLDER", mdKey2 = "MD_KEY2_PLACEHOLDER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop);
		context = this;
		// 处理等待dialog
		dlog = ShowDialog.createLoadingDialogAttBackUp(context);
		final Intent mintent = getIntent();
		mintent.getIntExtra("actid", 0);
		mintent.getStringExtra("ctitle");
		mintent.getStringExtra("cUrl");
		int cStatus = mintent.getIntExtra("cStatus", 0);

		this.preferences = new MainPreferences();
		this.preferences.initPreferences(this);
		cMobile = this.preferences.getPopMobile();
		mCode = this.preferences.getMCode();
		winResult = (LinearLayout) findViewById(R.id.winResult);
		winSuccess = (LinearLayout) findViewById(R.id.winResultT);
		winFalse = (LinearLayout) findViewById(R.id.winResultF);
		mInput = (LinearLayout) findViewById(R.id.mobileInput);
		winWait = (LinearLayout) findViewById(R.id.winResultWaitp);
		popIn = (LinearLayout) findViewById(R.id.popIng);
		mOk = (LinearLayout) findViewById(R.id.mobileOk);

		uMobile = (TextView) findViewById(R.id.userMobile);
		uMobile1 = (TextView) findViewById(R.id.userMobile1);
		uMobile2 = (TextView) findViewById(R.id.userMobile2);
		wLevel = (TextView) findViewById(R.id.winLevel);
		sOne = (TextView) findViewById(R.id.showResultOne);
		sTwo = (TextView) findViewById(R.id.showResultTwo);
		sThree = (TextView) findViewById(R.id.showResultThree);

		tbxMobile = (EditText) findViewById(R.id.popMobile);
		btnSave = (Button) findViewById(R.id.popBtn);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					dlog.show();
					mobile = tbxMobile.getText().toString();
					// Request guid is the MD5 of the typed number wrapped between the two key
					// fields with "|" separators; GetWinStatus builds it the same way from
					// cMobile.
					mGuid = CFun.MD5(mdKey + "|" + mobile + "|" + mdKey2);
					Runnable rRunnable = new Runnable() {
						@Override
						public void run() {
							try {
								int result = new PopUtils().SavePopInfo(mobile, mCode,
										mActId, mGuid);
								// The save result code goes straight into Message.what, so only a
								// return of 1 counts as success in handleMessage.
								handler1.sendMessage(handler1.obtainMessage(
										result));
							} catch (Exception e) {
								e.printStackTrace();
								handler1.sendMessage(handler1.obtainMessage(0));
							}
						}
					};
					new Thread(rRunnable).start();
				} catch (Exception e) {
				}
			}
		});

		// Created on the UI thread without a Looper argument, so it binds to the main looper and
		// messages from worker threads run where views may be changed. It is assigned before
		// GetWinStatus starts its thread below, and clicks are only delivered after onCreate
		// returns.
		handler1 = new Handler() {
			public void handleMessage(Message msg) {
				dlog.dismiss();
				if (msg.what == 1) {
					uMobile.setText(mobile);
					mInput.setVisibility(View.GONE);
					mOk.setVisibility(View.VISIBLE);
					// Stores the number so the next launch starts on the status view instead of
					// the input view.
					preferences.setPopMobile(mobile);
				} else if (msg.what == 200) {
					// A lotteStatus of 1 means the draw has been run; otherwise the waiting panel
					// is shown.
					if (popWinStatus != null && popWinStatus.lotteStatus == 1) {
						winResult.setVisibility(View.VISIBLE);
						winFalse.setVisibility(View.GONE);
						winSuccess.setVisibility(View.VISIBLE);
						// Values 1 to 3 get their own prize label and any higher value gets the
						// last-tier label, e.g. winStatus 5 shows "末等奖". Zero or below shows the
						// no-win panel.
						if (popWinStatus.winStatus > 0) {
							winSuccess.setVisibility(View.VISIBLE);
							switch (popWinStatus.winStatus) {
							case 1:
								wLevel.setText("一等奖");
								break;
							case 2:
								wLevel.setText("二等奖");
								break;
							case 3:
								wLevel.setText("三等奖");
								break;
							default:
								wLevel.setText("末等奖");
								break;
							}
						} else {
							winFalse.setVisibility(View.VISIBLE);
							winSuccess.setVisibility(View.GONE);
						}
						ShowWinList(); // 显示中奖名单
					} else {
						winWait.setVisibility(View.VISIBLE);
						winFalse.setVisibility(View.GONE);
					}
				} else
					Toast.makeText(context, "发生错误", Toast.LENGTH_SHORT).show();
			}
		};
		// With cStatus 0 and a saved number, the status is fetched right away behind the loading
		// dialog. With any other cStatus, only the saved number is shown.
		if (cStatus == 0) {
			if (cMobile != "") {
				popIn.setVisibility(View.GONE);
				uMobile.setText(cMobile);
				uMobile1.setText(cMobile);
				uMobile2.setText(cMobile);
				mInput.setVisibility(View.GONE);
				mOk.setVisibility(View.VISIBLE);
				dlog.show();
				GetWinStatus();
			} else
				mInput.setVisibility(View.GONE);
		} else {
			if (cMobile != "") {
				uMobile.setText(cMobile);
				uMobile1.setText(cMobile);
				uMobile2.setText(cMobile);
				mInput.setVisibility(View.GONE);
				mOk.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Joins winner numbers by prize class into comma-separated strings. For example, entries
	 * (1,A), (2,B), (1,C) give "A,C", "B" and "". Classes other than 1 to 3 are skipped, and
	 * nothing changes when winArray is null.
	 */
	private void ShowWinList() { // 显示中奖名单
		List<PopWinList> pList = popWinStatus.winArray;
		if (pList != null) {
			String winOne = "";
			String winTwo = "";
			String winThree = "";
			for (int i = 0; i < pList.size(); i++) {
				if (pList.get(i).winCls == 1) {
					if (!winOne.equals(""))
						winOne = winOne + ",";
					winOne = winOne + pList.get(i).mobile;
				} else if (pList.get(i).winCls == 2) {
					if (!winTwo.equals(""))
						winTwo = winTwo + ",";
					winTwo = winTwo + pList.get(i).mobile;
				} else if (pList.get(i).winCls == 3) {
					if (!winThree.equals(""))
						winThree = winThree + ",";
					winThree = winThree + pList.get(i).mobile;
				}
			}
			sOne.setText(winOne);
			sTwo.setText(winTwo);
			sThree.setText(winThree);
		}
	}

	/**
	 * popWinStatus is written on the worker thread before message 200 is posted, so the Handler
	 * reads the fresh value.
	 */
	private void GetWinStatus() {
		Runnable rRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					mGuid = CFun.MD5(mdKey + "|" + cMobile + "|" + mdKey2);
					popWinStatus = new PopUtils().GetWinStatus(cMobile, mCode, mActId,
							mGuid);
					handler1.sendMessage(handler1.obtainMessage(200));
				} catch (Exception e) {
					e.printStackTrace();
					handler1.sendMessage(handler1.obtainMessage(0));
				}
			}
		};
		new Thread(rRunnable).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics session tracks time spent on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
