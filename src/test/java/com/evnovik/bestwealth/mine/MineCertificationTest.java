/*
 * Tests the certification screen reached from the Mine tab. A certified account sees its stored
 * data read-only, and the hot line dials from here. New ID-card photos from the camera and the
 * gallery end up in the store's files. Name checks show their toasts before a submit updates the
 * member and UserEntity. The static helpers writePicture, choose and takePhoto are shared with
 * MineJobCertificationTest. They stand in for the picture source by writing a real JPEG where the
 * screen looks for one, then feeding the activity result back.
 */
package com.evnovik.bestwealth.mine;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.type;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static com.evnovik.bestwealth.mine.MineDashboardTest.openMine;
import static com.evnovik.bestwealth.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.model.UserEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.jhlc.realmwealth.R;

import stubserver.Store;

/** Certification: hot line, status, ID-card uploads, submit. */
@RunWith(RobolectricTestRunner.class)
public class MineCertificationTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /**
     * Opens Mine for the account, taps the certificate entry and returns the CertificationActivity
     * that tap started.
     */
    private CertificationActivity openCertification(String account) {
        MineFragment mine = openMine(account);
        mine.getView().findViewById(R.id.certificate_layout).performClick();
        return openNext(CertificationActivity.class);
    }

    /** Writes a small JPEG, as the camera or the gallery would hand one over. */
    static void writePicture(File file) throws Exception {
        // The camera's output folder may not exist yet; without mkdirs the FileOutputStream below
        // would fail.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 64 by 40 bitmap as a JPEG at quality 90. The try block closes the stream,
            // so the file is complete before the screen reads it.
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Taps a picture source in the action sheet that is showing. */
    static void choose(int sourceId) {
        // Permissions are granted before the tap so the screen's permission check passes and it
        // goes on to start the camera or the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The latest dialog must be the action sheet opened by the previous tap; with no sheet
        // showing, another dialog would be used.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(sourceId).performClick();
    }

    /** Takes a photo for the camera intent the screen started and hands it back. */
    static void takePhoto(Activity screen) throws Exception {
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data, so the picture is written to the EXTRA_OUTPUT path
        // that the screen asked for, where it reads it back.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(output.getPath()));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void aCertifiedUserSeesTheStoredCertification() {
        CertificationActivity screen = openCertification("demo");

        // The next button disappears once the stored certification has loaded, which marks the
        // data below as final.
        assertTrue(waitFor(() -> screen.findViewById(R.id.next_btn).getVisibility() == View.GONE));
        assertEquals("姓名:张三", text(screen.getWindow().getDecorView(), R.id.inputName));
        assertEquals("身份证号:1101**********1234", text(screen.getWindow().getDecorView(), R.id.inputPersonId));
        assertEquals(View.GONE, screen.findViewById(R.id.front_layout1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.certification_status).getVisibility());
        assertTrue(!screen.findViewById(R.id.inputName).isEnabled());
    }

    @Test
    public void theHotLineIsDialledFromCertification() {
        CertificationActivity screen = openCertification("demo");
        click(screen, R.id.call_us);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(CertificationActivity.TAG_SHOW_DIALOG_HOT_LINE);
        // The left button of the hot-line dialog starts the dial with the number shown on the
        // screen.
        dialog.getDialog().findViewById(R.id.leftContainer_View).performClick();
        assertEquals("tel:400-800-8888", nextStarted().getDataString());
    }

    @Test
    public void idCardPhotosAreUploadedFromCameraAndGallery() throws Exception {
        CertificationActivity screen = openCertification("13900001111");
        Store s = rule.server.store();

        // first_page1 takes the front of the card; a successful upload shows the success toast and
        // hides front_layout1.
        click(screen, R.id.first_page1);
        choose(R.id.camera);
        takePhoto(screen);
        assertTrue(waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, screen.findViewById(R.id.front_layout1).getVisibility());

        // Toasts are reset so that the wait below matches the second upload's toast, not the first
        // one's.
        ShadowToast.reset();
        click(screen, R.id.first_page2);
        choose(R.id.choosefromxc);
        Intent gallery = nextStarted();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "back.jpg");
        writePicture(picked);
        // The gallery result returns the picked file as the intent's data URI.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast())));
        // Both uploads are now in the store's files, one from the camera and one from the gallery.
        assertEquals(2, s.files.size());

        type(screen, R.id.inputName, "李四");
        type(screen, R.id.inputPersonId, "110101199202023456");
        click(screen, R.id.next_btn);
        assertTrue(waitFor(screen::isFinishing));
        Store.Member m = s.memberById("10002");
        assertTrue(s.files.containsKey(m.idCardFace));
        assertTrue(s.files.containsKey(m.idCardBack));
        // The stored paths carry the member id with _1 for the front and _2 for the back, and each
        // one points at an uploaded file.
        assertTrue(m.idCardFace.contains("10002_1") && m.idCardBack.contains("10002_2"));
    }

    @Test
    public void theChecksShowTheirMessagesThenTheStatusReadsCertified() {
        MineFragment mine = openMine("13900001111");
        mine.getView().findViewById(R.id.authentication_status).performClick();
        CertificationActivity screen = openNext(CertificationActivity.class);
        String id = "110101199202023456";

        // A one-character name with a valid ID number is rejected with tips1, and a Latin-letter
        // name with tips2; the two-character name below passes.
        type(screen, R.id.inputName, "李");
        type(screen, R.id.inputPersonId, id);
        click(screen, R.id.next_btn);
        assertEquals(screen.getString(R.string.certification_tips1), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.inputName, "Li Si");
        click(screen, R.id.next_btn);
        assertEquals(screen.getString(R.string.certification_tips2), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.inputName, "李四");
        click(screen, R.id.next_btn);
        assertTrue(waitFor(screen::isFinishing));
        Store.Member m = rule.server.store().memberById("10002");
        assertEquals("1", m.realNameStatus);
        assertEquals("李四", m.name);
        assertEquals(id, m.iDCard);
        assertEquals("1", UserEntity.getEntity().getRealNameStatus());

        // onResume is called by hand so the fragment refreshes its status label from the
        // now-certified user.
        mine.onResume();
        assertEquals("已实名认证", text(mine.getView(), R.id.authentication_status));
    }
}
