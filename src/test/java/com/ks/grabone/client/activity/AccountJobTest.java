/*
 * Checks the account screens end to end against AppDriver's server; each test first starts it and
 * logs in one fixed phone number. Edits and the avatar go through UserInfoActivity's rows, popup
 * and activity results. Where it applies, each outcome is checked in three places: on the screen,
 * in the user JSON the server holds, and in the static GrabOneApp.userInfo. A restart is imitated
 * by replacing that static user and calling the application's onCreate again.
 */
package com.ks.grabone.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ks.grabone.client.AppDriver.text;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.ks.grabone.client.AppDriver;
import com.ks.grabone.client.DeviceCamera;
import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.UserInfo;

/** The user's account: profile, nickname, plate, avatar, logout, invite code. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

	private static final String PHONE = "13800000001";

	@Before
	public void setUp() throws Exception {
		AppDriver.startServer();
		AppDriver.login(PHONE);
	}

	@Test
	public void nicknameAndPlateAreSavedAndShownAfterANewStart() throws Exception {
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		edit(info, R.id.nickNameLay, "小王");
		edit(info, R.id.plateNumLay, "鄂A88888");
		assertEquals("小王", text(info, R.id.nickNameTv));
		// Saving runs in the background, so the wait holds until both the server's record and the
		// in-memory user carry the new values; the space-padded input from edit shows they are
		// kept trimmed.
		AppDriver.waitFor(() -> AppDriver.server.userJson(PHONE).contains("鄂A88888")
				&& "鄂A88888".equals(GrabOneApp.userInfo.getLicensePlate()) && "小王".equals(GrabOneApp.userInfo.getNickname()));
		JSONObject user = new JSONObject(AppDriver.server.userJson(PHONE));
		assertEquals("小王", user.getString("userNick"));

		// A new start loads the saved user.
		GrabOneApp.userInfo = new UserInfo();
		// With the static user emptied, only what onCreate loads can fill the next screen's rows.
		RuntimeEnvironment.getApplication().onCreate();
		UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("小王", text(again, R.id.nickNameTv));
		assertEquals("鄂A88888", text(again, R.id.plateNumTv));
		assertEquals(PHONE, text(again, R.id.phoneTv));
	}

	/** The camera's picture is stored turned 90° (EXIF): the server gets it upright and halved. */
	@Test
	public void avatarFromTheCameraReachesTheServer() throws Exception {
		DeviceCamera.install();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		info.findViewById(R.id.iconLay).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.camareBtn).performClick();
		assertFalse(pop.isShowing());

		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// An 800×600 picture stored with the turn is 600×800 upright; halved that is 300×400,
		// which is why the icon and the stored file are checked for width 300 and height 400.
		DeviceCamera.shoot(camera, 800, 600, 6);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		ImageView icon = (ImageView) info.findViewById(R.id.iconIgv);
		assertEquals(300, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

		// The upload ends after the result is handled, so the wait is for the icon URL to appear
		// on the in-memory user.
		AppDriver.waitFor(() -> !GrabOneApp.userInfo.getIconUrl().isEmpty());
		String url = new JSONObject(AppDriver.server.userJson(PHONE)).getString("userFace");
		assertEquals(url, GrabOneApp.userInfo.getIconUrl());
		BufferedImage stored = ImageIO.read(new URL(url));
		assertEquals(300, stored.getWidth());
		assertEquals(400, stored.getHeight());

		// Shown from the server on the next visit.
		final UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// The wait ends once the new screen's icon is a bitmap of height 400, the size of the
		// server's copy.
		AppDriver.waitFor(() -> {
			Drawable d = ((ImageView) again.findViewById(R.id.iconIgv)).getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getHeight() == 400;
		});
	}

	/** A photo the full storage cannot keep, then an album file that is gone: each is refused, nothing is uploaded. */
	@Test
	public void unreadablePicturesAreRefusedAndNotUploaded() throws Exception {
		DeviceCamera.install();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		info.findViewById(R.id.iconLay).performClick();
		AppDriver.popup(R.id.camareBtn).performClick();
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		DeviceCamera.shoot(camera, 800, 600, 1);
		// Filling storage after the shot leaves the camera's picture unkeepable, so the result
		// must end in the photo-failure toast.
		DeviceCamera.fillStorage();
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("拍照获取照片失败", ShadowToast.getTextOfLatestToast());

		File gone = new File(System.getProperty("java.io.tmpdir"), "gone.jpg");
		// Deleting first makes the album result point at a file that does not exist.
		gone.delete();
		info.findViewById(R.id.iconLay).performClick();
		AppDriver.popup(R.id.albumBtn).performClick();
		Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
		AppDriver.waitFor(() -> true);
		assertEquals("图片转换失败", ShadowToast.getTextOfLatestToast());
		// The still-empty userFace shows neither refused picture was uploaded.
		assertEquals("", new JSONObject(AppDriver.server.userJson(PHONE)).getString("userFace"));
	}

	@Test
	public void logoutClearsTheLoginAndOpensLogin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.menuUserInfoLayout).performClick();
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
		info.findViewById(R.id.quitLoginBtn).performClick();
		assertTrue(info.isFinishing());
		// Logout finishes with result code 1, which the main screen answers below by finishing and
		// opening the login screen.
		assertEquals(1, shadowOf(info).getResultCode());
		assertFalse(GrabOneApp.userInfo.isLogin());
		GrabOneApp.userInfo = new UserInfo();
		RuntimeEnvironment.getApplication().onCreate();
		// Re-running onCreate after logout proves the cleared login and empty token were stored,
		// not only changed in memory.
		assertFalse(GrabOneApp.userInfo.isLogin());
		assertEquals("", GrabOneApp.userInfo.getToken());

		shadowOf(main).receiveResult(open, 1, null);
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void inviteCodeRefusedThenAccepted() throws Exception {
		String other = "13800000002";
		AppDriver.server.addUser(other);
		String code = AppDriver.server.inviteCode(other);
		InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
		// The screen shows the user's own code, the same one the first submit sends.
		assertEquals(AppDriver.server.inviteCode(PHONE), text(invite, R.id.couponCodeTv));

		submit(invite, AppDriver.server.inviteCode(PHONE));
		AppDriver.waitFor(() -> "不能填写自己的邀请码".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal leaves the screen open; only the accepted code's dialog button closes it.
		assertFalse(invite.isFinishing());

		submit(invite, code);
		AppDriver.waitFor(() -> "邀请码提交成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor(() -> invite.isFinishing());
		// The server then records the other user as the one who invited this user.
		assertEquals(other, AppDriver.server.invitedBy(PHONE));
	}

	private static void edit(UserInfoActivity info, int row, String value) throws Exception {
		info.findViewById(row).performClick();
		// Spaces around the value check that the saved text is trimmed.
		AppDriver.editInfo(info, " " + value + " ");
	}

	private static void submit(InviteCodeActivity invite, String code) {
		((EditText) invite.findViewById(R.id.editInfoEdt)).setText(code);
		invite.findViewById(R.id.finishBtn).performClick();
	}
}
