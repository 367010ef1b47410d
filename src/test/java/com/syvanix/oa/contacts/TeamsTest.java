/*
 * Registers the fake phone contacts provider with no entries and grants contact permissions before
 * logging in; then each test opens 我的团队 from the 通讯录 tab and waits for the team list, and the
 * driver is stopped after. Tests open a team's group chat and delete the team, find a joined team
 * by search, and create a team from chosen colleagues, checking the refusals for no colleague and
 * no name.
 */
package com.syvanix.oa.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.search.EasySearchActivity;
import com.syvanix.oa.lite_app.member.MyTeamActivity;
import com.syvanix.oa.lite_app.member.fragment.CreateTeamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * 我的团队: the teams I manage and joined, opening, deleting, searching and creating one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class TeamsTest {

    private AppDriver driver;

    @Before
    public void openMyTeams() throws Exception {
        driver = new AppDriver();
        // No name and number pairs: the provider is registered with an empty list and the contact
        // permissions are granted, before login starts the app.
        PhoneContacts.fill(driver);
        driver.loginAs("13800000002", "654321");
        driver.clickText("通讯录");
        driver.click(R.id.team);
        assertTrue(driver.follow(3000) instanceof MyTeamActivity);
        // 销售一组 on screen means the list loaded from the server.
        assertTrue(driver.waitFor(() -> driver.screenText().contains("销售一组"), 3000));
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    @Test
    public void aTeamOpensItsGroupChatAndIsDeleted() {
        driver.clickItem("销售一组");
        Intent chat = shadowOf(driver.app()).getNextStartedActivity();
        // Opening a team starts its group chat, whose targetId is the team's id.
        assertEquals("team-37", chat.getData().getQueryParameter("targetId"));

        // 删除 is the item's delete action; the team must then leave the list.
        driver.clickItem("删除");
        assertTrue(driver.waitFor(() -> !driver.screenText().contains("销售一组"), 3000));
        // Restarts the app so the deletion is checked against what was stored, not just the
        // screen.
        driver.closeAll();
        driver.launch();
        driver.follow(10000);
        driver.clickText("通讯录");
        driver.click(R.id.team);
        driver.follow(3000);
        // Waiting for the other team first makes sure the list has loaded, so the absence below is
        // not just an empty screen.
        assertTrue(driver.waitFor(() -> driver.screenText().contains("华东项目组"), 3000));
        assertFalse(driver.screenText().contains("销售一组"));
    }

    @Test
    public void searchFindsAJoinedTeam() {
        driver.click(R.id.search_src_text);
        assertTrue(driver.follow(3000) instanceof EasySearchActivity);
        driver.type(R.id.search, "华东");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("华东项目组"), 3000));
        driver.clickItem("华东项目组");
        Intent chat = shadowOf(driver.app()).getNextStartedActivity();
        // The search result opens the same group chat as the list, with its own team id.
        assertEquals("team-38", chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void aTeamIsCreatedFromChosenColleaguesWithAName() {
        driver.clickItem("创建");
        assertTrue(driver.follow(3000) instanceof CreateTeamActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("赵强"), 3000));

        driver.click(R.id.btn_select_commit);
        // Committing with nobody chosen is refused before any name dialog.
        assertEquals("请选择联系人", driver.lastToast());

        driver.clickItem("赵强");
        driver.click(R.id.btn_select_commit);
        driver.clickInDialog("确定");
        // Confirming the name dialog with an empty name is refused and the dialog stays open.
        assertEquals("请输入团队名", driver.lastToast());

        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_team)).setText("华南推广组");
        // the main screen's own permission request, still waiting, is not what this test follows
        shadowOf(driver.app()).clearNextStartedActivities();
        // Confirming with a name creates the team and goes back to 我的团队.
        driver.clickInDialog("确定");
        assertTrue(driver.follow(10000) instanceof MyTeamActivity);
        assertEquals("添加团队成功", driver.lastToast());
        // The new team appears in the reloaded list.
        assertTrue(driver.waitFor(() -> driver.screenText().contains("华南推广组"), 3000));
    }
}
