/*
 * Answers every broadcast it gets, without reading it, by sending a broadcast with the action
 * "kill".
 */
package com.nornezo.wasudisk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SDCardListener extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("kill"));
        
    }

}
