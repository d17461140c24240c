/*
 * Shows a prompt raised for a beacon and lets the user either open the matching screen or cancel
 * the beacon's action. onCreate copies the intent extras beacon_id, action, id and parameter into
 * fields. It then writes a welcome text for the "sight-info" and "sight-entrance" actions and
 * wires two buttons, each of which closes this screen after acting.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norlador.model.BeaconAction;
import com.norlador.model.BeaconActionManager;
import com.norlador.qinhuangdao.R;

public class BeaconNoticeActivity  extends Activity{
	    private String beacon_id; 
	    private String action;
	    private String id;
	    private String paramerter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acitivty_beacon_notice);
		   // Precondition: "action" is always compared with equalsIgnoreCase, and for the two
		   // known actions "parameter" is split, so both extras have to be present in the starting
		   // intent.
		   beacon_id = getIntent().getStringExtra("beacon_id");
		   action = getIntent().getStringExtra("action");
		    id = getIntent().getStringExtra("id");
		    paramerter = getIntent().getStringExtra("parameter");
		      TextView content = (TextView)findViewById(R.id.notice_content);
		      if(action.equalsIgnoreCase("sight-info")){ 
		         // Only the first ';'-separated field is shown; for a parameter "Lake;3" the
		         // message names "Lake".
		         String[] cur_rount = paramerter.split(";");
		         content.setText("欢迎进入 "+cur_rount[0] +" ,导览请点击'查看'按钮");
		     }
		     if(action.equalsIgnoreCase("sight-entrance")){
		    	 String[] cur_rount = paramerter.split(";");
		         content.setText("欢迎来到 秦皇岛园博园 "+cur_rount[0] +" ,导览请点击'查看'按钮");
		      }
		  
		      Button OpenButton = (Button)findViewById(R.id.command_open);
			OpenButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				    // The whole parameter string, not just its first field, goes to
				    // MoreSightInfoActivity as "tag". Any action other than the two known ones
				    // only closes the screen.
				    if(action.equalsIgnoreCase("sight-info")){  //打开景点详细信息的activity
				       Intent intent=new Intent(BeaconNoticeActivity.this,MoreSightInfoActivity.class);
				       intent.putExtra("tag",paramerter);
				       startActivity(intent);
				       BeaconNoticeActivity.this.finish();
				   }
				   else if(action.equalsIgnoreCase("sight-entrance")){ //入口
					 Intent intent=new Intent(BeaconNoticeActivity.this,EntranceInfoActivity.class);
					 startActivity(intent);
					 BeaconNoticeActivity.this.finish(); 
				   }
				   else{
				       BeaconNoticeActivity.this.finish();
				    }
				 
				}
			});	
			
			Button CancelButton = (Button)findViewById(R.id.command_cancel);
		    CancelButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					 System.out.println(">>>>> cancel a action");
		             BeaconActionManager mgr = new BeaconActionManager(BeaconNoticeActivity.this);
		             // Looks the action up by beacon_id, not by the id extra, and calls
		             // setCanceled on it before this screen closes.
		             BeaconAction a = mgr.getManagerInstance().getActionById(beacon_id);
		             System.out.println(">>>> !!!!action msg ->" + a.beacon_id+","+ a.action +"," + a.parameter);
		             a.setCanceled();
					
					BeaconNoticeActivity.this.finish();
				}
		    	
		    });
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key-down is reported unhandled and never reaches Activity's own onKeyDown, so
		// Activity does not start tracking the press and its default Back action is not run; the
		// two buttons are the way out.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()== KeyEvent.ACTION_DOWN){
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	

}
