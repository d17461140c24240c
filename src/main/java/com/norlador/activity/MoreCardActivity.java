/*
 * Asks the card service for the cards tied to this phone's device id and lists them. onCreate
 * reads the id, opens a loading dialog and starts QueryCardsTask. The task makes the service call
 * in the background, and the reply is parsed on the UI thread, where the dialog closes and the
 * list adapter is set whatever the outcome.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlador.adapter.MoreCardListViewAdapter;
import com.norlador.entity.UserCardInfoBean;
import com.norlador.qinhuangdao.R;
import com.norlador.util.LoadingDialog;
import com.norlador.util.WebserviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the cards this phone has received, as the card agent knows them.
 */
public class MoreCardActivity extends Activity implements View.OnClickListener {
	private LoadingDialog dialog;
	private ListView mCardList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mord_card);
		((TextView) findViewById(R.id.activity_title)).setText("我的卡券");
		ImageView left_button = (ImageView) findViewById(R.id.activity_topleft_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);
		mCardList = (ListView) findViewById(R.id.mord_card_list);

		// getDeviceId needs the phone-state permission; its value is what the query sends to
		// identify the phone.
		String imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		dialog = new LoadingDialog(this, "正在加载中...");
		dialog.show();
		new QueryCardsTask().execute(imei);
	}

	class QueryCardsTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... imei) {
			// The request number is random in 0..999999, and "1" is passed as a fixed argument.
			return WebserviceUtils.Query_User_Card("QueryUserCard", "QHD", String.valueOf(new Random().nextInt(1000000)), "1", imei[0]);
		}

		@Override
		protected void onPostExecute(String reply) {
			dialog.close();
			// The list starts empty so an adapter is set even when parsing fails; the screen then
			// shows no rows.
			List<UserCardInfoBean> cards = new ArrayList<UserCardInfoBean>();
			try {
				// An unparseable reply throws here and ends up in the network-failure toast below.
				JSONObject answer = new JSONObject(reply);
				// A retCode other than "1" shows retExplain but still reads retList, so rows may
				// appear alongside the message.
				if (!"1".equals(answer.optString("retCode"))) {
					Toast.makeText(MoreCardActivity.this, answer.optString("retExplain"), Toast.LENGTH_LONG).show();
				}
				JSONArray list = answer.optJSONArray("retList");
				// A missing retList gives null from optJSONArray, so no rows are added.
				for (int i = 0; list != null && i < list.length(); i++) {
					UserCardInfoBean card = new UserCardInfoBean();
					card.setTitle(list.getJSONObject(i).optString("title"));
					card.setSub_title(list.getJSONObject(i).optString("sub_title"));
					card.setLogo_url(list.getJSONObject(i).optString("logo_url"));
					cards.add(card);
				}
			} catch (Exception e) {
				// If parsing fails partway through, the cards read before the failure are still
				// listed.
				Toast.makeText(MoreCardActivity.this, "查询失败，请检查网络！", Toast.LENGTH_LONG).show();
			}
			mCardList.setAdapter(new MoreCardListViewAdapter(MoreCardActivity.this, cards));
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
