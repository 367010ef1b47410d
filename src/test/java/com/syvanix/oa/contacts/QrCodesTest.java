/*
 * Logs the driver in, mounts shared storage and clears earlier toasts before each test, and stops
 * the driver after. Each test reaches a QR screen, reads the code back from the image view's
 * bitmap with zxing, then saves the picture and shares it. The personal card must link to a page
 * naming the user, the card editor must keep a hidden field hidden after saving and reopening, and
 * the group code must carry the group id in an AES-encrypted payload behind a fixed prefix. The
 * helpers find rows of the editor's list by text and decode the QR drawn on screen.
 */
package com.syvanix.oa.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PathUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.activity.ChatDetailActivity;
import com.syvanix.oa.features.rongyunim.RongyunIMChatActivity;
import com.syvanix.oa.features.share.ShareFriendListActivity;
import com.syvanix.oa.relationship.group.activity.GroupQrCodeActivity;
import com.syvanix.oa.relationship.group.activity.PersonQrCodeActivity;
import com.syvanix.oa.relationship.group.activity.PersonQrCodeEditActivity;
import com.syvanix.oa.utils.EncryptConst;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.File;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * My QR business card, its editor, and a group's QR code: the code shown, saved and shared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
// the card is drawn as the phone draws it, so that the saved picture holds it
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodesTest {

    private AppDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver();
        // Account 13800000002 is 李娜, user id 10002, which the card below shows and encodes.
        driver.loginAs("13800000002", "654321");
        // the phone's shared storage, where pictures are saved
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the server settings screen's own 保存成功 is not what these tests wait for
        ShadowToast.reset();
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    @Test
    public void myQrCardLinksToMyCardAndIsSavedAndShared() throws Exception {
        driver.click(R.id.img_account);
        driver.click(R.id.rl_barcode);
        assertTrue(driver.follow(3000) instanceof PersonQrCodeActivity);
        // The card shows the user's name, title, company and phone number.
        assertTrue(driver.screenText().containsAll(java.util.Arrays.asList("李娜", "经理", "示例贸易有限公司", "13800000002")));
        String link = decode(R.id.iv_code);
        // The link carries the id as Base64 without line breaks and then URL-encoded: the 5 bytes
        // of 10002 give 8 Base64 characters ending in one '=' pad, which URL encoding turns into
        // %3D.
        String userId = URLEncoder.encode(Base64.encodeToString("10002".getBytes(), Base64.NO_WRAP));
        assertTrue(link, link.contains("teamLinkH5/#/yingjiangCard?") && link.contains("userId=" + userId));

        driver.click(R.id.tv_share);
        Intent share = shadowOf(driver.app()).getNextStartedActivity();
        // Sharing may go through a system chooser, whose EXTRA_INTENT holds the real share intent.
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) {
            share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        // The shared text is the same link the QR code holds.
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));

        driver.click(R.id.tv_save);
        // Saving the picture can take time, so the toast is awaited for up to 10 s.
        assertTrue(driver.waitForToast("保存成功", 10000));
        // Exactly one file in the pictures folder: the saved card.
        assertEquals(1, new File(PathUtils.getExternalPicturesPath()).list().length);
    }

    @Test
    public void theCardEditorKeepsWhatIsShown() {
        // nothing in the app opens the card editor: started as its caller would
        driver.show(new Intent(driver.app(), PersonQrCodeEditActivity.class));
        // the saved card shows the e-mail: its row is checked once the card has loaded
        assertTrue(driver.waitFor(() -> checked("邮箱"), 3000));
        // Clicking the row unchecks the e-mail, and after idle the preview hides the e-mail field.
        row("邮箱").performClick();
        driver.idle();
        assertEquals(View.GONE, driver.current.findViewById(R.id.tv_email).getVisibility());
        // The right button saves the choice; the editor then finishes and shows 保存成功.
        driver.click(R.id.rightBtn);
        assertTrue(driver.waitFor(() -> driver.current.isFinishing(), 3000));
        assertTrue(driver.waitForToast("保存成功", 3000));

        // A fresh editor has to load the saved card again to show what it holds.
        driver.show(new Intent(driver.app(), PersonQrCodeEditActivity.class));
        // once loaded (the department is shown), the e-mail stays off
        assertTrue(driver.waitFor(() -> checked("部门"), 3000));
        // The department row being checked means the card has loaded, so an unchecked e-mail row
        // is the saved choice and not an empty list.
        assertFalse(checked("邮箱"));
        assertEquals(View.GONE, driver.current.findViewById(R.id.tv_email).getVisibility());
    }

    @Test
    public void aGroupsQrCodeCarriesTheGroupAndIsSavedAndShared() throws Exception {
        TextMessage content = TextMessage.obtain("请看群公告");
        content.setUserInfo(new UserInfo("10004", "赵强", null));
        // A group message from 10004 puts conversation g101 on the list, titled by its id.
        RongIMClient.getInstance().receiveMessage(Message.obtain("g101", Conversation.ConversationType.GROUP, content), "10004");
        driver.idle();
        driver.clickItem("g101");
        assertTrue(driver.follow(3000) instanceof RongyunIMChatActivity);
        driver.click(R.id.rightBtn);
        assertTrue(driver.follow(3000) instanceof ChatDetailActivity);
        // Waits for the member list, with 李娜, to load; the result is ignored.
        driver.waitFor(() -> driver.screenText().contains("李娜"), 3000);
        driver.click(R.id.group_barcode_ll);
        assertTrue(driver.follow(3000) instanceof GroupQrCodeActivity);

        String code = decode(R.id.iv_code);
        // The group code is a fixed prefix followed by a Base64 payload.
        assertTrue(code, code.startsWith("oalite/q/"));
        Cipher aes = Cipher.getInstance(EncryptConst.AES_TRANS);
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(EncryptConst.AES_KEY, "AES"), new IvParameterSpec(EncryptConst.AES_KEY));
        // Strips the prefix, Base64-decodes the rest and decrypts it with the transformation and
        // key from EncryptConst, whose key bytes also serve as the IV.
        String group = new String(aes.doFinal(Base64.decode(code.substring("oalite/q/".length()), Base64.DEFAULT)));
        assertTrue(group, group.contains("g101"));

        driver.click(R.id.btn_save);
        assertTrue(driver.waitForToast("保存成功", 10000));
        // The saved group code is the only file in the pictures folder.
        assertEquals(1, new File(PathUtils.getExternalPicturesPath()).list().length);
        driver.click(R.id.btn_share);
        // A one-element array lets the lambda below hand out the intent it finds.
        Intent[] share = new Intent[1];
        // Each poll takes the next started intent off the queue, so implicit ones without a
        // component are dropped until the explicit share screen's intent turns up.
        assertTrue(driver.waitFor(() -> (share[0] = shadowOf(driver.app()).getNextStartedActivity()) != null
                && share[0].getComponent() != null, 5000));
        assertEquals(ShareFriendListActivity.class.getName(), share[0].getComponent().getClassName());
        assertEquals("image/*", share[0].getType());
    }

    /** Whether the row of the card editor's list of what the card shows is checked. */
    private boolean checked(String name) {
        // False while the row is not laid out; the name view's selected state is what marks the
        // row checked.
        View row = row(name);
        return row != null && row.findViewById(R.id.tv_name).isSelected();
    }

    /** The row of the card editor's list of what the card shows, or null before it shows. */
    private View row(String item) {
        RecyclerView rows = driver.current.findViewById(R.id.rv_show);
        // Scans only the rows the RecyclerView has laid out, so a row not yet laid out gives null.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_name);
            // contentEquals compares against the CharSequence without converting it to a String
            // first.
            if (item.contentEquals(name.getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the QR code the screen draws into the image view and reads it with zxing. */
    private String decode(int imageId) throws Exception {
        ImageView image = driver.current.findViewById(imageId);
        // The screen sets the bitmap later, so this waits up to 5 s for a BitmapDrawable to
        // appear.
        assertTrue(driver.waitFor(() -> image.getDrawable() instanceof BitmapDrawable, 5000));
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Copies the pixels row by row with the width as stride; a 300 by 300 bitmap fills 90,000
        // ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // Binarizes the luminance and decodes with every format zxing knows; no code found throws
        // and fails the test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
