/*
 * Loads a typeface from a file in the system font directory into the shared static field tf, and
 * applies it to one TextView or to every TextView nested inside a ViewGroup. Both apply methods
 * call init first, which re-reads the file on every call. If no typeface is available, they log an
 * error and leave the views unchanged. setCurrentFont replaces tf with a typeface built from any
 * named file in the same directory.
 */
package com.elraro.setting.systemupgradesetting.ui;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elraro.setting.Debugger;

import java.io.File;

/**
 * 字体设置, 字体文件从系统字体目录加载
 */
public class LoaderFonts {
    /**
     * The trailing slash is needed because file names are appended directly, giving for example
     * "/system/fonts/child.ttf".
     */
    private static final String SYSTEM_FONTS_DIR = "/system/fonts/";

    /**
     * 加载的字体是儿童字体
     */
    public static String CHILD_FONT = "child.ttf";
    /**
     * Shared by every method here; it stays null until a font file has been loaded.
     */
    public static Typeface tf = null;

    /**
     * 设置为儿童字体
     * @return 字体是否可用
     */
    public static boolean init() {
        String fontPath = SYSTEM_FONTS_DIR + CHILD_FONT;
        File f = new File(fontPath);
        if (f.exists()) {
            tf = Typeface.createFromFile(f);
        }
        // The result reflects tf rather than this call alone, so a typeface loaded by an earlier
        // call also counts as available.
        return (tf != null);
    }

    /**
     * 改变某个{@code TextView}的字体
     */
    public static void changeViewFonts(TextView tv) {
        if (LoaderFonts.init()) {
            tv.setTypeface(tf);
        } else {
            Debugger.e(" init Typeface failed...");
        }
    }

    /**
     * 改变容器的字体
     */
    public static void changeViewFonts(ViewGroup vg) {
        if (LoaderFonts.init()) {
            // Only direct children are handled in this loop; children of nested containers are
            // reached through the recursive call below.
            for (int i = 0; i < vg.getChildCount(); i++) {
                View view = vg.getChildAt(i);
                if (view instanceof TextView) {
                    ((TextView)view).setTypeface(tf);
                } else if (view instanceof Button) {
                    ((Button)view).setTypeface(tf);
                } else if (view instanceof EditText) {
                    ((EditText)view).setTypeface(tf);
                } else if (view instanceof ViewGroup) {
                    // Recursion descends to any depth, reusing the tf already loaded, although
                    // init runs again for each nested container.
                    changeViewFonts((ViewGroup)view);
                }
            }
        } else {
            Debugger.e(" init Typeface failed...");
        }
    }

    @Deprecated
    public static boolean setCurrentFont(String font) {
        boolean result = false;
        String fontPath = SYSTEM_FONTS_DIR + font;
        File f = new File(fontPath);
        if (f.exists()) {
            tf = Typeface.createFromFile(f);
            result = true;
        } else {
            // A missing file clears the shared typeface, so other code sees no font until a later
            // load succeeds.
            tf = null;
        }
        return result;
    }
}
