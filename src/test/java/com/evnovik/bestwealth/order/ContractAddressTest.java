/*
 * Exercises the contract-address flows under Robolectric against the stub server. The first test
 * binds an address chosen from the list to an order. The second adds, edits and deletes addresses
 * on the management screen. The third edits an order's letter contact, including its input checks.
 * Follow-on screens are built from the intent the previous screen started, via nextStarted. When a
 * test must come back to a screen, it keeps that screen's ActivityController, pauses it before
 * opening the child and resumes it afterwards, then waits for the reloaded list or detail. Results
 * are checked both on the server's Store and on what the screens show.
 */
package com.evnovik.bestwealth.order;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.type;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static com.evnovik.bestwealth.order.OrderSteps.dialog;
import static com.evnovik.bestwealth.order.OrderSteps.openDetail;
import static com.evnovik.bestwealth.order.OrderSteps.openMyOrders;
import static com.evnovik.bestwealth.order.OrderSteps.rows;
import static com.evnovik.bestwealth.order.OrderSteps.tap;
import static com.evnovik.bestwealth.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.evnovik.bestwealth.Navigator;
import com.evnovik.bestwealth.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.jhlc.realmwealth.R;
import stubserver.Store;

/** Bind a contract address, manage contract addresses, edit an order's letter contact. */
@RunWith(RobolectricTestRunner.class)
public class ContractAddressTest {

    /**
     * JUnit builds this rule for each test. Its store seeds the orders and addresses and records
     * what the screens save.
     */
    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /**
     * Returns the list only once its adapter holds exactly n rows, waiting out the asynchronous
     * load. If waitFor gives up, the assertion fails.
     */
    private static ListView list(ContractAddressActivity activity, int id, int n) {
        ListView list = (ListView) activity.findViewById(id);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == n));
        return list;
    }

    @Test
    public void anAddressChosenFromTheListIsBoundAndShowsOnTheDetail() {
        MyOrderActivity orders = openMyOrders();
        // The tab with status 1 holds a single order, whose contract view opens the chooser.
        ListView sent = rows(orders, 1, 1);
        sent.getAdapter().getView(0, null, sent).findViewById(R.id.contract_TextView).performClick();
        ContractAddressActivity choose = openNext(ContractAddressActivity.class);
        ListView list = list(choose, R.id.sweep_ListView, 1);
        View row = list.getAdapter().getView(0, null, list);
        // The single seeded address is the default, so its default label shows.
        assertEquals(View.VISIBLE, row.findViewById(R.id.default_TextView).getVisibility());

        // Clicking the row raises a dialog. Tapping its left button leads to the binding.
        list.performItemClick(row, 0, 0);
        dialog(choose.getSupportFragmentManager(), ContractAddressActivity.TAG_SHOW_DIALOG_SELECT_ADDRESS, R.id.leftContainer_View);

        assertTrue(waitFor(choose::isFinishing));
        // On the server, binding sets the order's contactInformationID to the chosen address and
        // its documentFlag to 1.
        Store.Order order = rule.server.store().order("30005");
        assertEquals("60001", order.contactInformationID);
        assertEquals(1, order.documentFlag);
        // After binding, the chooser starts the order detail, whose contact fields must reload
        // from the server.
        OrderDetailActivity detail = openNext(OrderDetailActivity.class);
        assertTrue(waitFor(() -> "张三".equals(text(detail, R.id.pName_TextView))));
        assertEquals("北京北京市朝阳区建国路88号", text(detail, R.id.pAddress_TextView));
        assertEquals("已申请", text(detail, R.id.contractStatus_TextView));
    }

    /** The wheels of a picker dialog. */
    private static List<NumberPicker> wheels(Dialog picker) {
        // Walks the dialog's whole decor view tree depth-first. Wheels therefore come back in
        // child order, and wheel(picker, index) relies on that order.
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        return wheels;
    }

    private static NumberPicker wheel(Dialog picker, int index) {
        return wheels(picker).get(index);
    }

    /**
     * Recursion stops at a NumberPicker, so its own children are not searched. Every other
     * ViewGroup is searched child by child.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void addressesAreAddedWithTheAreaPickerEditedAndDeleted() {
        // The management screen is started through Navigator in edit mode. It is built with a
        // controller so the test can pause and resume it around each child screen.
        Navigator.getInstance().navigateContractAddressActivity(logIn("demo", "123456"), ContractAddressActivity.MODE_EDIT, null, 0);
        ActivityController<ContractAddressActivity> controller = Robolectric.buildActivity(ContractAddressActivity.class, nextStarted()).setup();
        ContractAddressActivity manage = controller.get();
        list(manage, R.id.normal_ListView, 1);

        click(manage, R.id.add_TextView);
        // The host is paused while the add screen is in front. Resuming it later is what the
        // reloaded two-row list waits on.
        controller.pause();
        AddOrEditContractAddressActivity add = open(nextStarted());
        type(add, R.id.consignee_EditText, "李四");
        type(add, R.id.contact_EditText, "13911112222");
        type(add, R.id.address_EditText, "世纪大道100号");
        click(add, R.id.area_TextView);
        // The area picker appears asynchronously. The test waits until a showing dialog holds
        // three wheels, the third listing districts.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && wheels(ShadowDialog.getLatestDialog()).size() == 3));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("东城区", wheel(picker, 2).getDisplayedValues()[0]);
        // NumberPicker.setValue does not notify listeners, so setValueInternal is called by
        // reflection with notify true, as a user scroll would. Moving the first wheel to index 1
        // makes the third wheel reload, which the next wait observes.
        ReflectionHelpers.callInstanceMethod(wheel(picker, 0), "setValueInternal",
                ClassParameter.from(int.class, 1), ClassParameter.from(boolean.class, true));
        assertTrue(waitFor(() -> "黄浦区".equals(wheel(picker, 2).getDisplayedValues()[0])));
        // Confirming writes the joined area text into the form.
        tap(picker.getWindow().getDecorView(), "确定");
        assertEquals("上海上海市黄浦区", text(add, R.id.area_TextView));
        click(add, R.id.save_TextView);
        assertTrue(waitFor(add::isFinishing));
        // The new address is the store's second entry, saved with isDefault 0.
        Store.Address added = rule.server.store().addresses.get(1);
        assertEquals("310000", added.provinceCode);
        assertEquals("黄浦区", added.district);
        assertEquals(0, added.isDefault);

        controller.resume();
        // After resume, the list reloads to two rows and the new address is at index 1.
        ListView list = list(manage, R.id.normal_ListView, 2);
        list.getAdapter().getView(1, null, list).findViewById(R.id.edit_TextView).performClick();
        controller.pause();
        AddOrEditContractAddressActivity edit = open(nextStarted());
        assertEquals("上海上海市黄浦区", text(edit, R.id.area_TextView));
        type(edit, R.id.address_EditText, "世纪大道200号");
        click(edit, R.id.save_TextView);
        assertTrue(waitFor(edit::isFinishing));
        // The test reads the same Store.Address object, so the edit must update that record in
        // place rather than add another. The city code must be filled even though only the street
        // was retyped.
        assertEquals("世纪大道200号", added.address);
        assertEquals("310100", added.cityCode);

        controller.resume();
        list(manage, R.id.normal_ListView, 2).getAdapter().getView(1, null, list).findViewById(R.id.delete_TextView).performClick();
        // The delete button asks for confirmation, and the right button confirms. The list then
        // shrinks to one row, and the store no longer finds the address by its id.
        dialog(manage.getSupportFragmentManager(), ContractAddressActivity.TAG_SHOW_DIALOG_DELETE, R.id.rightContainer_View);
        list(manage, R.id.normal_ListView, 1);
        assertNull(rule.server.store().address(added.id));
    }

    @Test
    public void theLetterContactOfAnOrderIsEditedWithTheCodesChecks() {
        // Order 30005 is seeded with a letter contact and documentFlag 1 before the detail opens.
        // The test then waits for the detail's edit link to appear.
        Store.Order order = rule.server.store().order("30005");
        order.documentFlag = 1;
        order.contactInformationName = "张三";
        order.checContactInformationPhonekNum = "13800000000";
        order.contactInformationAddress = "北京北京市朝阳区建国路88号";
        ActivityController<OrderDetailActivity> controller = openDetail(openMyOrders(), 1, 1, 0);
        OrderDetailActivity detail = controller.get();
        assertTrue(waitFor(() -> detail.findViewById(R.id.pEdit_TextView).getVisibility() == View.VISIBLE));

        click(detail, R.id.pEdit_TextView);
        controller.pause();
        AddOrEditContractAddressActivity edit = open(nextStarted());
        // When an order's contact is edited, the area row is hidden and the phone field is
        // prefilled from the order.
        assertEquals(View.GONE, edit.findViewById(R.id.area_layout).getVisibility());
        assertEquals("13800000000", text(edit, R.id.contact_EditText));
        // Eleven characters exceed the ten-character name limit, so save only shows a toast.
        type(edit, R.id.consignee_EditText, "李四李四李四李四李四李");
        click(edit, R.id.save_TextView);
        assertEquals("收件人姓名不能超过10个字", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.consignee_EditText, "李四");
        // A ten-digit phone number is refused. The eleven-digit one below is accepted.
        type(edit, R.id.contact_EditText, "1391111222");
        click(edit, R.id.save_TextView);
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.contact_EditText, "13911112222");
        click(edit, R.id.save_TextView);

        assertTrue(waitFor(edit::isFinishing));
        // The server's order record changes in place, and the resumed detail shows the new name.
        assertEquals("李四", order.contactInformationName);
        assertEquals("13911112222", order.checContactInformationPhonekNum);
        controller.resume();
        assertTrue(waitFor(() -> "李四".equals(text(detail, R.id.pName_TextView))));
    }
}
