/*
 * Checks that picking a single contact through the start-chat action opens a private chat with
 * that contact. pickFromContacts opens the popup from the address button and waits for the first
 * given name to show. It then ticks each name, confirms and presses back, and the test follows the
 * next started activity and expects the chat screen showing the contact's name.
 */
package com.syvanix.oa.chat;

import static org.junit.Assert.assertTrue;


import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.features.rongyunim.RongyunIMChatActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartChatTest {

    private AppDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver();
        driver.loginToChat("13800000002", "654321", "10002");
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    private void pickFromContacts(String... names) {
        driver.click(R.id.btnAddress);
        driver.clickInPopup("发起聊天");
        assertTrue(driver.follow(3000) instanceof AddressBookActivity);
        driver.waitFor(() -> driver.screenText().contains(names[0]), 5000);
        for (String name : names) {
            driver.clickItem(name);
        }
        driver.click(R.id.btn_sure);
        // Back is pressed after confirming, and the test then expects the chat screen as the next
        // activity it follows.
        driver.back();
    }

    @Test
    public void oneContactOpensAPrivateChat() {
        pickFromContacts("赵强");
        assertTrue(driver.follow(3000) instanceof RongyunIMChatActivity);
        assertTrue(driver.screenText().contains("赵强"));
    }
}
