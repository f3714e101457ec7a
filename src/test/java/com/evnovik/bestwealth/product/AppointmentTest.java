/*
 * Drives the appointment screen end to end against the stub server held by the rule. book logs in,
 * opens a product detail through Navigator, waits until the detail screen reports it can book, and
 * then taps through to AppointmentActivity. The first test walks the form's validation messages in
 * the order the form checks them, picks a planner from the popup and then inspects the stored
 * order. The second test checks the prefilled planner, the confirmation screen and its call and
 * home actions. Each toast check resets ShadowToast first, so a missing toast reads as the string
 * "null" rather than as an older message.
 */
package com.evnovik.bestwealth.product;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.type;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnovik.bestwealth.Navigator;
import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.main.MainActivity;
import com.evnovik.bestwealth.util.UesrSettingUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

import cn.jhlc.realmwealth.R;

/** Book an appointment, with the planner drop-down, and the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /** Logs in, opens product 101 and taps its appointment button. */
    private AppointmentActivity book(String account) {
        // The LoginActivity is kept only as the Context that Navigator needs, and the intent that
        // logging in starts is discarded.
        LoginActivity login = logIn(account, "123456");
        nextStarted();
        Navigator.getInstance().navigateProductDetail(login, 47, 101, 3);
        ProductDetailActivity detail = openNext(ProductDetailActivity.class);
        // The tap is made only after mIsDoAppointment turns true; if waitFor gives up, the
        // assertion fails here instead of later at openNext.
        assertTrue(waitFor(() -> detail.mIsDoAppointment));
        click(detail, R.id.doAppointment_FrameLayout);
        return openNext(AppointmentActivity.class);
    }

    private static String submit(AppointmentActivity a) {
        // Resetting first ties the returned text to this one click; with no toast, String.valueOf
        // turns the null into "null", so the equality checks fail with a readable value.
        ShadowToast.reset();
        click(a, R.id.appointment_TextView);
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChecksShowTheirMessagesAndAGoodBookingIsStored() {
        // This account is not demo; its user id shows up as "10002" in the favourite and order
        // checks below.
        AppointmentActivity a = book("13900001111");
        // Each fix exposes the next check in order: empty name, then a name of Latin letters and a
        // digit rejected as malformed, then no planner chosen.
        assertEquals("请输入姓名", submit(a));
        type(a, R.id.name_EditText, "Li4");
        assertEquals("姓名格式不正确", submit(a));
        type(a, R.id.name_EditText, "李四");
        assertEquals("请先选择理财师", submit(a));

        click(a, R.id.accountantContainer_View);
        // The planner list is the content view of the latest PopupWindow that the application
        // shadow recorded after the container was tapped.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView planners = (ListView) popup.getContentView();
        assertEquals(3, planners.getAdapter().getCount());
        // The popup holds three planners; picking the row at position 1 fills the planner field
        // and saves that planner's id, "20002", as this user's favourite through UesrSettingUtil.
        planners.getAdapter().getView(1, null, planners).performClick();
        assertEquals("王芳", ((TextView) a.findViewById(R.id.accountant_EditText)).getText().toString());
        assertEquals("20002", UesrSettingUtil.getFavFinancialPlanner(a, "10002"));

        assertEquals("请输入预约金额", submit(a));
        // A lone "." is treated like an empty amount and gives the same message.
        type(a, R.id.amount_EditText, ".");
        assertEquals("请输入预约金额", submit(a));
        type(a, R.id.amount_EditText, "50");
        // 50 is checked under the default term and fails the minimum investment.
        assertEquals("预约金额不能低于起投金额", submit(a));
        ViewGroup terms = (ViewGroup) a.findViewById(R.id.term_View);
        // Child 1 of term_View selects another term, and under it 1500 exceeds the raising limit;
        // child 0 then restores the first term, where 150.5 breaks the step rule.
        terms.getChildAt(1).performClick();
        type(a, R.id.amount_EditText, "1500");
        assertEquals("预约金额不能超过募集额度", submit(a));
        terms.getChildAt(0).performClick();
        type(a, R.id.amount_EditText, "150.5");
        assertEquals("预约金额须不低于100万元，并按10万元递增", submit(a));

        // 150 passes every check under the first term, so the success screen starts and the server
        // holds exactly one order for user "10002" with sub-product 1011, the chosen planner and
        // the amount stored as the text typed.
        type(a, R.id.amount_EditText, "150");
        click(a, R.id.appointment_TextView);
        Intent done = nextStarted();
        assertEquals(AppointmentSucceedActivity.class.getName(), done.getComponent().getClassName());
        List<Store.Order> orders = rule.server.store().ordersOf("10002");
        assertEquals(1, orders.size());
        assertEquals(1011, orders.get(0).subProductID);
        assertEquals("20002", orders.get(0).finanMemberID);
        assertEquals("150", orders.get(0).intentAmount);
    }

    @Test
    public void theConfirmationCallsThePlannerOrGoesHome() {
        AppointmentActivity a = book("demo");
        // For demo the planner field is already filled when the screen opens, so only an amount is
        // typed before submitting.
        assertEquals("李明", ((TextView) a.findViewById(R.id.accountant_EditText)).getText().toString());
        type(a, R.id.amount_EditText, "100");
        click(a, R.id.appointment_TextView);
        AppointmentSucceedActivity done = openNext(AppointmentSucceedActivity.class);
        assertEquals("客户姓名：张三", ((TextView) done.findViewById(R.id.appointment_name)).getText().toString());

        // The contact button starts an intent whose data is a tel: URI for the planner's phone.
        click(done, R.id.contact_TextView);
        assertEquals("tel:13900000001", nextStarted().getDataString());
        click(done, R.id.goBackToFirstPage);
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home button starts MainActivity with the int extra Type set to 100.
        assertEquals(100, home.getIntExtra("Type", 0));
    }
}
