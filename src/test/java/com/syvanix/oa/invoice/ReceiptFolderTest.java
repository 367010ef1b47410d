/*
 * Drives the folder list under Robolectric through the shared AppDriver. Every test starts from a
 * fresh login on the 工作 tab, taps 发票夹 and waits for the seeded 差旅 folder before acting, then stops
 * the driver. Adding and renaming go through the save helper, which types the name, pauses, taps
 * save and waits for the screen to finish. driver.back() then returns to the list. Row actions use
 * Screens.clickInRow, which climbs from a view whose whole text matches up to the nearest ancestor
 * holding the given id.
 */
package com.syvanix.oa.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.invoice.activity.AddReceiptFolderActivity;
import com.syvanix.oa.features.invoice.activity.ReceiptFolderListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The invoice folders (发票夹 on the home tab): browse, add, rename and delete, with the checks of
 * the folder screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptFolderTest {

    /**
     * Each test gets its own driver, created in openFolders and stopped in tearDown.
     */
    private AppDriver driver;
    private ReceiptFolderListActivity folders;

    @Before
    public void openFolders() throws Exception {
        driver = new AppDriver();
        Screens.openTab(driver, "13800000001", "123456", "工作");
        driver.clickItem("发票夹");
        // A timed-out Screens.next returns null, which this cast lets through, so the wait below
        // is what catches a list that never opened.
        folders = (ReceiptFolderListActivity) Screens.next(driver, 3000);
        // The folder list fills asynchronously, so setup waits up to five seconds for a seeded
        // folder before any test reads the screen.
        assertTrue(driver.waitFor(() -> Screens.shows(driver, "差旅"), 5000));
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    /** Types the name on the add/rename screen, saves it and goes back to the list. */
    private void save(String name) {
        driver.type(R.id.edit_receipt_folder_name, name);
        // The save button takes one tap a second.
        driver.waitFor(() -> false, 1100);
        // The pause just before this click is what lets it count. Dropping the pause can leave the
        // screen open and the wait below run out.
        driver.click(R.id.btn_save);
        // Returns once the screen is finishing or after five seconds without asserting, so a
        // failed save only shows later as the name missing from the list.
        driver.waitFor(() -> driver.current.isFinishing(), 5000);
    }

    @Test
    public void addRenameAndDeleteAFolder() {
        // containsAll checks only that each string appears, not which row it sits in, so the
        // folders' order doesn't matter.
        assertTrue(driver.screenText().containsAll(java.util.List.of("发票夹", "默认", "494.50", "3笔消费", "差旅", "0.00", "0笔消费")));

        driver.click(R.id.lv_bottom);
        assertTrue(Screens.next(driver, 3000) instanceof AddReceiptFolderActivity);
        assertTrue(driver.screenText().contains("添加发票夹"));
        // The name is padded with spaces. clickInRow below matches a TextView's whole text, so it
        // finds 会议 only if the app trims the name.
        save("  会议  ");
        driver.back();
        assertTrue(driver.waitFor(() -> Screens.shows(driver, "会议"), 5000));

        Screens.clickInRow(driver, "会议", R.id.menu_rename);
        Screens.next(driver, 3000);
        assertTrue(driver.screenText().containsAll(java.util.List.of("发票夹重命名", "会议")));
        save("培训");
        driver.back();
        // Requiring the old name to be gone catches a rename that added a second folder instead of
        // replacing the first.
        assertTrue(driver.waitFor(() -> Screens.shows(driver, "培训") && !Screens.shows(driver, "会议"), 5000));

        Screens.clickInRow(driver, "培训", R.id.menu_delete);
        // dialogButton taps the last view with this text, so a dialog title that also reads 删除
        // isn't the one clicked.
        Screens.dialogButton(driver, "删除");
        assertTrue(driver.waitFor(() -> !Screens.shows(driver, "培训"), 5000));
        assertTrue(Screens.shows(driver, "差旅"));
    }

    @Test
    public void folderNameMustBeGivenAndNewAndAFolderWithAReimbursedInvoiceStays() {
        driver.click(R.id.lv_bottom);
        Screens.next(driver, 3000);
        // With an empty name the save button starts disabled.
        assertFalse(driver.current.findViewById(R.id.btn_save).isEnabled());
        driver.type(R.id.edit_receipt_folder_name, "   ");
        driver.click(R.id.btn_save);
        // Typing spaces enables the button, but save treats a blank name as empty and only toasts.
        assertEquals("请输入发票夹名称", driver.lastToast());
        // Waits out the one-tap-a-second guard so the next save isn't dropped.
        driver.waitFor(() -> false, 1100);
        // 差旅 already exists, so this save fails with a toast and the add screen stays open.
        driver.type(R.id.edit_receipt_folder_name, "差旅");
        driver.click(R.id.btn_save);
        assertTrue(driver.waitForToast("发票夹添加失败,请重试", 5000));
        assertFalse(driver.current.isFinishing());
        // The failed save leaves the add screen open, so the test finishes it itself before going
        // back.
        driver.current.finish();
        driver.back();

        // The lookup finds the first TextView reading 发票夹 and climbs to the nearest ancestor that
        // holds menu_delete.
        Screens.clickInRow(driver, "发票夹", R.id.menu_delete);
        // 再想想 dismisses the dialog without deleting, so the delete is asked for again and then
        // confirmed.
        Screens.dialogButton(driver, "再想想");
        Screens.clickInRow(driver, "发票夹", R.id.menu_delete);
        Screens.dialogButton(driver, "删除");
        assertTrue(driver.waitForToast("发票夹中有已报销的发票，不能删除", 5000));
        assertTrue(Screens.shows(driver, "发票夹"));
    }
}
