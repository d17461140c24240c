/*
 * Claims a card for this phone with two web-service calls made off the main thread, then fills in
 * the card's logo, title, subtitle and serial number, or shows why the claim failed. onCreate
 * reads "cardid" and "imei" from the intent, opens a loading dialog and starts ReceiveCardTask.
 * The task makes both calls in doInBackground and hands the last answer, or null, to onPostExecute
 * on the UI thread. onPostExecute closes the dialog before it touches any view.
 */
package com.norlador.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlador.qinhuangdao.R;
import com.norlador.util.ImageLoadManager;
import com.norlador.util.LoadingDialog;
import com.norlador.util.WebserviceUtils;

import java.util.Random;

import org.json.JSONObject;

/**
 * Receives the card "cardid" for this phone ("imei") through the card agent: the receive call
 * gives a serial number, the confirm call with that serial makes the card this phone's. It then
 * shows the card, or the agent's reason when it refuses.
 */
public class GaikuoxiangqingActivity extends Activity implements View.OnClickListener {
	/**
	 * Opened in onCreate and closed only by ReceiveCardTask.onPostExecute.
	 */
	private LoadingDialog dialog;
	private String cardid;
	private String imei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gaikuoxiangqing);
		((TextView) findViewById(R.id.activity_title)).setText("卡券详情");
		ImageView left_button = (ImageView) findViewById(R.id.activity_topleft_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);

		// Both extras are read before the task starts because doInBackground reads these fields; a
		// missing extra leaves its field null.
		cardid = getIntent().getStringExtra("cardid");
		imei = getIntent().getStringExtra("imei");
		dialog = new LoadingDialog(this, "正在领取...");
		dialog.show();
		new ReceiveCardTask().execute();
	}

	/** Receives, then confirms, the card; returns the agent's last answer. */
	class ReceiveCardTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				// One random number in 0..999999 is used as the request number for both calls, so
				// the confirm call carries the same number as the receive call it follows.
				String randomNo = String.valueOf(new Random().nextInt(1000000));
				JSONObject received = new JSONObject(WebserviceUtils.Card_Receive("CardReceive", "QHD", randomNo, cardid, imei));
				// Any retCode other than "1" stops before confirming, including a missing one, for
				// which optString gives "". The receive answer is returned as it is, so its
				// retExplain is what gets shown.
				if (!"1".equals(received.optString("retCode"))) {
					return received;
				}
				// The confirm call needs the CardSerialNo from the receive answer. getString
				// throws if that key is absent, and the catch below then turns this into null.
				return new JSONObject(WebserviceUtils.Card_confirm_Receive("CardConfirmReceive", "QHD", randomNo,
						received.getString("CardSerialNo")));
			} catch (Exception e) {
				// A network or JSON failure in either call comes back as null, which onPostExecute
				// reports as a network failure.
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject answer) {
			dialog.close();
			TextView state = (TextView) findViewById(R.id.youxiaoqi);
			// Only a confirm answer with retCode "1" counts as success, and the card is drawn from
			// that answer's fields.
			if (answer != null && "1".equals(answer.optString("retCode"))) {
				ImageLoadManager.getLoaderInstace().kajuan_logo_disPlayRoundImg(answer.optString("logo_url"),
						(ImageView) findViewById(R.id.logo), R.drawable.loading);
				((TextView) findViewById(R.id.description)).setText(answer.optString("title"));
				((TextView) findViewById(R.id.xiangqing)).setText(answer.optString("sub_title"));
				((TextView) findViewById(R.id.erweima_tv)).setText("卡券号：" + answer.optString("CardSerialNo"));
				state.setText("领取成功");
			} else {
				// A null answer gets the fixed network message; any other answer shows the
				// service's retExplain, both in the state line and in a toast.
				String reason = answer == null ? "领取失败，请检查网络！" : answer.optString("retExplain");
				state.setText(reason);
				Toast.makeText(GaikuoxiangqingActivity.this, reason, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_topleft_button:
			finish();
			break;
		}
	}
}
