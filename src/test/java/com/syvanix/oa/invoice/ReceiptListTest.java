/*
 * Works on one folder's invoice list. Setup logs in, opens the folder list, taps the row counted
 * 3笔消费 and waits for the 300.00 invoice, so every test starts on that list screen. Invoices are
 * ticked through the check box in the row showing their amount, and the footer count and total are
 * read by view id. Screens the list starts (detail, picture preview, transfer, web page) are
 * caught with Screens.next. They are left with finish() or the app's own save, followed by
 * driver.back() to return to the list.
 */
package com.syvanix.oa.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.invoice.activity.ReceiptDetailActivity;
import com.syvanix.oa.features.invoice.activity.ReceiptImageActivity;
import com.syvanix.oa.features.invoice.activity.ReceiptListActivity;
import com.syvanix.oa.features.invoice.activity.ReceiptTransferActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A folder's invoices (the seeded 发票夹: 128.50 and 66.00, reimbursed, in March, 300.00 in April):
 * selection and totals, an invoice and its picture, moving, deleting and reimbursing.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptListTest {

    private AppDriver driver;
    /**
     * Kept so the transfer test can finish the list screen itself and check the folder list behind
     * it.
     */
    private Activity list;

    @Before
    public void openFolder() throws Exception {
        driver = new AppDriver();
        Screens.openTab(driver, "13800000001", "123456", "工作");
        driver.clickItem("发票夹");
        Screens.next(driver, 3000);
        // Not asserted. It only lets the folder list load before its row is tapped.
        driver.waitFor(() -> Screens.shows(driver, "差旅"), 5000);
        // The folder is picked by its count text, so the tap lands on the folder holding three
        // invoices.
        driver.clickItem("3笔消费");
        list = Screens.next(driver, 3000);
        assertTrue(list instanceof ReceiptListActivity);
        assertTrue(driver.waitFor(() -> Screens.shows(driver, "300.00"), 5000));
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    private void tick(String amount) {
        // Toggles rather than sets: ticking 66.00 after 全选 takes the count from three to two.
        Screens.clickInRow(driver, amount, R.id.lv_cb_receipt);
    }

    private String text(int id) {
        // Throws if the id is absent from the current screen or isn't a TextView.
        return ((TextView) driver.current.findViewById(id)).getText().toString();
    }

    @Test
    public void selectedInvoicesAreTotalledAndReimbursedThroughTheWebPage() {
        // Invoices are grouped by month, each group headed by its spending; 194.50 is 128.50 +
        // 66.00.
        assertTrue(driver.screenText().containsAll(List.of("2024.04", "支出300.00元", "2024.03", "支出194.50元",
                "拍照时间：2024.03.06", "增值税专用发票")));
        driver.clickItem("全选");
        // 全选 ticks all three: 128.50 + 66.00 + 300.00 = 494.50.
        assertEquals("共3张", text(R.id.tv_all_receipt_count));
        assertEquals("494.50", text(R.id.tv_all_receipt_total));
        driver.clickItem("报销");
        // The reimbursed 66.00 is in the selection, so 报销 is refused with this toast and no screen
        // opens.
        assertEquals("您选择的发票中含有已报销的发票，请移除该发票", driver.lastToast());

        // Unticking 66.00 leaves two invoices and 494.50 - 66.00 = 428.50.
        tick("66.00");
        assertEquals("共2张", text(R.id.tv_all_receipt_count));
        assertEquals("428.50", text(R.id.tv_all_receipt_total));
        driver.clickItem("报销");
        Activity page = Screens.next(driver, 3000);
        assertTrue(page instanceof H5ContainerActivity);
        String url = ((H5ModuleResponse.Module) page.getIntent().getParcelableExtra("H5Module")).getWebUrl();
        // The selected ids go into the URL's hash query as a JSON array, here 3 then 1, followed
        // by the token. Only the prefix is compared, so the token's value doesn't matter.
        assertTrue(url, url.startsWith(driver.server.url() + "#/mobile/submitInvoiceM?&invoiceIds=[{\"id\":\"3\"},{\"id\":\"1\"}]&token="));
    }

    @Test
    public void anInvoiceOpensWithItsPictureAndAChangeIsSaved() {
        driver.clickItem("128.50");
        Activity detail = Screens.next(driver, 3000);
        assertTrue(detail instanceof ReceiptDetailActivity);
        // The detail loads asynchronously, so the title and amount are awaited together.
        assertTrue(driver.waitFor(() -> Screens.shows(driver, "发票详情") && Screens.shows(driver, "128.50"), 5000));
        assertEquals("发票夹", text(R.id.tv_detail_receipt_folder));
        assertEquals("2024年3月5日", text(R.id.tv_detail_receipt_time));

        // Tapping the picture opens the preview; finishing it and calling back() returns the
        // driver to the detail.
        driver.click(R.id.img_receipt_pic);
        assertTrue(Screens.next(driver, 3000) instanceof ReceiptImageActivity);
        assertTrue(driver.screenText().contains("发票预览"));
        driver.current.finish();
        driver.back();

        // a new amount pasted over the whole old one takes its place
        EditText amount = driver.current.findViewById(R.id.tv_detail_receipt_amount);
        amount.getText().replace(0, amount.length(), "130.00");
        assertEquals("130.00", text(R.id.tv_detail_receipt_amount));
        driver.type(R.id.tv_detail_receipt_amount, "");
        driver.clickItem("保存");
        // Saving with an emptied amount only toasts and keeps the detail open.
        assertEquals("发票金额不能为空", driver.lastToast());
        driver.type(R.id.tv_detail_receipt_amount, "138.50");
        driver.clickItem("保存");
        // A valid amount saves and finishes the detail.
        assertTrue(driver.waitFor(detail::isFinishing, 5000));
        driver.back();
        // The list reloads with the new amount, and its month's total becomes 138.50 + 66.00 =
        // 204.50.
        assertTrue(driver.waitFor(() -> Screens.shows(driver, "138.50") && Screens.shows(driver, "支出204.50元"), 5000));
    }

    @Test
    public void selectedInvoicesMoveToTheFolderChosen() {
        driver.clickItem("转移");
        // With nothing ticked, 转移 only toasts and opens no screen.
        assertEquals("请选择要转移的发票", driver.lastToast());
        tick("128.50");
        driver.clickItem("转移");
        assertTrue(Screens.next(driver, 3000) instanceof ReceiptTransferActivity);
        driver.waitFor(() -> Screens.shows(driver, "差旅"), 5000);
        // rightBtn confirms the transfer; with no folder chosen it only toasts.
        driver.click(R.id.rightBtn);
        assertEquals("请选择发票夹", driver.lastToast());
        driver.clickItem("差旅");
        driver.click(R.id.rightBtn);
        driver.back();
        // The moved invoice leaves this list, while the one not ticked stays.
        assertTrue(driver.waitFor(() -> !Screens.shows(driver, "128.50") && Screens.shows(driver, "66.00"), 5000));

        // Finishing the list uncovers the folder list, where 差旅 now counts one invoice with a
        // total of 128.50.
        list.finish();
        driver.back();
        assertTrue(driver.waitFor(() -> Screens.shows(driver, "1笔消费") && Screens.shows(driver, "128.50"), 5000));
    }

    @Test
    public void selectedInvoicesAreDeletedButNotOnesReimbursed() {
        driver.clickItem("删除");
        assertEquals("请选择要删除的发票", driver.lastToast());
        tick("300.00");
        driver.clickItem("删除");
        // 再想想 cancels, so the ticked 300.00 is still listed.
        Screens.dialogButton(driver, "再想想");
        assertTrue(Screens.shows(driver, "300.00"));
        driver.clickItem("删除");
        Screens.dialogButton(driver, "删除");
        assertTrue(driver.waitFor(() -> !Screens.shows(driver, "300.00"), 5000));

        tick("66.00");
        driver.clickItem("删除");
        Screens.dialogButton(driver, "删除");
        // A reimbursed invoice is refused, and the toast counts how many were refused.
        assertTrue(driver.waitForToast("1张已报销的发票不能删除", 5000));
        assertTrue(driver.waitFor(() -> Screens.shows(driver, "66.00"), 5000));
        // The earlier delete stands; the refusal doesn't bring 300.00 back.
        assertFalse(Screens.shows(driver, "300.00"));
    }
}
