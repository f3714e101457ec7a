/*
 * Covers the order detail and remittance-certificate screens against the stub server. One test
 * reads a succeeded order's detail and its confirmed proof. Another uploads a proof through a
 * stubbed gallery pick: it first hits the toasts for an empty and an unreadable pick, then uses a
 * real PNG written to the cache directory. A third edits a seeded unconfirmed proof and then
 * deletes it. Detail screens built with a controller are paused while a child screen is in front
 * and resumed to reload from the server.
 */
package com.evnovik.bestwealth.order;

import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.type;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static com.evnovik.bestwealth.order.OrderSteps.dialog;
import static com.evnovik.bestwealth.order.OrderSteps.openDetail;
import static com.evnovik.bestwealth.order.OrderSteps.openMyOrders;
import static com.evnovik.bestwealth.order.OrderSteps.page;
import static com.evnovik.bestwealth.order.OrderSteps.rows;
import static com.evnovik.bestwealth.order.OrderSteps.tap;
import static com.evnovik.bestwealth.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evnovik.bestwealth.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import cn.jhlc.realmwealth.R;
import stubserver.Store;

/** Order detail, upload a remittance certificate, edit and delete one. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    @Test
    public void aSucceededOrderShowsItsDetailAndItsConfirmedProof() {
        // openDetail taps row 3 of the succeeded tab, which has four rows.
        OrderDetailActivity detail = openDetail(openMyOrders(), 2, 4, 3).get();

        assertTrue(waitFor(() -> "YY2024030130001".equals(text(detail, R.id.orderNo_TextView))));
        assertEquals("100万", text(detail, R.id.reservationAmount_TextView));
        assertEquals("已签收", text(detail, R.id.contractStatus_TextView));
        assertEquals("预约成功", text(detail, R.id.step1_TextView));
        assertEquals("03-04", text(detail, R.id.endTime5_TextView));
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.point_View)).getChildCount());
        // The proof occupies the left half of page 0. Once confirmed, its state image shows while
        // its edit and delete operations and the right add slot stay hidden.
        View proof = page(detail, 0);
        assertEquals("100万", text(proof, R.id.leftAmount_TextView));
        assertEquals("2024-03-02", text(proof, R.id.leftTime_TextView));
        assertEquals(View.VISIBLE, proof.findViewById(R.id.leftPictureState_ImageView).getVisibility());
        assertEquals(View.GONE, proof.findViewById(R.id.leftOperation_View).getVisibility());
        assertEquals(View.GONE, proof.findViewById(R.id.rightAdd_View).getVisibility());
    }

    /** A picture the gallery hands back. */
    private static Intent picked() throws Exception {
        // A real 40x30 PNG is written to the cache directory so the upload screen can decode it
        // from a file URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return new Intent().setData(Uri.fromFile(file));
    }

    /** The camera stays declined: the gallery needs only the storage permissions. */
    private static void pickFromGallery(UploadRemittanceCertificateActivity upload, Intent result) {
        // Only the storage permissions are granted. The gallery path proceeds while the camera
        // permission stays denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        upload.findViewById(R.id.choose_View).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosefromxc).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult hands the given intent back with RESULT_OK to the pick request, so a null
        // result stands for an empty pick.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, result);
    }

    @Test
    public void aProofUploadedFromTheListShowsOnTheOrderDetail() throws Exception {
        MyOrderActivity orders = openMyOrders();
        ListView sent = rows(orders, 1, 1);
        sent.getAdapter().getView(0, null, sent).findViewById(R.id.uploadCertificate_TextView).performClick();
        UploadRemittanceCertificateActivity upload = openNext(UploadRemittanceCertificateActivity.class);
        View button = upload.findViewById(R.id.upload_TextView);

        pickFromGallery(upload, null);
        assertEquals("没找到相关图片", ShadowToast.getTextOfLatestToast());
        // A file URI pointing to a missing file cannot be read.
        pickFromGallery(upload, new Intent().setData(Uri.parse("file:///nowhere.png")));
        assertEquals("图片读取失败，请重新选择", ShadowToast.getTextOfLatestToast());
        pickFromGallery(upload, picked());
        type(upload, R.id.amount_EditText, "150");
        // With a picture and an amount but no time, upload stays disabled. Confirming the date
        // picker unchanged fills in the time.
        assertFalse(button.isEnabled());
        upload.findViewById(R.id.time_TextView).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(button.isEnabled());
        button.performClick();
        dialog(upload.getSupportFragmentManager(), UploadRemittanceCertificateActivity.TAG_SHOW_DIALOG_SELECT_ADDRESS,
                R.id.leftContainer_View);

        assertTrue(waitFor(upload::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        Store.Proof proof = rule.server.store().order("30005").proofs.get(0);
        assertEquals("150", proof.proofAmount);
        // The picker was confirmed unchanged, so the saved time is today's date in yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), proof.proofTime);
        // The uploaded image is stored under the URL the proof records.
        assertTrue(rule.server.store().files.containsKey(proof.proofFileUrl));
        OrderDetailActivity detail = openNext(OrderDetailActivity.class);
        assertEquals("150万", text(page(detail, 0), R.id.leftAmount_TextView));
    }

    @Test
    public void aRejectedProofCanBeEditedAndThenDeleted() {
        // An unconfirmed proof is attached to order 30005 so that page 0 offers edit and delete on
        // it.
        Store.Proof seeded = new Store.Proof();
        seeded.id = "45001";
        seeded.orderNumber = "YY2024052030005";
        seeded.proofAmount = "50";
        seeded.proofTime = "2024-05-21";
        seeded.comfirm = "0";
        rule.server.store().order("30005").proofs.add(seeded);
        ActivityController<OrderDetailActivity> controller = openDetail(openMyOrders(), 1, 1, 0);
        OrderDetailActivity detail = controller.get();

        page(detail, 0).findViewById(R.id.leftEdit_TextView).performClick();
        controller.pause();
        UploadRemittanceCertificateActivity edit = open(nextStarted());
        assertEquals("50", text(edit, R.id.amount_EditText));
        type(edit, R.id.amount_EditText, "80");
        edit.findViewById(R.id.upload_TextView).performClick();
        dialog(edit.getSupportFragmentManager(), UploadRemittanceCertificateActivity.TAG_SHOW_DIALOG_SELECT_ADDRESS,
                R.id.leftContainer_View);
        assertTrue(waitFor(edit::isFinishing));
        // The edit updates the seeded object in place, and the untouched time keeps its seeded
        // value.
        assertEquals("80", seeded.proofAmount);
        assertEquals("2024-05-21", seeded.proofTime);
        controller.resume();
        assertTrue(waitFor(() -> "80万".equals(text(page(detail, 0), R.id.leftAmount_TextView))));

        page(detail, 0).findViewById(R.id.leftDelete_TextView).performClick();
        dialog(detail.getSupportFragmentManager(), OrderDetailActivity.TAG_SHOW_DIALOG_DELETE, R.id.rightContainer_View);
        // After the delete is confirmed, page 0 shows the add slot and the order's proof list is
        // empty.
        assertTrue(waitFor(() -> page(detail, 0).findViewById(R.id.leftAdd_View).getVisibility() == View.VISIBLE));
        assertTrue(rule.server.store().order("30005").proofs.isEmpty());
    }
}
