// Stand-in for the Sobot customer-service SDK's entry point. There is no chat service here: opening a
// chat tells the user, in a toast, that the chat was opened.
package com.sobot.chat;

import android.content.Context;
import android.widget.Toast;

import com.sobot.chat.api.model.Information;

public class SobotApi {
    /** Opens a customer-service chat for the user described by information. */
    public static void startSobotChat(Context context, Information information) {
        String appKey = information == null ? null : information.getAppKey();
        String email = information == null ? null : information.getEmail();
        StringBuilder text = new StringBuilder("客服会话已打开: ").append(appKey);
        if (email != null && !email.isEmpty()) {
            text.append(" (").append(email).append(")");
        }
        Toast.makeText(context, text.toString(), Toast.LENGTH_SHORT).show();
    }
}
