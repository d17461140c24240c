/*
 * Holds a card ID, IMEI, uuid and decrypt code in public fields, plus a static key shared by every
 * instance.
 */
package com.norlador.activity;

import android.database.sqlite.SQLiteDatabase;

import com.norlador.entity.UserCardInfoBean;

import java.util.List;

public class GetWeiXinCardInfo {


    private SQLiteDatabase database;

    public String cardID ;

    public String IMEI;

    public String uuid;

    public String decryptCode ;

    List<UserCardInfoBean> userCardInfoBeans;
    
    public static String decryptKey = "YOUR_DECRYPT_KEY";
    
    /**
     * Declared void, so it is an ordinary method, not a constructor; it sets only cardID and IMEI.
     */
    public void GetWeiXinCardInfo(String cardID,String IMEI ) {

        this.cardID = cardID;

        this.IMEI = IMEI;

    }
    
}
