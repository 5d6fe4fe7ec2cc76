/*
 * Replays a plain-text script of Lua-style calls against a real AppActivity under Robolectric and
 * prints a transcript. After each script line, report drains the main looper and prints only what
 * is new since the previous report, tracked in the fields ending in Seen, so the output pairs each
 * call with its effects. Calls are found reflectively by name and argument count, and each
 * argument word is converted by its parameter type.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start, not part of the test run: does Android's and the Lua game's part and no more.
 * Robolectric creates, starts and resumes AppActivity; then each line of the file named by
 * -Dcalls is one Lua call, an AppActivity static method's name and its arguments, space-separated
 * (`back` presses the back key). It prints each call's return value, what reached Lua and each
 * toast, dialog, alarm and kill; at the end it pauses, stops and destroys the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private int luaCallsSeen;
    /**
     * The last toast, dialog and alarm printed are compared by identity, so the same object is
     * never printed twice.
     */
    private Toast toastSeen;
    private AlertDialog dialogSeen;
    private ShadowAlarmManager.ScheduledAlarm alarmSeen;
    /**
     * A kill is a one-time event, printed once.
     */
    private boolean killSeen;

    @Test
    public void start() throws Exception {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Reports what setup itself produced, before the first script line runs.
        report();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // A blank line splits into one empty word, which the check below skips along with
            // lines starting with #.
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("back")) {
                boolean handled = controller.get().onKeyDown(KeyEvent.KEYCODE_BACK,
                        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                System.out.println("  returned " + handled);
            } else {
                call(words);
            }
            report();
        }
        System.out.println("> (Android closes the activity)");
        // Runs pause, stop and destroy in order, as Android would when it closes the activity.
        controller.pause().stop().destroy();
        report();
    }

    private static void call(String[] words) throws Exception {
        for (Method method : AppActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // Only name and parameter count are compared, so of two overloads with the same count
            // the first one getMethods lists is called, and its types decide the conversions.
            if (!Modifier.isStatic(method.getModifiers()) || !method.getName().equals(words[0])
                    || types.length != words.length - 1) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String word = words[i + 1];
                // int words go through Integer.valueOf, which throws NumberFormatException on bad
                // input and ends the run. boolean words are true only for "true" in any case, and
                // every other word is passed as the String itself.
                args[i] = types[i] == int.class ? Integer.valueOf(word)
                        : types[i] == boolean.class ? Boolean.valueOf(word) : word;
            }
            // The receiver is null because the method is static; an exception inside the method
            // arrives wrapped in InvocationTargetException and stops the run.
            Object result = method.invoke(null, args);
            if (method.getReturnType() != void.class) {
                System.out.println("  returned " + result);
            }
            return;
        }
        System.out.println("  no such call: " + words[0] + " with " + (words.length - 1) + " arguments");
    }

    /** Prints what the game showed or handed on since the last report. */
    private void report() {
        // Runs work posted by the last call first, so the dialogs, toasts and Lua results it
        // posted are visible.
        shadowOf(Looper.getMainLooper()).idle();
        while (luaCallsSeen < Cocos2dxLuaJavaBridge.calls.size()) {
            System.out.println("  Lua: " + Cocos2dxLuaJavaBridge.calls.get(luaCallsSeen++));
        }
        // Only the latest toast is compared, so several toasts from one call print as the last
        // one.
        if (ShadowToast.getLatestToast() != toastSeen) {
            toastSeen = ShadowToast.getLatestToast();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (ShadowAlertDialog.getLatestAlertDialog() != dialogSeen) {
            dialogSeen = ShadowAlertDialog.getLatestAlertDialog();
            ShadowAlertDialog dialog = shadowOf(dialogSeen);
            System.out.println("  dialog: " + dialog.getTitle() + " / " + dialog.getMessage() + " ["
                    + dialogSeen.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                    + dialogSeen.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        // Alarms are left scheduled here, so the same alarm is seen again on each report and is
        // printed only once because of alarmSeen.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        if (alarm != null && alarm != alarmSeen) {
            alarmSeen = alarm;
            System.out.println("  alarm in " + (alarm.getTriggerAtMs() - ShadowSystem.currentTimeMillis()) + " ms: "
                    + shadowOf(alarm.operation).getSavedIntent());
        }
        if (!killSeen && ShadowProcess.wasKilled(Process.myPid())) {
            killSeen = true;
            System.out.println("  process killed");
        }
    }
}
