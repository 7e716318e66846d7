/*
 * Sends the push service's RECEIVE broadcast with a bind method, an error code of 0 and UTF-8 JSON
 * content straight to the application, then checks the server's members table. After a sign-in on
 * the login screen, the channel_id and user_id from the content's response_params are expected on
 * member 1 as channelId and pushUserId, with deviceType "3". With no sign-in, the same kind of
 * broadcast leaves no member with that channel.
 */
package com.telvidor.kaku_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.activity.LoginActivityTest;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushMessageReceiverTest extends AppTest {

    @Test
    public void bindsThePushChannelItIsHandedToTheSignedInMember() throws Exception {
        LoginActivityTest.signInOnScreen("13800000001", "123456");
        // The frame is awaited so that a member is signed in before the broadcast arrives.
        await("the frame", () -> LoginActivityTest.started() != null);
        String content = "{\"request_id\":\"1\",\"response_params\":{\"appid\":\"1\",\"channel_id\":\"3944\","
                + "\"user_id\":\"u-1082\"}}";
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE")
                .putExtra("method", "method_bind").putExtra("error_msg", 0)
                .putExtra("content", content.getBytes(StandardCharsets.UTF_8)));
        JsonObject member = server.find("members", "id", "1");
        // The bind reaches the server asynchronously, so the test polls the member's own JSON
        // object rather than checking right after sending.
        await("the channel to be bound", () -> member.has("channelId"));
        assertEquals("3944", member.get("channelId").getAsString());
        assertEquals("u-1082", member.get("pushUserId").getAsString());
        assertEquals("3", member.get("deviceType").getAsString());
    }

    @Test
    public void aChannelHandedOverBeforeSignInIsNotBound() throws Exception {
        String content = "{\"request_id\":\"2\",\"response_params\":{\"appid\":\"1\",\"channel_id\":\"3945\","
                + "\"user_id\":\"u-1083\"}}";
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE")
                .putExtra("method", "method_bind").putExtra("error_msg", 0)
                .putExtra("content", content.getBytes(StandardCharsets.UTF_8)));
        // Nothing is awaited here, so the main looper is drained to run the receiver before the
        // absence is asserted; without this, the null check would pass even if the broadcast had
        // not been handled yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.find("members", "channelId", "3945"));
    }
}
