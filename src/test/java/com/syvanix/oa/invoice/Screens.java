package com.syvanix.oa.invoice;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the invoice and business card tests share: the way in from the main screen, the view of a
 * list row and the pictures that the camera hands over, QR codes drawn with zxing.
 */
final class Screens {

    private Screens() {
    }

    /** Logs in and taps the tab of the given name on the main screen. */
    static Activity openTab(AppDriver driver, String mobile, String password, String tab) {
        Activity main = driver.loginAs(mobile, password);
        ViewGroup bar = main.findViewById(R.id.main_tab_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (tab.contentEquals(((TextView) bar.getChildAt(i)).getText())) {
                bar.getChildAt(i).performClick();
            }
        }
        driver.waitFor(() -> false, 1000);
        return main;
    }

    /**
     * Waits for the next screen of this app that the app starts and shows it; requests that go to
     * other apps (the system's permission screen) are passed over.
     */
    static Activity next(AppDriver driver, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        Activity shown = null;
        while (shown == null && System.currentTimeMillis() < end) {
            shown = driver.follow(end - System.currentTimeMillis());
        }
        return shown;
    }

    /** The view of the given id in the list row that shows the text. */
    static View inRow(AppDriver driver, String text, int id) {
        View view = find(driver.current.getWindow().getDecorView(), text);
        while (view != null && view.findViewById(id) == null) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no row shows " + text);
        }
        return view.findViewById(id);
    }

    static void clickInRow(AppDriver driver, String text, int id) {
        inRow(driver, text, id).performClick();
        driver.idle();
    }

    /** Clicks the button of the latest dialog that shows the text (its title may show it too). */
    static void dialogButton(AppDriver driver, String text) {
        List<View> found = new ArrayList<>();
        findAll(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, found);
        found.get(found.size() - 1).performClick();
        driver.idle();
    }

    /** Whether the latest dialog is showing and shows the text. */
    static boolean dialogShows(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        List<View> found = new ArrayList<>();
        findAll(dialog.getWindow().getDecorView(), text, found);
        return !found.isEmpty();
    }

    private static void findAll(View view, String text, List<View> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    static boolean shows(AppDriver driver, String text) {
        return driver.screenText().contains(text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A picture of white paper showing a QR code for each text, side by side. */
    static File qrPicture(File dir, String name, String... texts) throws Exception {
        int size = 360;
        BufferedImage image = new BufferedImage(size * texts.length + 40, size + 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int i = 0; i < texts.length; i++) {
            BitMatrix matrix = new QRCodeWriter().encode(texts[i], BarcodeFormat.QR_CODE, size - 40, size - 40,
                    Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    if (matrix.get(x, y)) {
                        image.setRGB(40 + i * size + x, 40 + y, 0x000000);
                    }
                }
            }
        }
        dir.mkdirs();
        File file = new File(dir, name);
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
        return file;
    }
}
