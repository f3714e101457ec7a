/*
 * Runs the registration wizard and the promotion screen against the stub server held by
 * ServerRule. The first test fills the user-info screen and reads the verification code back from
 * the server's store. It then picks the first industry chip and checks the intent for the
 * promotion screen and the member that was saved. The second test fails the industry request by
 * marking the store unavailable, then retries it. The third test logs in, claims a promotion
 * through its dialog, and leaves for the next screen. Server replies arrive asynchronously, so
 * every check that depends on one is wrapped in waitFor.
 */
package com.evnovik.bestwealth.login;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.type;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.model.UserEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jhlc.realmwealth.R;
import stubserver.Store;

/** The registration wizard and the registration promotion. */
@RunWith(RobolectricTestRunner.class)
public class RegisterWizardTest {

    /**
     * The rule's server owns the store that these tests read codes, members and claims from and
     * change directly.
     */
    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    @Test
    public void phoneCodeAndIndustryRegisterAndLeadToThePromotion() {
        RegisterUserInfoActivity info = open(new Intent(RuntimeEnvironment.getApplication(), RegisterUserInfoActivity.class));
        type(info, R.id.name_EditText, "13922223333");
        click(info, R.id.sendIdentifying_TextView);
        // The code is stored under the phone number plus "/3" only once the send request has been
        // handled. Waiting for the key first keeps the next line from reading a missing entry.
        assertTrue(waitFor(() -> rule.server.store().codes.containsKey("13922223333/3")));
        type(info, R.id.code_EditText, rule.server.store().codes.get("13922223333/3").code);
        type(info, R.id.pass_EditText, "abc123");
        click(info, R.id.userProtocol_CheckBox);
        click(info, R.id.nextStep_TextView);

        RegisterIndustryActivity industry = openNext(RegisterIndustryActivity.class);
        ViewGroup groups = industry.findViewById(R.id.industry_View);
        // Industry groups are inflated only after the list loads, so the test waits for a first
        // group before reaching into its flow view.
        assertTrue(waitFor(() -> groups.getChildCount() > 0));
        // The first chip of the first group is tapped, and its tag is what the server must then
        // hold as the member's industry.
        View chip = ((ViewGroup) groups.getChildAt(0).findViewById(R.id.flow_View)).getChildAt(0);
        chip.performClick();
        click(industry, R.id.nextStep_TextView);

        // Finishing the industry step starts the promotion screen with the promotion id "7" and
        // the registered phone as extras.
        Intent promotion = nextStarted();
        assertEquals(RegisterPromotionActivity.class.getName(), promotion.getComponent().getClassName());
        assertEquals("7", promotion.getStringExtra("Id"));
        assertEquals("13922223333", promotion.getStringExtra("Phone"));
        // The member is looked up by account. Its id matching UserEntity's shows that registration
        // also left the app logged in as that member.
        Store.Member m = rule.server.store().memberByAccount("13922223333");
        assertEquals(chip.getTag(), m.industry);
        assertEquals("abc123", m.password);
        assertEquals(m.id, UserEntity.getEntity().getId());
    }

    @Test
    public void theIndustryListThatFailedToLoadLoadsOnRetry() {
        // While the store is unavailable the industry request fails, and the retry image must
        // become visible.
        rule.server.store().unavailable = true;
        RegisterIndustryActivity industry = open(new Intent(RuntimeEnvironment.getApplication(), RegisterIndustryActivity.class));
        View retry = industry.findViewById(R.id.network_ImageView);
        assertTrue(waitFor(() -> retry.getVisibility() == View.VISIBLE));

        // The flag is cleared before the tap so that the retried request succeeds and fills the
        // groups.
        rule.server.store().unavailable = false;
        click(industry, R.id.network_ImageView);
        ViewGroup groups = industry.findViewById(R.id.industry_View);
        assertTrue(waitFor(() -> groups.getChildCount() > 0));
    }

    @Test
    public void takingPartClaimsThePromotionAndGoesOnToTheMainScreen() {
        logIn("13900001111", "123456");
        // Consumes the start that logIn produced, so that later nextStarted calls see only starts
        // from the promotion screen.
        nextStarted();
        RegisterPromotionActivity screen = open(RegisterPromotionActivity.getCallingIntent(
                RuntimeEnvironment.getApplication(), "7", "新用户注册即送50元话费", "13900001111"));
        // The description passed to getCallingIntent is shown at the end of the describe text,
        // possibly after a prefix.
        assertTrue(((TextView) screen.findViewById(R.id.describe_TextView)).getText().toString().endsWith("新用户注册即送50元话费"));

        click(screen, R.id.involved_TextView);
        // The success dialog is added only after the claim request returns, so the test waits for
        // its tag before casting.
        assertTrue(waitFor(() -> screen.getSupportFragmentManager()
                .findFragmentByTag(RegisterPromotionActivity.TAG_SHOW_DIALOG_PROMOTION) != null));
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(RegisterPromotionActivity.TAG_SHOW_DIALOG_PROMOTION);
        assertEquals("领取成功，奖励将发放至13900001111",
                ((TextView) dialog.getDialog().findViewById(R.id.tip_TextView)).getText().toString());
        // The claim is recorded with clientId "10002", the member id that this test account has in
        // the store.
        assertEquals("10002", rule.server.store().claims.get(0).get("clientId"));

        dialog.getDialog().findViewById(R.id.enter_TextView).performClick();
        // Tapping enter starts the next screen with the "Callback" extra set to true and finishes
        // the promotion screen.
        assertTrue(nextStarted().getBooleanExtra("Callback", false));
        assertTrue(screen.isFinishing());
    }
}
