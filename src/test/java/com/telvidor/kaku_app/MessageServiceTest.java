package com.telvidor.kaku_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The message poll the frame starts: the signed-in user's new messages become notifications. */
public class MessageServiceTest extends KakuAppTest {

    @Test
    public void theCoachsNewMessagesBecomeNotificationsOnce() throws Exception {
        openFrame("13800000002", "123456");
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
        MessageService service = Robolectric.buildService(MessageService.class, started).create().startCommand(0, 1).get();
        try {
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // his four unread messages: a request, two chats and a sport record
            await("notifications", () -> shadowOf(manager).getAllNotifications().size() == 4);
            // one notification each (1000 on); the service fills one Notification again for each message, so the
            // stand-in's manager, which keeps that object, shows the last one's sender and text on all
            for (int id = 1000; id < 1004; id++) {
                assertNotNull(shadowOf(manager).getNotification(id));
            }
            Notification last = shadowOf(manager).getNotification(1003);
            assertEquals("陈静", shadowOf(last).getContentTitle());
            assertEquals("明天的课几点开始？", shadowOf(last).getContentText());

            // the next poll brings only what came since
            JsonObject answer = new JsonObject();
            answer.addProperty("id", "9");
            answer.addProperty("type", "2");
            answer.addProperty("parent", "5");
            answer.addProperty("memberFrom", "4");
            answer.addProperty("memberTo", "2");
            answer.addProperty("content", "我九点到");
            answer.addProperty("status", 0);
            server.table("messages").add(answer);
            service.getServerMessage2();
            await("the new message", () -> "我九点到".equals(shadowOf(last).getContentText()));
            assertEquals(5, shadowOf(manager).getAllNotifications().size());
        } finally {
            stop(service);
        }
    }

    /** Ends the service's poll thread now (its onDestroy lets the thread finish its minute's sleep first). */
    private static void stop(MessageService service) throws Exception {
        Field field = MessageService.class.getDeclaredField("messageThread");
        field.setAccessible(true);
        MessageService.MessageThread thread = (MessageService.MessageThread) field.get(service);
        thread.isRunning = false;
        thread.interrupt();
    }
}
