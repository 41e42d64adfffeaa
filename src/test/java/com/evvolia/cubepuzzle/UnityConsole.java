/*
 * Plays one Robolectric test: main runs it through JUnitCore, and console starts the activity and
 * then reads commands until standard input ends. Each command is either a lifecycle step on the
 * ActivityController or goes to call, which finds the method by reflection and converts the rest
 * of the line into its arguments. After each command, report prints only what changed since the
 * previous report, which it remembers in the last* fields.
 */
package com.evvolia.cubepuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: Cubepuzzle under Robolectric, with Unity's scripts played from standard input, one
 * call a line. "NAME ARGS" calls the activity's method NAME, "Class.NAME ARGS" a static method of
 * that project class; "pause" and "resume" send the activity to the background and back. Every
 * UnitySendMessage is printed as object.method(message); so are what the calls return, the screens
 * that open, the ad slots shown, and the toasts and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityConsole {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityConsole.class);
        // Prints each failure's trace, then exits with 0 only when the console test passed.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * These hold what report printed last. Toasts and dialogs are compared by identity and the ad
     * line by equality, so nothing is printed twice.
     */
    private Toast lastToast;
    private Dialog lastDialog;
    private String lastAds;

    @Test
    public void console() throws Exception {
        Phone.reset();
        ActivityController<Cubepuzzle> controller = Phone.start(null);
        Cubepuzzle activity = controller.get();
        report(activity);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                if (line.equals("pause")) controller.pause();
                else if (line.equals("resume")) controller.resume();
                else call(activity, line);
                // This is skipped when the command throws, but the report below still runs.
                Phone.settle(activity);
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            report(activity);
        }
    }

    /** Calls a method as AndroidJavaObject.Call and CallStatic do, converting the words to its parameters. */
    private static void call(Cubepuzzle activity, String line) throws Exception {
        String[] head = line.split(" ", 2);
        String name = head[0];
        Class<?> owner = Cubepuzzle.class;
        Object target = activity;
        // The last dot splits the class from the method, so "util.Foo.bar" calls bar of class
        // util.Foo. A leading dot does not split.
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            owner = projectClass(name.substring(0, dot));
            // A null target makes this a static call. Naming an instance method this way makes
            // invoke throw NullPointerException.
            target = null;
            name = name.substring(dot + 1);
        }
        Method method = null;
        // Only methods the class itself declares count. Among overloads, the last one in
        // getDeclaredMethods order wins, and that order is unspecified.
        for (Method m : owner.getDeclaredMethods()) {
            if (m.getName().equals(name)) method = m;
        }
        if (method == null) throw new NoSuchMethodException(line);
        Class<?>[] types = method.getParameterTypes();
        // The split stops at types.length words, so the last parameter takes the rest of the line:
        // for parameters (int, String), "move 3 a b" gives 3 and "a b".
        String[] words = types.length == 0 ? new String[0] : (head.length > 1 ? head[1] : "").split(" ", types.length);
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // A missing word becomes "", which makes parseInt and parseLong throw. parseBoolean
            // gives true only for "true" in any letter case, and parameters of any other type get
            // the word as a String.
            String word = i < words.length ? words[i] : "";
            args[i] = types[i] == int.class ? (Object) Integer.parseInt(word)
                    : types[i] == long.class ? (Object) Long.parseLong(word)
                    : types[i] == boolean.class ? (Object) Boolean.parseBoolean(word) : word;
        }
        method.setAccessible(true);
        Object result = method.invoke(target, args);
        if (method.getReturnType() != void.class) System.out.println("= " + result);
    }

    private static Class<?> projectClass(String name) throws ClassNotFoundException {
        // The first package that has the class wins; the empty prefix lets fully qualified names
        // through.
        for (String pkg : new String[] {"com.evvolia.cubepuzzle.", "com.evvolia.util.", ""}) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    private void report(Cubepuzzle activity) {
        List<String> screens = new ArrayList<>();
        // Each intent is consumed, so each screen prints only once. Adding at the front reverses
        // the order in which they come out.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            screens.add(0, "screen: " + intent.toUri(0));
        }
        screens.forEach(System.out::println);
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // One word is written per child of the content view, and INVISIBLE and GONE both read as
        // hidden. With the banner shown and the middle slot gone, the line is "ad slots (banner,
        // middle): shown hidden". It prints whenever it differs from the last one, so it always
        // prints at the first report.
        ViewGroup content = activity.findViewById(android.R.id.content);
        StringBuilder ads = new StringBuilder("ad slots (banner, middle):");
        for (int i = 0; i < content.getChildCount(); i++) {
            ads.append(content.getChildAt(i).getVisibility() == View.VISIBLE ? " shown" : " hidden");
        }
        if (!ads.toString().equals(lastAds)) System.out.println(lastAds = ads.toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("dialog: " + shadowOf(dialog).getMessage());
        }
    }
}
