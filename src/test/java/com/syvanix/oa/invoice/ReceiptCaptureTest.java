/*
 * Grants camera and storage permissions, logs in with account 13800000001, opens the invoice
 * folder list from the 工作 tab and waits for the 差旅 folder before each test. A system property
 * points the camera at a generated picture holding invoice QR codes, and tearDown clears it so no
 * later test takes the same picture. Tests cover one invoice taken with the camera and saved into
 * its folder, two picked together from the gallery and saved into a folder chosen afterwards, and
 * the refusals for a picture with no code, a missing amount, an impossible date and an invoice
 * already saved.
 */
package com.syvanix.oa.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.jianjin.camera.widget.CameraContainer;
import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.invoice.activity.ReceiptDetailActivity;
import com.syvanix.oa.features.invoice.activity.ReceiptFolderListActivity;
import com.syvanix.oa.features.invoice.activity.ReceiptListActivity;
import com.syvanix.oa.features.invoice.activity.ReceiptMultiDetailActivity;
import com.syvanix.oa.features.invoice.activity.ReceiptPhotoActivity;
import com.syvanix.oa.features.invoice.activity.ReceiptTransferActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Capturing invoices: the camera or the gallery hands over a picture, the server reads the
 * invoices' QR codes, and the detail screens check and save what was read.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptCaptureTest {

    /** The QR of a VAT electronic invoice: kind 10, code, number, amount, date, check code. */
    static final String TAXI = "01,10,044032000211,20240517,86.40,20240517,71234567890123456789,A1B2";
    /**
     * Same layout with kind 04; its amount, 450.00, is added to the taxi's in the gallery test.
     */
    static final String HOTEL = "01,04,044032000311,30000001,450.00,20240520,81234567890123456789,C3D4";

    private AppDriver driver;

    @Before
    public void openFolders() throws Exception {
        driver = new AppDriver();
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.openTab(driver, "13800000001", "123456", "工作");
        driver.clickItem("发票夹");
        assertTrue(Screens.next(driver, 3000) instanceof ReceiptFolderListActivity);
        // Waits up to 5 s for the folder list; the result is ignored, and cameraOfFolder fails if
        // 差旅 never shows.
        driver.waitFor(() -> Screens.shows(driver, "差旅"), 5000);
    }

    @After
    public void tearDown() throws Exception {
        // Runs before stop so the property never outlives the test that set it.
        System.clearProperty(CameraContainer.PROPERTY_IMAGE);
        driver.stop();
    }

    private File picture(String name, String... qr) throws Exception {
        // Writes a picture into the app's cache holding one QR code per string; with none it has
        // no code at all.
        return Screens.qrPicture(driver.app().getCacheDir(), name, qr);
    }

    private String text(int id) {
        return ((TextView) driver.current.findViewById(id)).getText().toString();
    }

    /** Opens the folder of the given name and its camera. */
    private void cameraOfFolder(String folder) {
        driver.clickItem(folder);
        assertTrue(Screens.next(driver, 3000) instanceof ReceiptListActivity);
        driver.click(R.id.rightBtn);
        assertTrue(Screens.next(driver, 3000) instanceof ReceiptPhotoActivity);
    }

    @Test
    public void anInvoiceTakenWithTheCameraIsReadAndSavedInItsFolder() throws Exception {
        cameraOfFolder("差旅");
        // The camera returns this file as the photo instead of a real capture.
        System.setProperty(CameraContainer.PROPERTY_IMAGE, picture("taxi.jpg", TAXI).getPath());
        driver.click(R.id.camera_iv_take);
        // Reading the invoice goes through the server, hence up to 10 s.
        Activity detail = Screens.next(driver, 10000);
        assertTrue(detail instanceof ReceiptDetailActivity);
        assertEquals("新增发票", text(R.id.headTxt));
        assertEquals("差旅", text(R.id.tv_detail_receipt_folder));
        assertEquals("增值税电子普通发票", text(R.id.tv_receipt_lx));
        assertEquals("86.40", text(R.id.tv_detail_receipt_amount));
        // The date field of the code, 20240517, is shown as 2024年5月17日.
        assertEquals("2024年5月17日", text(R.id.tv_detail_receipt_time));

        driver.clickItem("保存");
        assertTrue(driver.waitFor(detail::isFinishing, 5000));
        driver.back();
        assertTrue(driver.waitFor(() -> Screens.shows(driver, "86.40"), 5000));
        // Listed by the month it was photographed in.
        String month = new SimpleDateFormat("yyyy.MM").format(new Date());
        // A folder entry shows the month as yyyy.MM together with the amount spent and the invoice
        // kind.
        assertTrue(driver.screenText().containsAll(List.of(month, "支出86.40元", "增值税电子普通发票")));
    }

    @Test
    public void severalInvoicesPickedFromTheGalleryAreSavedTogetherInTheFolderChosen() throws Exception {
        driver.click(R.id.rightBtn);
        Activity camera = Screens.next(driver, 3000);
        // Switches the camera to several-invoice mode before opening the gallery.
        driver.click(R.id.rb_duo_x);
        driver.click(R.id.camera_iv_picture);
        Intent pick = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery hands back the picture chosen.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("two.png", TAXI, HOTEL))));
        Activity multi = Screens.next(driver, 10000);
        assertTrue(multi instanceof ReceiptMultiDetailActivity);
        // The multi-detail screen pages through the invoices read, starting at the first of two.
        assertEquals("1/2", text(R.id.headTxt));

        driver.clickItem("保存");
        // The camera was opened from the folder list, not from a folder, so no folder is set and
        // saving is refused.
        assertEquals("请选择发票夹", driver.lastToast());

        driver.click(R.id.rl_receipt_folder);
        assertTrue(Screens.next(driver, 3000) instanceof ReceiptTransferActivity);
        driver.waitFor(() -> Screens.shows(driver, "差旅"), 5000);
        driver.clickItem("差旅");
        // The right button confirms 差旅, and back returns to the detail screen, now showing it.
        driver.click(R.id.rightBtn);
        driver.back();
        assertEquals("差旅", text(R.id.tv_detail_receipt_folder));
        driver.clickItem("保存");
        assertTrue(driver.waitFor(multi::isFinishing, 5000));

        driver.back();
        driver.waitFor(() -> Screens.shows(driver, "2笔消费"), 5000);
        // Both invoices are in the folder: 86.40 plus 450.00 is 536.40.
        assertTrue(driver.screenText().contains("536.40"));
    }

    @Test
    public void anUnreadablePictureOrAWrongEntryIsRefusedWithTheAppsMessage() throws Exception {
        cameraOfFolder("差旅");
        // A picture with no QR code, so nothing can be read.
        System.setProperty(CameraContainer.PROPERTY_IMAGE, picture("blank.png").getPath());
        driver.click(R.id.camera_iv_take);
        assertTrue(driver.waitFor(() -> Screens.dialogShows("未检测到可识别的票据"), 10000));
        Screens.dialogButton(driver, "继续使用");
        // Choosing to go on anyway opens an empty detail screen.
        Activity detail = Screens.next(driver, 3000);
        assertTrue(detail instanceof ReceiptDetailActivity);

        driver.clickItem("保存");
        assertEquals("发票金额不能为空", driver.lastToast());
        driver.type(R.id.tv_detail_receipt_amount, "86.40");
        // 2024 has no 30 February, so the date is refused.
        driver.type(R.id.tv_detail_receipt_time, "2024年2月30日");
        driver.clickItem("保存");
        assertEquals("发票日期格式不正确", driver.lastToast());
        // 2024 is a leap year, so 29 February is accepted.
        driver.type(R.id.tv_detail_receipt_time, "2024年2月29日");
        driver.clickItem("保存");
        assertTrue(driver.waitFor(detail::isFinishing, 5000));

        // The same invoice twice: the server's answer is shown.
        driver.back();
        driver.click(R.id.rightBtn);
        Screens.next(driver, 3000);
        System.setProperty(CameraContainer.PROPERTY_IMAGE, picture("taxi.jpg", TAXI).getPath());
        driver.click(R.id.camera_iv_take);
        Activity first = Screens.next(driver, 10000);
        driver.clickItem("保存");
        driver.waitFor(first::isFinishing, 5000);
        driver.back();
        driver.click(R.id.rightBtn);
        Screens.next(driver, 3000);
        // The property still points at the taxi picture, so the same invoice is taken a second
        // time.
        driver.click(R.id.camera_iv_take);
        Screens.next(driver, 10000);
        driver.clickItem("保存");
        // The second save of the same invoice is refused with the server's message.
        assertTrue(driver.waitForToast("该发票已存在", 5000));
    }
}
