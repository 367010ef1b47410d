/*
 * Exercises the business card list, reached from the account drawer. Each test logs in through
 * openCards, which taps the account icon on the message fragment and then the card entry on the
 * account fragment, and waits for a named card. Row buttons go through Screens.clickInRow and row
 * menus through driver.clickInPopup. Screens of the app are caught with Screens.next. Intents
 * aimed at other apps (dialer, share, contacts, camera, crop) are read back from Robolectric's
 * shadow application and never run. Native graphics mode gives bitmaps real pixels, which matters
 * for the picture handed over in the scanned-card test.
 */
package com.syvanix.oa.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.businesscard.VCardDetailActivity;
import com.syvanix.oa.features.businesscard.VCardEditActivity;
import com.syvanix.oa.features.businesscard.VCardListActivity;
import com.syvanix.oa.features.main.FragmentAccountNew;
import com.syvanix.oa.features.rongyunim.fragment.FragmentRongyunMessage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The business cards (名片夹, "我的名片" in the account drawer): browse, view, edit, delete, save to
 * the phone's contacts, share, call, search, the user's own card, and a card scanned with the
 * camera that the OCR domain reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VCardTest {

    private AppDriver driver;
    /**
     * Set by openCards; the camera test delivers activity results to this screen directly through
     * its shadow.
     */
    private VCardListActivity cards;

    @Before
    public void setUp() throws Exception {
        // Only the driver is made here; each test logs in itself, since the tests use different
        // users.
        driver = new AppDriver();
    }

    /** Logs in and opens 我的名片 from the account drawer, and waits for the card that it names. */
    private void openCards(String mobile, String password, String card) {
        // The cast is needed to reach the support fragment manager that fragment() searches.
        FragmentActivity main = (FragmentActivity) driver.loginAs(mobile, password);
        // The account icon sits in the message fragment's view, and tapping it opens the drawer
        // holding the account fragment.
        fragment(main, FragmentRongyunMessage.class).getView().findViewById(R.id.img_account).performClick();
        // Gives the drawer half a second to open before its entry is tapped.
        driver.waitFor(() -> false, 500);
        fragment(main, FragmentAccountNew.class).getView().findViewById(R.id.rl_my_card).performClick();
        // A timeout yields null, which the cast lets through; the wait below then fails instead.
        cards = (VCardListActivity) Screens.next(driver, 3000);
        assertTrue(driver.waitFor(() -> Screens.shows(driver, card), 5000));
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the first added fragment of that type, or null, in which case the caller's
        // getView() throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) driver.current.findViewById(id)).getText().toString();
    }

    /** The OK button of the latest MaterialDialog. */
    private void confirm() {
        driver.clickInDialog("确定");
    }

    @Test
    public void cardsAreListedViewedEditedAndDeleted() {
        openCards("13800000001", "123456", "刘洋");
        // The seeded user has two cards, and the phone is shown with its 电话： label.
        assertTrue(driver.screenText().containsAll(List.of("名片夹", "陈明", "销售经理", "蓝海贸易有限公司", "电话：13911112222",
                "刘洋", "技术总监", "星辰软件有限公司")));

        // menu is the row's overflow button; its 编辑 entry opens the editor.
        Screens.clickInRow(driver, "刘洋", R.id.menu);
        driver.clickInPopup("编辑");
        Activity edit = Screens.next(driver, 3000);
        assertTrue(edit instanceof VCardEditActivity);
        // The editor fills its fields asynchronously, so the old position is awaited before it is
        // overwritten.
        assertTrue(driver.waitFor(() -> "技术总监".equals(text(R.id.position)), 5000));
        driver.type(R.id.position, "首席技术官");
        driver.clickItem("保存");
        // Saving finishes the editor with a success toast, and the list reloads showing the new
        // position.
        assertTrue(driver.waitFor(edit::isFinishing, 5000));
        assertEquals("保存成功", driver.lastToast());
        driver.back();
        assertTrue(driver.waitFor(() -> Screens.shows(driver, "首席技术官"), 5000));

        Screens.clickInRow(driver, "刘洋", R.id.content);
        Activity detail = Screens.next(driver, 3000);
        assertTrue(detail instanceof VCardDetailActivity);
        // isMy must be false for a card from the list. The default of true makes a missing extra
        // fail.
        assertFalse(detail.getIntent().getBooleanExtra("isMy", true));
        detail.finish();
        driver.back();

        Screens.clickInRow(driver, "陈明", R.id.delete);
        // The row's delete asks for confirmation; only after 确定 does that card leave the list.
        confirm();
        assertTrue(driver.waitFor(() -> !Screens.shows(driver, "陈明"), 5000));
        assertEquals("删除成功", driver.lastToast());
        assertTrue(Screens.shows(driver, "刘洋"));
    }

    @Test
    public void aCardIsCalledSharedAndSavedToThePhonesContacts() {
        openCards("13800000001", "123456", "刘洋");
        Screens.clickInRow(driver, "陈明", R.id.call);
        Intent call = shadowOf(driver.app()).getNextStartedActivity();
        // The call button starts ACTION_VIEW on a tel: URI built from the card's phone; the intent
        // is only inspected.
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:13911112222", call.getDataString());

        Screens.clickInRow(driver, "陈明", R.id.menu);
        driver.clickInPopup("分享");
        Intent share = shadowOf(driver.app()).getNextStartedActivity();
        // 分享 starts an intent that wraps the actual share intent in EXTRA_INTENT, as a chooser
        // does, and the text is read from the wrapped one.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("陈明的名片，链接http://www.vcard-share.example", sent.getStringExtra(Intent.EXTRA_TEXT));

        Screens.clickInRow(driver, "刘洋", R.id.menu);
        driver.clickInPopup("存入通讯录");
        // A permission request of the list may start in between.
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda keep the intent it pulled. Intents other than the
        // insert are consumed and skipped until the insert appears.
        assertTrue(driver.waitFor(() -> (started[0] = shadowOf(driver.app()).getNextStartedActivity()) != null
                && Intent.ACTION_INSERT.equals(started[0].getAction()), 5000));
        Intent insert = started[0];
        // Name, phone and company reach the contacts insert screen as its standard extras.
        assertEquals("刘洋", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("13722223333", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("星辰软件有限公司", insert.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
    }

    @Test
    public void anEditNeedsNameMobilePositionAndCompany() {
        openCards("13800000001", "123456", "刘洋");
        Screens.clickInRow(driver, "陈明", R.id.menu);
        driver.clickInPopup("编辑");
        Activity edit = Screens.next(driver, 3000);
        // Not asserted; it only lets the editor load the card before fields are blanked.
        driver.waitFor(() -> "陈明".equals(text(R.id.name)), 5000);
        // Ids are kept as strings so each row pairs a field with the toast expected when that
        // field is blank.
        String[][] required = {{"" + R.id.name, "姓名不能为空"}, {"" + R.id.mobile, "手机号不能为空"},
                {"" + R.id.position, "职位不能为空"}, {"" + R.id.companyName, "公司名称不能为空"}};
        // Each field in turn is set to spaces, so the check must trim. Save has to toast that
        // field's message, and the old text goes back before the next field, so only one field is
        // blank at a time.
        for (String[] field : required) {
            int id = Integer.parseInt(field[0]);
            String before = text(id);
            driver.type(id, "  ");
            driver.clickItem("保存");
            assertEquals(field[1], driver.lastToast());
            driver.type(id, before);
        }
        // None of the blank saves closed the editor.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aKeywordSearchedOnTheSearchScreenFiltersTheListAndClearRestoresIt() {
        openCards("13800000001", "123456", "刘洋");
        // This keyword matches only one card's mobile, so the other card drops out of the list.
        search("1372");
        assertTrue(driver.waitFor(() -> Screens.shows(driver, "刘洋") && !Screens.shows(driver, "陈明"), 5000));
        search("王");
        // A keyword matching no card shows the empty-search text.
        assertTrue(driver.waitFor(() -> Screens.shows(driver, "没有搜索到名片"), 5000));
        // clear drops the keyword, and both cards come back.
        driver.click(R.id.clear);
        assertTrue(driver.waitFor(() -> Screens.shows(driver, "陈明") && Screens.shows(driver, "刘洋"), 5000));
    }

    /** Taps the list's search box, and searches the keyword on the search screen. */
    private void search(String keyword) {
        // The search box opens a separate search screen whose input is awaited.
        driver.click(R.id.searchLayout);
        assertTrue(driver.waitFor(() -> driver.current.findViewById(R.id.searchEt) != null, 3000));
        driver.type(R.id.searchEt, keyword);
        ((TextView) driver.current.findViewById(R.id.searchEt)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Submitting returns to the list, detected by the search box being found again.
        assertTrue(driver.waitFor(() -> driver.current.findViewById(R.id.searchLayout) != null, 3000));
    }

    @Test
    public void aUserWithoutCardsGetsHisOwnFromHisProfileAndOpensItAsHis() {
        // This user's list holds a single card, built from the user's profile.
        openCards("13800000002", "654321", "李娜");
        assertTrue(Screens.shows(driver, "经理"));
        Screens.clickInRow(driver, "李娜", R.id.content);
        Activity detail = Screens.next(driver, 3000);
        assertTrue(detail instanceof VCardDetailActivity);
        // isMy defaults to false here, so only an explicit true passes.
        assertTrue(detail.getIntent().getBooleanExtra("isMy", false));
    }

    @Test
    public void aCardPhotographedAndCutIsReadByTheOcrDomainIntoTheEditor() throws Exception {
        openCards("13800000001", "123456", "刘洋");
        // Granted up front so the next started intent is the camera's and not a permission
        // request.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.clickItem("添加");
        driver.clickInPopup("拍照识别");
        Intent camera = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An empty OK result is enough for the app to go on to cropping.
        shadowOf(cards).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The system's crop screen writes its cut of the photo where the app asked: the card.
        Intent crop = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent's EXTRA_OUTPUT is a file URI, and its path is where the app later reads
        // the cut.
        File cut = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        File card = Screens.qrPicture(driver.app().getCacheDir(), "card.png",
                "BEGIN:VCARD\nFN:王芳\nTITLE:产品经理\nORG:云帆科技有限公司\nTEL;CELL:13655556666\nEMAIL:wangfang@yunfan.example\nEND:VCARD");
        // The cut is replaced by a QR picture of a vCard, so recognition reads these fields.
        Files.copy(card.toPath(), cut.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Delivering the crop result starts recognition, which opens the editor prefilled.
        shadowOf(cards).receiveResult(crop, Activity.RESULT_OK, new Intent());

        assertTrue(Screens.next(driver, 3000) instanceof VCardEditActivity);
        // Recognition can take a while, hence the longer wait.
        assertTrue(driver.waitFor(() -> "王芳".equals(text(R.id.name)), 15000));
        assertEquals("13655556666", text(R.id.mobile));
        assertEquals("wangfang@yunfan.example", text(R.id.email));
        // The editor then asks the user to check the recognised fields.
        assertEquals("请对必要信息进行校验", driver.lastToast());
    }
}
