/*
 * Tests the job-certification screen, opened with a plain intent after logInFromLauncher. Its two
 * labels show the business-card and AFP/CFP statuses that the server holds for the member. The
 * second test uploads a business card through AuthenticationUploadActivity using the camera
 * helpers from MineCertificationTest. It then checks that only the card status and path changed in
 * the store, and that the certificate screen still shows its own status.
 */
package com.evnovik.bestwealth.mine;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.text;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static com.evnovik.bestwealth.mine.MineCertificationTest.choose;
import static com.evnovik.bestwealth.mine.MineCertificationTest.takePhoto;
import static com.evnovik.bestwealth.mine.MineDashboardTest.logInFromLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.ui.widget.TitleView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jhlc.realmwealth.R;

import stubserver.Store;

/** Job-certification status, and business card / AFP-CFP upload. */
@RunWith(RobolectricTestRunner.class)
public class MineJobCertificationTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /** Opens job certification as the product detail's action sheet does. */
    private JobCertificationActivity openJobCertification() {
        // Opens the screen with a plain intent, without going through the Mine tab.
        return open(new Intent(RuntimeEnvironment.getApplication(), JobCertificationActivity.class));
    }

    private static String title(Activity a) {
        return ((TitleView) a.findViewById(R.id.titleView)).getMiddleText().getText().toString();
    }

    @Test
    public void theStatusComesFromTheServer() {
        logInFromLauncher("demo");
        // cardStatus is changed after login but before the screen opens, so the screen's status
        // request sees the new value.
        rule.server.store().memberById("10001").cardStatus = "1";
        JobCertificationActivity screen = openJobCertification();

        assertTrue(waitFor(() -> "名片认证(通过审核)".equals(text(screen, R.id.superCard_text))));
        assertEquals("AFP/CFP认证", text(screen, R.id.certificate_text));
        // Loading the status also stores "2" as UserEntity's status.
        assertEquals("2", UserEntity.getEntity().getStatus());
    }

    @Test
    public void aBusinessCardIsUploadedAsOneAndTheCertificateScreenStaysOne() throws Exception {
        logInFromLauncher("demo");
        Store.Member m = rule.server.store().memberById("10001");
        // certStatus is set before opening so that the certificate label gets a status suffix; the
        // wait below relies on that change.
        m.certStatus = "2";
        JobCertificationActivity screen = openJobCertification();
        // The layout already reads "名片认证"; the certificate's text shows that the answer has come.
        assertTrue(waitFor(() -> "AFP/CFP认证(未通过审核)".equals(text(screen, R.id.certificate_text))));
        assertEquals("名片认证", text(screen, R.id.superCard_text));

        click(screen, R.id.superCard);
        AuthenticationUploadActivity upload = openNext(AuthenticationUploadActivity.class);
        assertEquals("名片认证", title(upload));
        click(upload, R.id.getSuperCard);
        choose(R.id.camera);
        takePhoto(upload);
        // Submitting after the photo uploads the card, and the upload screen switches to its
        // waiting-for-review title and view.
        click(upload, R.id.next_btn);
        assertTrue(waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("名片认证(等待审核)", title(upload));
        assertEquals(View.VISIBLE, upload.findViewById(R.id.waitforCheck).getVisibility());
        // Only the card's status moves to "0"; certStatus keeps its "2", and cardPath names a file
        // that was uploaded.
        assertEquals("0", m.cardStatus);
        assertEquals("2", m.certStatus);
        assertTrue(rule.server.store().files.containsKey(m.cardPath));

        // onResume is called by hand so the job-certification screen asks the server again and
        // shows the card's new status.
        screen.onResume();
        assertTrue(waitFor(() -> "名片认证(等待审核)".equals(text(screen, R.id.superCard_text))));
        click(screen, R.id.license);
        // The certificate entry opens the same upload activity, and its title still carries the
        // unchanged certificate status.
        assertEquals("AFP/CFP(未通过审核)", title(openNext(AuthenticationUploadActivity.class)));
    }
}
