/*
 * Builds the SDK's secondary screens (float menu, user centre, customer service, feedback)
 * directly with Robolectric and checks what each shows or sends. Menus are checked through
 * gridItems, which also requires that each menu fits on one pager page. User data and contacts
 * come from the AccountServer, after a guest login or after init plus fetchKeyValueConfig. The
 * feedback image pick is fed in through onActivityResult with a three-byte file, and the upload is
 * checked in the server's feedback log.
 */
package com.teldelin.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldelin.gamesdk.AccountService;
import com.teldelin.gamesdk.DeviceInfo;
import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.SdkTestBase;
import com.teldelin.gamesdk.data.DataCache;
import com.teldelin.gamesdk.standin.AccountServer;
import com.teldelin.gamesdk.utils.SharedPreferencesUtils;
import com.teldelin.gamesdk.view.ImagePickPopup;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScreensTest extends SdkTestBase {

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /**
     * Fails if the menu needs more than one page or dot, then gives the item count of that page's
     * grid.
     */
    private static int gridItems(Activity a, String pagerId) {
        ViewPager pager = (ViewPager) view(a, pagerId);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, ((LinearLayout) view(a, "ll_dot")).getChildCount());
        return ((GridView) pager.getChildAt(0)).getAdapter().getCount();
    }

    @Test
    public void floatMenuBuildsItsGridFromTheBundledJson() {
        // With no init or login, the menu comes from the bundled JSON. It is also cached in
        // DataCache and saved under KEY_FLOAT_MENU_LIST.
        FloatMenuActivity a = Robolectric.buildActivity(FloatMenuActivity.class).setup().get();
        assertEquals(4, gridItems(a, "viewPager"));
        assertEquals("用户中心", DataCache.getInstance().getFloatMenuList().get(0).getName());
        assertEquals(4, DeviceInfo.parseMenuList(SharedPreferencesUtils.getString(a, DeviceInfo.KEY_FLOAT_MENU_LIST)).size());
    }

    @Test
    public void userCentreShowsTheUsersDataAndItsGrid() throws Exception {
        loginAsGuest();
        AccountServer.User user = server.user(Game602SDK.getInstance().getUserID());
        // Edited on the server after login and before the screen opens, so the screen must show
        // freshly fetched values.
        user.name = "hero";
        user.mobile = "13500135000";
        MineActivity a = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(3, gridItems(a, "view_pager"));
        // The user data arrives asynchronously, so the test waits for the name before checking the
        // other fields.
        waitFor(() -> text(a, "text_username_val").equals("hero"));
        assertEquals("13500135000", text(a, "text_phone_val"));
        assertEquals("100", text(a, "text_user_coin_val"));
        assertEquals(user.id, text(a, "text_user_id_val"));
    }

    @Test
    public void customerServiceWithoutContactsSaysSo() {
        // The reset leaves the contact map empty, so opening the screen shows the load-failure
        // toast.
        Robolectric.buildActivity(CusServicesActivity.class).setup();
        assertEquals("客服信息加载失败", toast());
    }

    @Test
    public void contactsFillTheCustomerServiceScreen() throws Exception {
        initSdk();
        // fetchKeyValueConfig fills DataCache's contact map, which the screen reads when it is
        // built.
        AccountService.fetchKeyValueConfig(app);
        waitFor(() -> !DataCache.getInstance().getContactMap().isEmpty());
        CusServicesActivity a = Robolectric.buildActivity(CusServicesActivity.class).setup().get();
        assertEquals("公众号:game602service", text(a, "wexin"));
        assertEquals("客服QQ:800012345", text(a, "cs_qq"));
        assertEquals("客服电话:4000602602", text(a, "cs_tele"));
        assertEquals("服务时间：9:00-21:00", text(a, "service_time"));
    }

    @Test
    public void feedbackRefusesEmptyText() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        view(a, "submit").performClick();
        // An empty description is refused on the click, without a request.
        assertEquals("问题描述不能为空!", toast());
    }

    @Test
    public void feedbackUploadsTheTextAndThePickedImage() throws Exception {
        loginAsGuest();
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        File picked = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Passes a file URI as the picked image, the way the image-pick popup's result arrives.
        a.onActivityResult(ImagePickPopup.REQUEST_PICK_IMAGE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ((EditText) view(a, "et_content")).setText("卡顿");
        // Handling the picked image is asynchronous, so the test waits until the image is set and
        // submit is enabled.
        waitFor(() -> !a.isFinishing() && view(a, "submit").isEnabled() && imageChosen(a));
        view(a, "submit").performClick();
        waitFor(a::isFinishing);
        assertEquals("反馈提交成功", toast());
        // The server entry lists the text, then a file name starting with feedback_ and its size,
        // 3 bytes. The entry itself is the failure message.
        assertTrue(server.feedback.get(0), server.feedback.get(0).matches(".*: 卡顿 \\+ feedback_.*\\(3 bytes\\)"));
    }

    private static boolean imageChosen(FeedbackActivity a) throws Exception {
        // imageFile is private, so reflection is the only way to see whether the pick was
        // accepted.
        java.lang.reflect.Field field = FeedbackActivity.class.getDeclaredField("imageFile");
        field.setAccessible(true);
        return field.get(a) != null;
    }
}
